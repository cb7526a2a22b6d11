/*
 * Lists branch locations fetched through UserFunctions.branches() on a worker thread. The reply is
 * JSON with an int "success" and a "branches" array. Each entry becomes a HashMap in branchesList,
 * which the inner BranchesAdapter renders one row per map. Tapping a row opens MapActivity with
 * that branch's coordinates and name. The error TextView is both the status message and the retry
 * button, and every view change made from the worker thread is posted back with runOnUiThread.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Branches extends AppCompatActivity {
    TextView error;
    ProgressBar pbar;
    Dialog dialog;
    Dialog requests;
    /**
     * One map per branch, with keys title, region, location, supervisor, shopkeeper, sup_phone,
     * shp_phone, lat and lng. It is cleared before each load and filled only on the UI thread.
     */
    ArrayList<HashMap<String, String>> branchesList;
    FloatingActionButton addRequest;
    ListView lv;
    BranchesAdapter adapter;
    /**
     * Written on the worker thread just before the UI runnable that loops over it is posted, so
     * the runnable sees the array from the same load.
     */
    JSONArray rows = null;
    String theLid ="0";
    EditText phone,details,type,budget;
    Button send;
    CheckBox usePhone;
    final Context context = this;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list);
        // The loader dialog has no title and is not cancelable, so once shown the user cannot
        // dismiss it; it must be closed from code.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.loader);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Setting toolbar as the ActionBar with setSupportActionBar() call
        setSupportActionBar(toolbar);
        try {
            setTitle("Our Locations");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }catch(Exception ex){}
        branchesList = new ArrayList<HashMap<String, String>>();

        lv = (ListView) findViewById(R.id.lv);
        pbar = (ProgressBar) findViewById(R.id.progressBar);
        error = (TextView) findViewById(R.id.retry);
        error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A retry runs the same load as onCreate, but only after the network check passes;
                // otherwise it just updates the message.
                if(Utils.isNetworkAvailable(Branches.this)) {
                    // Clearing first stops a retry from adding every branch a second time.
                    branchesList.clear();
                    pbar.setVisibility(View.VISIBLE);
                    error.setVisibility(View.GONE);
                    // Loading runs off the main thread. Only FileNotFoundException is handled at
                    // this level; JSON and null failures are turned into messages inside
                    // branches().
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                branches();
                            }catch(FileNotFoundException e) {
                                e.printStackTrace();
                                // Views may only be changed on the main thread, so the failure
                                // message is posted back to it.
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
        // The error view starts hidden and only appears once a load fails or no network is found.
        error.setVisibility(View.GONE);
        if(Utils.isNetworkAvailable(Branches.this)) {
            branchesList.clear();
            new Thread(new Runnable() {
                public void run() {
                    try {
                        branches();
                    }catch(FileNotFoundException e) {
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
        onBackPressed(); //callback to the previous activity.....here, onBackPressed() gets called automatically which leads to the termination of the activity....i.e. returns to the previous activity
        return true;
    }

    /**
     * Fetches and parses the branch list, then posts the row building to the UI thread. When
     * success is 1 and the array is non-empty, rows are added. For any other success value the &&
     * stops before "branches" is read, so a reply like {"success":0} shows "No branches" rather
     * than the retry text. When success is 1 but "branches" is missing, getJSONArray throws, and
     * the JSONException branch shows "Click to retry loading".
     */
    void branches() throws FileNotFoundException {
        try {
            UserFunctions uf = new UserFunctions();
            String json = uf.branches();
            JSONObject jObj = new JSONObject(json);
            int success = jObj.getInt("success");
            // An empty array with success 1 also falls through to "No branches".
            if (success == 1 && jObj.getJSONArray("branches").length() > 0) {
                // Getting array of branches
                rows = jObj.getJSONArray("branches");
                runOnUiThread(new Runnable() {
                    public void run() {
                        // looping through all branches
                        for (int i = 0; i < rows.length(); i++) {
                            JSONObject c = null;
                            try {
                                // The status views are hidden inside the loop, so they clear once
                                // the first entry is processed, whether or not it parses.
                                pbar.setVisibility(View.GONE);
                                error.setVisibility(View.GONE);
                                c = rows.getJSONObject(i);
                                // Storing each json item in variable
                                String title = c.getString("name");
                                String address = c.getString("location");
                                String region = c.getString("region");
                                String supervisor = c.getString("supervisor");
                                String supPhone = c.getString("supervisor_phone");
                                String shopkeeper = c.getString("shopkeeper");
                                String shpPhone = c.getString("shopkeeper_phone");
                                String lat = c.getString("lat");
                                String lng = c.getString("lng");


                                // creating new HashMap
                                HashMap<String, String> map = new HashMap<String, String>();
                                // adding each child node to HashMap key => value
                                map.put("title", title);
                                map.put("region", region);
                                map.put("location", address);
                                map.put("supervisor", supervisor);
                                map.put("shopkeeper", shopkeeper);
                                map.put("sup_phone", supPhone);
                                map.put("shp_phone", shpPhone);
                                map.put("lat", lat);
                                map.put("lng", lng);


                                // A new adapter is built and bound after every added row, so the
                                // list refreshes each time. For three branches, three adapters are
                                // set, and the last one shows all three rows.
                                branchesList.add(map);
                                adapter = new BranchesAdapter(Branches.this, branchesList);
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
                    public void run() {
                        pbar.setVisibility(View.GONE);
                        error.setVisibility(View.VISIBLE);
                        error.setText("No branches");
                    }
                });
            }
        }catch (JSONException e) {
            runOnUiThread(new Runnable() {
                public void run() {
                    pbar.setVisibility(View.GONE);
                    error.setVisibility(View.VISIBLE);
                    error.setText("Click to retry loading");
                }
            });
            e.printStackTrace();
        }catch (NullPointerException ne) {
            // Any NullPointerException raised during the fetch or parse ends up here, for example
            // from a null reply string.
            runOnUiThread(new Runnable() {
                public void run() {
                    pbar.setVisibility(View.GONE);
                    error.setVisibility(View.VISIBLE);
                    error.setText("System error. Retry loading.");
                }
            });
            ne.printStackTrace();
        }
    }

    /**
     * Builds a non-cancelable alert whose Dismiss button only closes it, and always shows it from
     * the UI thread so it can be called from a worker thread.
     */
    public void connectionError(){
        runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(Branches.this);
                builder.setTitle("Connection Error.");
                builder.setMessage("Unable to connect to the server")
                        .setCancelable(false)
                        .setPositiveButton("Dismiss", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                AlertDialog alert = builder.create();
                try {
                    // Any exception from show() is caught, so a failed alert does not end the
                    // activity.
                    alert.show();
                }catch (Exception e){}
            }
        });
    }
    /**
     * Inflates a fresh branch_row for every position and does not reuse convertView. It reads the
     * strings from the map at that position and attaches a click listener per row.
     */
    class BranchesAdapter extends BaseAdapter {
        TextView title,address,region,supervisor;
        Context context;
        ArrayList<HashMap<String, String>> data;
        /**
         * Overwritten on every getView call. The click listener therefore captures the final
         * locals below instead of this field, so each row keeps its own coordinates.
         */
        HashMap<String, String> resultp = new HashMap<String, String>();
        LayoutInflater inflater;
        public BranchesAdapter(Context context, ArrayList<HashMap<String, String>> arraylist) {
            this.context = context;
            data = arraylist;
        }
        @Override
        public int getCount() {
            return data.size();
        }
        /**
         * getItem returns null and getItemId returns 0 for every position, so clicks are handled
         * by the per-row listener, not by the ListView's item click.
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
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            resultp = data.get(position);
            // Passing parent with false gives the row the parent's layout params without attaching
            // it; the ListView adds the view itself.
            View itemView = inflater.inflate(R.layout.branch_row, parent, false);

            title = (TextView) itemView.findViewById(R.id.name);
            supervisor = (TextView) itemView.findViewById(R.id.supervisor);
            address = (TextView) itemView.findViewById(R.id.address);
            region = (TextView) itemView.findViewById(R.id.region);

            final String titleText = resultp.get("title");
            String regionText = resultp.get("region");
            String addressText = resultp.get("location");
            String supText = resultp.get("supervisor");
            String spText = resultp.get("shopkeeper");
            // pText holds the shopkeeper's phone and spPhone the supervisor's, which is the
            // reverse of what the names might suggest.
            String pText = resultp.get("shp_phone");
            String spPhone = resultp.get("sup_phone");
            final String latitude = resultp.get("lat");
            final String longitude = resultp.get("lng");
            title.setText(titleText);
            region.setText(regionText);
            address.setText(addressText);
            // Supervisor and shopkeeper details share one TextView. A missing map value is printed
            // as "null" by string concatenation.
            supervisor.setText("Supervisor: "+supText+"\n" +
                    "Phone: "+spPhone+"\n\nShopkeeper: "+spText+"\n" +
                    "Phone: "+pText);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    // The coordinates are passed on as the strings stored from the JSON; they are
                    // not parsed to numbers here.
                    Intent intent = new Intent(Branches.this, MapActivity.class);
                    intent.putExtra("latitude", latitude);
                    intent.putExtra("longitude", longitude);
                    intent.putExtra("title", titleText);
                    startActivity(intent);
                }
            });
            return itemView;
        }
    }
}
