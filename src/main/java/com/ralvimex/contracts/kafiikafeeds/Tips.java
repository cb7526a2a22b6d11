/*
 * Fetches tips and advice from the server, shows them in a scrolling list, and opens a tip in a
 * dialog when its row is tapped. onCreate, and a tap on the status text, check the network and run
 * tips() on a background thread. tips() parses the JSON reply and passes every view change to
 * runOnUiThread, since views may only be touched on the UI thread. Parsed tips go into tipsList as
 * maps keyed title, desc, author and img, and TipsAdapter renders that shared list. The error
 * TextView serves as both the status message and the retry button, so each outcome sets the
 * visibility of the progress bar and of that view.
 */
package com.ralvimex.contracts.kafiikafeeds;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tips extends AppCompatActivity {

    /**
     * The activity itself, kept in a field so inner classes can pass it wherever a Context is
     * needed.
     */
    final Context context = this;

    ListView lv;
    TipsAdapter adapter;

    ProgressBar pbar;
    TextView error;

    /**
     * Holds the "tips" array from the latest reply. tips() writes it on the worker thread before
     * it posts the UI runnable that reads it.
     */
    JSONArray rows = null;

    FloatingActionButton addRequest;

    EditText type, details, phone, budget;
    CheckBox usePhone;
    Button send;

    String theLid = "0";

    Dialog dialog, requests;

    /**
     * Shared by the loader and the adapter. It is cleared on the UI thread before each fetch, and
     * entries are added only inside runOnUiThread, so the adapter reads it from a single thread.
     */
    ArrayList<HashMap<String, String>> tipsList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list);

        // Built once here: a loader dialog with no title that the back button cannot dismiss.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.loader);

        String title = "Tips & Advice";

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar can return null when no support action bar is set. The catch lets
        // the screen keep loading if setting the title or the up arrow fails.
        try {
            setTitle(title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        } catch (Exception ex) {
        }

        tipsList = new ArrayList<HashMap<String, String>>();

        lv = (ListView) findViewById(R.id.lv);
        pbar = (ProgressBar) findViewById(R.id.progressBar);
        error = (TextView) findViewById(R.id.retry);

        // Tapping the status text retries. With a network it clears the old tips, replaces the
        // message with the spinner and fetches again on a new thread. Without one it shows the
        // offline message again.
        error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isNetworkAvailable(Tips.this)) {
                    tipsList.clear();
                    pbar.setVisibility(View.VISIBLE);
                    error.setVisibility(View.GONE);

                    // tips() runs off the UI thread, and only the runnables it posts touch views.
                    // A FileNotFoundException from it is shown as a failure to reach the server.
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                tips();
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        pbar.setVisibility(View.GONE);
                                        error.setVisibility(View.VISIBLE);
                                        error.setText("Unable to connect to the server");
                                    }
                                });
                            }
                        }
                    }).start();
                } else {
                    pbar.setVisibility(View.GONE);
                    error.setVisibility(View.VISIBLE);
                    error.setText("No internet connection");
                }
            }
        });

        // Stays hidden until a fetch outcome sets a message.
        error.setVisibility(View.GONE);

        // The initial load follows the retry handler above step for step, except that it does not
        // make the progress bar visible first.
        if (Utils.isNetworkAvailable(Tips.this)) {
            tipsList.clear();

            new Thread(new Runnable() {
                public void run() {
                    try {
                        tips();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            public void run() {
                                pbar.setVisibility(View.GONE);
                                error.setVisibility(View.VISIBLE);
                                error.setText("Unable to connect to the server");
                            }
                        });
                    }
                }
            }).start();
        } else {
            pbar.setVisibility(View.GONE);
            error.setVisibility(View.VISIBLE);
            error.setText("No internet connection");
        }

    }

    /**
     * The toolbar's up arrow acts as the back button.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Runs on a worker thread. It gets the JSON text from UserFunctions.tips(), parses it, and
     * posts a runnable that shows either the list or a message. JSON errors, such as a missing
     * "success" key, show "Click to retry loading". A NullPointerException shows "System error.
     * Retry loading.", and a FileNotFoundException passes up to the caller.
     */
    void tips() throws FileNotFoundException {
        try {
            UserFunctions uf = new UserFunctions();
            final String json = uf.tips();

            final JSONObject jsonObj = new JSONObject(json);

            // Both tests must pass for tips to show, and the && stops at the first that fails. For
            // example, {"success":0} gives 0, so "tips" is never read and "No Tips" shows.
            // {"success":1} with no "tips" key throws JSONException and shows the retry message.
            if (jsonObj.getInt("success") == 1 && jsonObj.getJSONArray("tips").length() > 0) {
                rows = jsonObj.getJSONArray("tips");

                // Rows are built on the UI thread because the adapter reads tipsList there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An entry missing any of the four keys makes getString throw, and that
                        // entry alone is skipped. An empty array takes the "No Tips" branch below.
                        for (int i = 0; i < rows.length(); i++) {
                            try {
                                pbar.setVisibility(View.GONE);
                                error.setVisibility(View.GONE);

                                JSONObject c = rows.getJSONObject(i);

                                String title = c.getString("title");
                                String desc = c.getString("desc");
                                String author = c.getString("author");
                                String img = c.getString("img");

                                // These keys match what TipsAdapter.getView reads back.
                                HashMap<String, String> map = new HashMap<>();

                                map.put("title", title);
                                map.put("desc", desc);
                                map.put("author", author);
                                map.put("img", img);

                                tipsList.add(map);

                                // After each entry is added, a new adapter over the same shared
                                // list is set, so the list shows every entry parsed so far.
                                adapter = new TipsAdapter(Tips.this, tipsList);
                                lv.setAdapter(adapter);
                            } catch (JSONException e) {
                                pbar.setVisibility(View.GONE);
                                error.setVisibility(View.GONE);
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pbar.setVisibility(View.GONE);
                        error.setVisibility(View.VISIBLE);
                        error.setText("No Tips");
                    }
                });
            }
        } catch (JSONException e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pbar.setVisibility(View.GONE);
                    error.setVisibility(View.VISIBLE);
                    error.setText("Click to retry loading");
                }
            });
            e.printStackTrace();
        } catch (NullPointerException ex) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pbar.setVisibility(View.GONE);
                    error.setVisibility(View.VISIBLE);
                    error.setText("System error. Retry loading.");
                }
            });
            ex.printStackTrace();
        }
    }

    /**
     * Shows a "Connection Error." alert that cannot be cancelled. It runs on the UI thread, so it
     * can be called from a worker thread, and the Dismiss button only closes it. Any exception
     * from show() is swallowed, for example when the window can no longer host a dialog.
     */
    public void connectionError() {

        runOnUiThread(new Runnable() {
            public void run() {

                AlertDialog.Builder builder = new AlertDialog.Builder(Tips.this);
                builder.setTitle("Connection Error.");
                builder.setMessage("Unable to connect to the server").setCancelable(false)
                        .setPositiveButton("Dismiss",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int id) {

                                    }
                                });

                AlertDialog alert11 = builder.create();
                try {
                    alert11.show();
                } catch (Exception ex) {
                }
            }
        });

    }

    /**
     * Turns the list of tip maps into rows. It keeps no copy: getCount and getView read the list
     * passed in directly.
     */
    class TipsAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflater;

        /**
         * Scratch fields that every getView call reassigns, and that a row's click handler
         * reassigns again. Values needed later are first copied into final locals.
         */
        TextView title, desc, author;
        ImageView img;
        HashMap<String, String> resultp = new HashMap<String, String>();

        ArrayList<HashMap<String, String>> data;

        public TipsAdapter(Context context,
                           ArrayList<HashMap<String, String>> data) {
            this.context = context;
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        /**
         * getItem and getItemId return fixed values; getView looks rows up by position instead.
         */
        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Each call inflates a new tips_row without reusing convertView. It fills the three text
         * views from the map at the given position, loads the image with Picasso, and attaches a
         * click handler that opens the details dialog.
         */
        @Override
        public View getView(int position, final View convertView, ViewGroup parent) {

            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            resultp = data.get(position);

            final View itemView = inflater.inflate(R.layout.tips_row, parent,
                    false);

            title = (TextView) itemView.findViewById(R.id.title);
            desc = (TextView) itemView.findViewById(R.id.desc);
            author = (TextView) itemView.findViewById(R.id.author);

            img = (ImageView) itemView.findViewById(R.id.img);

            // These final copies let the click listener use this row's values even after the
            // shared fields move on to another position.
            final String st = resultp.get("title");
            final String sd = resultp.get("desc");
            final String sa = resultp.get("author");
            final String si = resultp.get("img");


            title.setText(st);
            desc.setText(sd);
            author.setText(sa);

            // Spaces in the URL are encoded before loading, so "a b.jpg" becomes "a%20b.jpg". The
            // products drawable shows while the image loads and if it fails, and the empty
            // callback adds nothing. Exceptions, such as replaceAll on a null "img" value, are
            // swallowed, and the image view keeps its layout default.
            try {
                String url = resultp.get("img").replaceAll(" ", "%20");
                Picasso.with(context)
                        .load(url)
                        .placeholder(R.drawable.products)
                        .error(R.drawable.products)
                        .into(img, new com.squareup.picasso.Callback() {

                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {

                            }
                        });
            } catch (Exception ex) {
            }


            // Tapping a row opens its full tip in a dialog
            itemView.setOnClickListener(new View.OnClickListener() {
                           @Override
                           public void onClick(View view) {
                               // A new dialog is built on every tap. It is cancelable, so the back
                               // button closes it, and so does the back icon below.
                               final Dialog details = new Dialog(context);
                               details.requestWindowFeature(Window.FEATURE_NO_TITLE);
                               details.setCancelable(true);
                               details.setContentView(R.layout.tips_details);

                               // Points the adapter's shared fields at the dialog's views. The row
                               // was already filled, so only later uses of these fields see the
                               // change.
                               title = (TextView) details.findViewById(R.id.title);
                               desc = (TextView) details.findViewById(R.id.desc);
                               author = (TextView) details.findViewById(R.id.author);

                               img = (ImageView) details.findViewById(R.id.img);

                               title.setText(st);
                               desc.setText(sd);
                               author.setText(sa);

                               try {
                                   // Uses the same space encoding as the row image, on the copy si
                                   // taken when the row was built.
                                   String url = si.replaceAll(" ", "%20");
                                   Picasso.with(context)
                                           .load(url)
                                           .placeholder(R.drawable.products)
                                           .error(R.drawable.products)
                                           .into(img, new com.squareup.picasso.Callback() {

                                               @Override
                                               public void onSuccess() {

                                               }

                                               @Override
                                               public void onError() {

                                               }
                                           });
                               } catch (Exception ex) {
                               }

                               // The back icon in the dialog's layout dismisses it; the dialog is
                               // then shown.
                               ImageView backBtn = (ImageView) details.findViewById(R.id.backIcon);
                               backBtn.setOnClickListener(new View.OnClickListener() {
                                   @Override
                                   public void onClick(View v) {
                                       details.dismiss();
                                   }
                               });

                               details.show();
                           }
                       });

            return itemView;
        }
    }
}
