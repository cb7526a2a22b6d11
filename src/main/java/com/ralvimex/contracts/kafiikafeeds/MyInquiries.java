/*
 * Lists the signed-in user's inquiries and lets them send new ones. onCreate starts a worker
 * thread that runs inquiries(); it reads the user id from DatabaseHandler, fetches and parses JSON
 * through UserFunctions, and posts rows into inquiriesList. That list object is shared with
 * InquiriesAdapter, which draws each row and opens the reply chat on tap. The floating button
 * opens a form whose send button runs inquire() on another worker thread. The loader dialog is
 * shown before each send and dismissed on every outcome, and each alert and list update is posted
 * back through runOnUiThread.
 */
package com.ralvimex.contracts.kafiikafeeds;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

public class MyInquiries extends AppCompatActivity {

    /**
     * Latest "inquiries" array, assigned on the worker thread inside inquiries() and read by the
     * UI-thread runnable it posts.
     */
    JSONArray rows = null;
    /**
     * Each entry maps the keys title, details, date and id to strings, and is filled only by
     * inquiries().
     */
    ArrayList<HashMap<String, String>> inquiriesList;
    String theLid = "0";
    final Context context = this;
    ListView lv;
    ProgressBar pbar;
    TextView error;
    InquiriesAdapter adapter;
    FloatingActionButton addRequest;
    Button send;
    /**
     * Loader shown while an inquiry is being sent. It cannot be cancelled by the user, so only the
     * code in inquire() or its failure handler closes it.
     */
    Dialog dialog;
    Dialog requests;
    EditText type,budget,details,phone;
    CheckBox usePhone;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inquiries_list);

        // Built once here and reused for every send.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.loader);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Swallows any failure, so a missing support action bar only loses the title and up arrow.
        try{
            this.setTitle("My Inquiries");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);}
        catch (Exception e){}

        final FloatingActionButton one = (FloatingActionButton) findViewById(R.id.fab);
        one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new form dialog is built on each tap, so the title and details fields start
                // empty every time.
                requests = new Dialog(context);
                requests.requestWindowFeature(Window.FEATURE_NO_TITLE);
                requests.setCancelable(true);
                requests.setContentView(R.layout.inquiry_dialog);

                final EditText title = (EditText) requests.findViewById(R.id.title);
                final EditText details = (EditText) requests.findViewById(R.id.details);

                final Button request = (Button) requests.findViewById(R.id.request);
                request.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both fields only need a length above zero, with no trimming, so a single
                        // space counts as filled in.
                        if(title.getText().toString().length() > 0 && details.getText().toString().length() > 0){
                            if(Utils.isNetworkAvailable(context)){
                                // The form is closed before sending, so after any failure the user
                                // reopens it from the button.
                                dialog.show();
                                requests.dismiss();
                                // inquire() makes a blocking server call, so it runs off the main
                                // thread and posts its results back.
                                new Thread(new Runnable() {
                                    public void run() {
                                        try{
                                            inquire(title.getText().toString(), details.getText().toString());
                                        } catch (FileNotFoundException e) {
                                            // A FileNotFoundException from the server call closes
                                            // the loader and shows the connection-error alert
                                            // instead of the request-error one.
                                            dialog.dismiss();
                                            connectionError();
                                            e.printStackTrace();
                                        }
                                    }
                                }).start();
                            } else{noInternet();}
                        }else{
                            Toast.makeText(context, "Please enter all the details", Toast.LENGTH_LONG).show();
                        }
                    }
                });

                ImageView backIcon = (ImageView) requests.findViewById(R.id.backIcon);
                backIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requests.dismiss();
                    }
                });

                requests.show();
            }
        });

        inquiriesList = new ArrayList<HashMap<String, String>>();
        lv = (ListView) findViewById(R.id.lv);
        pbar = (ProgressBar) findViewById(R.id.progressBar);
        error = (TextView) findViewById(R.id.retry);
        // The message view also acts as the retry control; tapping it reloads the whole list when
        // a network is available.
        error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utils.isNetworkAvailable(MyInquiries.this)){
                    // inquiries() appends to inquiriesList, so it is cleared first to avoid duplicate
                    // rows after a retry.
                    inquiriesList.clear();
                    // Shows the progress bar again and hides the old message while the reload
                    // runs.
                    pbar.setVisibility(View.VISIBLE);
                    error.setVisibility(View.GONE);
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                inquiries();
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
                }else{
                    pbar.setVisibility(View.GONE);
                    error.setVisibility(View.VISIBLE);
                    error.setText("No internet connection");
                }
            }
        });
        // The progress bar stays visible until inquiries() reports a result.
        error.setVisibility(View.GONE);
        // Initial load. Without a network no thread is started and the message view offers retry
        // right away.
        if(Utils.isNetworkAvailable(this)){
            inquiriesList.clear();

            new Thread(new Runnable() {
                public void run() {
                    try {
                        inquiries();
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
        }else{
            pbar.setVisibility(View.GONE);
            error.setVisibility(View.VISIBLE);
            error.setText("No internet connection");
        }

    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Sends the title and details together with the stored k_uid and k_handler values and acts on
     * the "success" field of the reply. For example, {"success":1} gives the success alert, while
     * {"success":0}, a reply with no "success" key, text that is not JSON, or a
     * NullPointerException during the call or parsing all give requestError. Each path dismisses
     * the loader first.
     */
    void inquire(String title, String details) throws FileNotFoundException {
        UserFunctions uf = new UserFunctions();
        DatabaseHandler db = new DatabaseHandler(context);

        final String result = uf.make_inquiry(title, details, db.getUserDetails().get("k_uid"), db.getUserDetails().get("k_handler"));

        try {
            JSONObject jsonobject = new JSONObject(result);
            // getInt throws JSONException when the key is missing, which routes to requestError
            // below.
            final int success = jsonobject.getInt("success");

            if(success == 1){
                runOnUiThread(new Runnable() {
                    public void run() {
                        dialog.dismiss();
                        success();
                    }});
            } else{
                runOnUiThread(new Runnable() {
                    public void run() {
                        dialog.dismiss();
                        requestError();
                    }});
            }
        } catch (JSONException e) {

            runOnUiThread(new Runnable() {
                public void run() {
                    dialog.dismiss();requestError();
                }});
            // The raw server reply is logged only when it cannot be parsed as JSON.
            Log.e("Result: ", result);
            e.printStackTrace();
        } catch(NullPointerException npe){

            runOnUiThread(new Runnable() {
                public void run() {
                    dialog.dismiss();requestError();
                }});
            npe.printStackTrace();
        }
    }

    /**
     * Posted to the UI thread so it can be called from either thread. The button only closes the
     * dialog.
     */
    public void noInternet(){

        runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(MyInquiries.this);
                builder.setTitle("Network Error.");
                builder.setMessage("Please turn your wifi or internet connection on")
                        .setCancelable(false)
                        .setPositiveButton("Dismiss", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {

                            }
                        });

                AlertDialog alert = builder.create();
                try{alert.show();}catch (Exception e){}
            }});
    }

    /**
     * Dismissing this alert finishes the activity, so the user leaves the list instead of staying
     * on it.
     */
    public void success(){

        runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(MyInquiries.this);
                builder.setTitle("Success.");
                builder.setMessage("Your inquiry has been sent to Kafiika feeds")
                        .setCancelable(false)
                        .setPositiveButton("Dismiss", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                finish();
                            }
                        });

                AlertDialog alert = builder.create();
                try{alert.show();}catch (Exception e){}
            }});
    }

    /**
     * Dismissing keeps the user on the list, and the typed inquiry is not kept.
     */
    public void requestError(){

        runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(MyInquiries.this);
                builder.setTitle("Error.");
                builder.setMessage("Unable to send inquiry")
                        .setCancelable(false)
                        .setPositiveButton("Dismiss", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {

                            }
                        });

                AlertDialog alert = builder.create();
                try{alert.show();}catch (Exception e){}
            }});
    }

    /**
     * Loads the user's inquiries and picks one of four displays. If "success" is 1 and the
     * "inquiries" array is non-empty, the rows are shown. If "success" is not 1, or the array is
     * empty, the screen shows "You have no inquiries". A reply that is not JSON, or one with
     * "success" 1 but no "inquiries" key, gives "Click to retry loading". A NullPointerException
     * gives "System error. Retry loading." A FileNotFoundException is passed to the caller.
     */
    void inquiries() throws FileNotFoundException {
        try {
            DatabaseHandler db = new DatabaseHandler(context);
            String uid = db.getUserDetails().get("k_uid");

            UserFunctions uf = new UserFunctions();
            final String result = uf.inquiries(uid);

            final JSONObject json = new JSONObject(result);
            final int success = json.getInt("success");

            // Because && short-circuits, the array is read only when success is 1, so a failure
            // reply without an "inquiries" key still reaches the no-inquiries message.
            if(success == 1 && json.getJSONArray("inquiries").length() > 0){
                rows = json.getJSONArray("inquiries");

                runOnUiThread(new Runnable() {
                    public void run() {
                        // An entry missing any of id, title, details or date is skipped, and the
                        // rest still show. An empty "inquiries" array takes the branch below.
                        for (int i = 0; i < rows.length(); i++) {
                            try {
                                pbar.setVisibility(View.GONE);
                                error.setVisibility(View.GONE);

                                JSONObject c = rows.getJSONObject(i);
                                String id = c.getString("id");
                                String ttl = c.getString("title");
                                String dsc = c.getString("details");
                                String time = c.getString("date");

                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("title", ttl);
                                map.put("details", dsc);
                                map.put("date", time);
                                map.put("id", id);
                                inquiriesList.add(map);
                                // A new adapter is made and set for each added row, so the last
                                // pass leaves one adapter over the full list.
                                adapter = new InquiriesAdapter(MyInquiries.this, inquiriesList);
                                lv.setAdapter(adapter);

                            } catch (JSONException e) {
                                // A JSONException here affects only the current entry; the loop
                                // continues with the next index.
                                pbar.setVisibility(View.GONE);
                                error.setVisibility(View.GONE);
                                e.printStackTrace();
                            }
                        }

                    }});
            } else{
                runOnUiThread(new Runnable() {
                    public void run() {
                        pbar.setVisibility(View.GONE);
                        error.setVisibility(View.VISIBLE);
                        error.setText("You have no inquiries");
                    }});
            }
        } catch (final JSONException e) {
            runOnUiThread(new Runnable() {
                public void run() {
                    pbar.setVisibility(View.GONE);
                    error.setVisibility(View.VISIBLE);
                    error.setText("Click to retry loading");
                }});
            e.printStackTrace();
        } catch(NullPointerException npe){

            runOnUiThread(new Runnable() {
                public void run() {
                    pbar.setVisibility(View.GONE);
                    error.setVisibility(View.VISIBLE);
                    error.setText("System error. Retry loading.");
                }});
            npe.printStackTrace();
        }
    }

    /**
     * Used only when sending an inquiry hits a FileNotFoundException. Like the other alerts, it is
     * posted to the UI thread and its button just closes it.
     */
    public void connectionError(){

        runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(MyInquiries.this);
                builder.setTitle("Connection Error.");
                builder.setMessage("Unable to connect to the server")
                        .setCancelable(false)
                        .setPositiveButton("Dismiss", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {

                            }
                        });

                AlertDialog alert = builder.create();
                try{alert.show();}catch (Exception e){}
            }});
    }

    /**
     * Builds one list row per map in data and makes each row open the reply chat for that inquiry.
     */
    class InquiriesAdapter extends BaseAdapter {
        LayoutInflater inflater;
        TextView title,desc,author;
        ImageView img;
        Context context;
        ArrayList<HashMap<String, String>> data;
        HashMap<String, String> resultp = new HashMap<String, String>();

        public InquiriesAdapter(Context c, ArrayList<HashMap<String, String>> d) {
            context = c;
            // Holds the same list object as inquiriesList, not a copy. Clearing inquiriesList before
            // a reload also empties this adapter.
            data = d;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        /**
         * Returns no item object and a fixed id of 0; getView reads the row data straight from
         * data by position.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call, and convertView is never reused.
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            resultp = data.get(position);

            // Inflating against parent with attachToRoot false keeps the row's layout parameters
            // while leaving attachment to the ListView.
            View rowView = inflater.inflate(R.layout.chat_inquiry_row, parent, false);

            title = (TextView) rowView.findViewById(R.id.title);
            desc = (TextView) rowView.findViewById(R.id.details);

            final String stitle = resultp.get("title");
            String time = resultp.get("date");
            String sdesc = resultp.get("details");
            final String sid = resultp.get("id");

            title.setText(stitle);

            UserFunctions uf = new UserFunctions();
            // The description combines details, the "date" string passed through timeTo, and a
            // chat prompt. For example, details "Need pellets" gives "Details: Need pellets", then
            // "Sent: " with the timeTo result, then a blank line and "View Chat >>".
            desc.setText("Details: "+sdesc+"\nSent: "+uf.timeTo(time)+"\n\nView Chat >>");

            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Open the reply chat for this inquiry
                    Intent i = new Intent(MyInquiries.this, InquiryReplies.class);
                    // The id and title are captured per row, so each row opens InquiryReplies for
                    // its own inquiry.
                    i.putExtra("id", sid);
                    i.putExtra("title", stitle);
                    context.startActivity(i);
                }
            });


            return rowView;
        }



    }
}
