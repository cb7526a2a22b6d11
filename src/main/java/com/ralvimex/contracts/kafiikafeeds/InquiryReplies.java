/*
 * Shows the replies on one inquiry as a chat list and lets the user post a new reply to it. The
 * inquiry id and title come from the launching intent. onCreate starts a background load through
 * replies(), which parses the server's JSON into repliesList and hands it to RepliesAdapter on the
 * UI thread. The floating button sends the typed text through reply() on another background thread
 * while a non-cancelable loader dialog is up, and one of the alert helpers then shows the outcome.
 * The error TextView doubles as the retry control and reloads the list when tapped.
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
import android.util.Log;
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
import android.widget.Toast;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InquiryReplies extends AppCompatActivity{

    /**
     * Reply array from the latest successful load. It is written on the worker thread in replies()
     * and read by the UI-thread runnable that replies() posts.
     */
    JSONArray rows = null;
    RepliesAdapter adapter;
    FloatingActionButton addRequest;
    TextView error;
    ProgressBar pbar;
    /**
     * oid identifies the inquiry in both the load request and the send request; title is used only
     * for the toolbar.
     */
    String oid, theLid = "0", title;

    /**
     * One map per reply, with keys date, details and admin. The adapter holds this same list, so
     * clearing it or appending to it changes what the ListView shows.
     */
    ArrayList<HashMap<String, String>> repliesList;
    ListView lv;

    Button send;
    /**
     * dialog is the blocking loader shown while a reply is being sent.
     */
    Dialog dialog, requests;

    final Context context = this;

    EditText phone,type, details,budget;
    CheckBox usePhone;



    /**
     * Builds the loader dialog, toolbar and click handlers before starting the first load, so the
     * retry text is wired up before any failure can show it.
     */
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat);

        try{
            // Without the id and title extras the activity is finished, since both requests need
            // oid.
            Bundle extras = getIntent().getExtras();
            oid = extras.getString("id");
            title = extras.getString("title");
        }catch (Exception e){
            finish();
        }


        // Non-cancelable, so the user cannot act again until the outcome of the send dismisses it.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.loader);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Setting the title and up arrow is wrapped because getSupportActionBar() can return null;
        // any failure here is ignored.
        try {
            setTitle(title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }catch (Exception ignored){ }


        final EditText compose = (EditText) findViewById(R.id.editText);


        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input only shows a toast; no request is made.
                if(compose.getText().toString().length()>0) {

                    // Connectivity is checked first, so the offline case shows a dialog instead of
                    // raising the loader.
                    if (Utils.isNetworkAvailable(context)) {
                        dialog.show();
                        // The send runs off the UI thread; reply() posts its own UI updates back
                        // with runOnUiThread.
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    reply(compose.getText().toString());
                                } catch (FileNotFoundException e) {
                                    // A FileNotFoundException from reply() means no result came
                                    // back, so the loader is closed here and the connection alert
                                    // is shown.
                                    dialog.dismiss();
                                    connectionError();
                                    e.printStackTrace();
                                }
                            }
                        });
                        thread.start();
                    } else {
                        noInternet();
                    }

                }else{
                    Toast.makeText(context, "Please enter message", Toast.LENGTH_LONG).show();
                }

            }
        });

        // Created before the first load, which appends to it from the UI thread.
        repliesList = new ArrayList<>();
        lv = (ListView)findViewById(R.id.lv);
        pbar = (ProgressBar) findViewById(R.id.progressBar);
        error = (TextView) findViewById(R.id.retry);

        // Tapping the error text retries the load.
        error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isNetworkAvailable(InquiryReplies.this)) {
                    // replies() appends to repliesList, so the list is cleared before a retry to
                    // avoid showing every reply twice.
                    repliesList.clear();
                    // The spinner replaces the error text while the retry runs; replies() hides
                    // the spinner again on each path it handles.
                    pbar.setVisibility(View.VISIBLE);
                    error.setVisibility(View.GONE);

                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                replies();
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A FileNotFoundException from replies() is reported in
                                        // the error text as a connection failure.
                                        pbar.setVisibility(View.GONE);
                                        error.setVisibility(View.VISIBLE);
                                        error.setText("Unable to connect to the server");
                                    }
                                });
                            }
                        }
                    });
                    thread.start();

                } else{
                    pbar.setVisibility(View.GONE);
                    error.setVisibility(View.VISIBLE);
                    error.setText("No internet connection");
                }
            } });


        // Initial load; same flow as the retry handler, but it does not change the spinner's
        // visibility.
        error.setVisibility(View.GONE);
        if (Utils.isNetworkAvailable(InquiryReplies.this)) {
            repliesList.clear();
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        replies();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pbar.setVisibility(View.GONE);
                                error.setVisibility(View.VISIBLE);
                                error.setText("Unable to connect to the server");
                            }
                        });
                    }
                }
            });
            thread.start();

        } else{
            // Offline at start: the list stays empty and the error text shows the cause; tapping
            // it retries.
            pbar.setVisibility(View.GONE);
            error.setVisibility(View.VISIBLE);
            error.setText("No internet connection");
        }

    }

    /**
     * Makes the toolbar's up arrow act as the back button.
     */
    public boolean onSupportNavigateUp(){
        onBackPressed();
        return true;
    }


    /*send a reply to the inquiry*/

    void reply(String comment) throws FileNotFoundException {
        // Sends the comment with the inquiry id and the user id stored under k_uid, then reads the
        // success field of the JSON response. A value of 1 shows the success alert and any other
        // value shows the request error.
        UserFunctions uf = new UserFunctions();
        String uid = new DatabaseHandler(context).getUserDetails().get("k_uid");

        final String result = uf.reply(oid,comment,uid);
        try {
            // Unparseable JSON or a missing success key lands in the JSONException branch, which
            // still dismisses the loader and reports a failed send.
            JSONObject json = new JSONObject(result);
            if (json.getInt("success") == 1) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        success();
                    }
                });

            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        requestError();
                    }
                });

            }

        } catch (JSONException e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                    requestError();
                }
            });

            // The raw response is logged so the failing server output can be inspected.
            Log.e("Result: ", result);
            e.printStackTrace();

        } catch(NullPointerException e){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                    requestError();
                }
            });

            e.printStackTrace();
        }
    }

    /**
     * Each alert helper posts to the UI thread, so it can be called from the worker threads as
     * well as from click handlers; exceptions from show() are ignored.
     */
    public void noInternet() {
        runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder alt_bld = new AlertDialog.Builder(InquiryReplies.this);
                alt_bld.setTitle("Network Error.");
                alt_bld.setMessage("Please turn your wifi or internet connection on").setCancelable(false)
                        .setPositiveButton("Dismiss", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                //if this button is clicked, just close
                                // the dialog box and do nothing

                            } });
                AlertDialog alert = alt_bld.create();
                //Showing Alert Dialog
                try {
                    alert.show();
                } catch (Exception ignored) { }
            }
        });
    }

    /**
     * Its Dismiss button finishes the activity, returning to the previous screen once a reply is
     * sent.
     */
    public void success() {
        runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder alt_bld = new AlertDialog.Builder(InquiryReplies.this);
                alt_bld.setTitle("Success.");
                alt_bld.setMessage("Your reply has been sent to Kafiika feeds").setCancelable(false)
                        .setPositiveButton("Dismiss", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                //if this button is clicked, close the activity
                                finish();

                            } });
                AlertDialog alert = alt_bld.create();
                //Showing Alert Dialog
                try {
                    alert.show();
                } catch (Exception ignored) { }
            }
        });
    }

    /**
     * Shown for any send that did not return success 1, including responses that could not be
     * parsed.
     */
    public void requestError() {
        runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder alt_bld = new AlertDialog.Builder(InquiryReplies.this);
                alt_bld.setTitle("Error.");
                alt_bld.setMessage("Unable to send reply").setCancelable(false)
                        .setPositiveButton("Dismiss", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                //if this button is clicked, just close
                                // the dialog box and do nothing

                            } });
                AlertDialog alert = alt_bld.create();
                //Showing Alert Dialog
                try {
                    alert.show();
                } catch (Exception ignored) { }
            }
        });
    }

    /**
     * Fetches the replies for oid and appends one row per reply to repliesList. Callers must
     * clear the list first.
     */
    void replies() throws FileNotFoundException {
        try {
            UserFunctions uf = new UserFunctions();
            // The whole response is parsed on the worker thread; only building the list is posted
            // to the UI thread.
            final String result = uf.replies(oid);

            JSONObject json = new JSONObject(result);
            // success must be 1 and the replies array must be non-empty; otherwise the error text
            // reads No chat. If success is 1 but the replies key is missing, a JSONException
            // follows and the retry message is shown instead.
            if (json.getInt("success") == 1 && json.getJSONArray("replies").length() > 0) {

                rows = json.getJSONArray("replies");

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each row is copied into a map. A row missing date, details or admin
                        // throws inside the loop, so only that row is skipped and the rest are
                        // still added.
                        for(int i=0; i < rows.length(); i++) {
                            try {
                                pbar.setVisibility(View.GONE);
                                error.setVisibility(View.GONE);
                                JSONObject c = rows.getJSONObject(i);
                                // Storing JSON item in a Variable
                                String date = c.getString("date");
                                String details = c.getString("details");
                                String admin = c.getString("admin");
                                // Adding value HashMap key => value
                                HashMap<String, String> map = new HashMap<>();
                                map.put("date", date);
                                map.put("details", details);
                                map.put("admin", admin);

                                repliesList.add(map);
                                // The adapter is replaced after each row; its getCount reads
                                // repliesList directly, so it always sees every row added so far.
                                adapter = new RepliesAdapter(InquiryReplies.this, repliesList);
                                lv.setAdapter(adapter);
                                // scroll to the end of the ListView
                                try {
                                    lv.setSelection(lv.getAdapter().getCount() - 1);
                                } catch (Exception ignored) { }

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
                        error.setText("No chat");
                    }
                });


            }

        } catch (JSONException e) {
            // A malformed response leaves the error text asking for a tap, which reruns the load
            // through the retry handler.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pbar.setVisibility(View.GONE);
                    error.setVisibility(View.VISIBLE);
                    error.setText("Click to retry loading");
                }
            });

            e.printStackTrace();

        } catch(NullPointerException e){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pbar.setVisibility(View.GONE);
                    error.setVisibility(View.VISIBLE);
                    error.setText("System error. Retry loading.");
                }
            });

            e.printStackTrace();

        }

    }



    /**
     * Shown when the send request ends in a FileNotFoundException.
     */
    public void connectionError() {
        runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder alt_bld = new AlertDialog.Builder(InquiryReplies.this);
                alt_bld.setTitle("Connection Error.");
                alt_bld.setMessage("Unable to connect to the server").setCancelable(false)
                        .setPositiveButton("Dismiss", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                //if this button is clicked, just close
                                // the dialog box and do nothing

                            } });
                AlertDialog alert = alt_bld.create();
                //Showing Alert Dialog
                try {
                    alert.show();
                } catch (Exception ignored) { }
            }
        });
    }

    /**
     * Draws repliesList by position as chat rows. getItem and getItemId return fixed null and 0,
     * so rows are told apart only by their position.
     */
    class RepliesAdapter extends BaseAdapter {
        Context context;
        ArrayList<HashMap<String, String>> data;
        LayoutInflater inflater;
        TextView title,desc,author;
        HashMap<String, String> resultp = new HashMap<>();
        ImageView img;

        public RepliesAdapter(Context context, ArrayList<HashMap<String, String>> arraylist) {
            this.context = context;
            data = arraylist;
        }

        public int getCount() {
            return data.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Picks the layout from the admin field, then fills the title and details views.
            resultp = data.get(position);

            String date = resultp.get("date");
            String details = resultp.get("details");
            String admin = resultp.get("admin");

            View itemView;

            // messages without an admin name are the user's own and go on the right
            try{
                // Besides a null or empty admin, the values N/A and 0 also mark a reply as the
                // user's own, shown on the right under the name You. Any other value goes on the
                // left under that admin name.
                if(admin == null) {
                    itemView = inflater.inflate(R.layout.chat_right, parent, false);
                    admin = "You";
                }else if(admin.length() < 1){
                    itemView = inflater.inflate(R.layout.chat_right, parent, false);
                    admin = "You";
                }else if(admin.contentEquals("N/A")){
                    itemView = inflater.inflate(R.layout.chat_right, parent, false);
                    admin = "You";
                }else if(admin.contentEquals("0")){
                    itemView = inflater.inflate(R.layout.chat_right, parent, false);
                    admin = "You";
                }else{
                    itemView = inflater.inflate(R.layout.chat_left, parent, false);
                }
            }catch(Exception e){
                // Any exception from the checks or from inflation falls back to the user's own
                // right-side layout.
                itemView = inflater.inflate(R.layout.chat_right, parent, false);
                admin = "You";
            }
            title = (TextView) itemView.findViewById(R.id.title);
            desc = (TextView) itemView.findViewById(R.id.details);

            title.setText(admin);
            UserFunctions uf = new UserFunctions();
            // The details text gets a new line and a Sent suffix, built from the date string by
            // UserFunctions.timeTo.
            desc.setText(details + "\nSent: " + uf.timeTo(date));
            return itemView;
        }
    }


}
