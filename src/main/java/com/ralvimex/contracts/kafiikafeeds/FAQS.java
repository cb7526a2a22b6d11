/*
 * Shows a list of frequently asked questions loaded from the server. onCreate sets up the toolbar,
 * list, progress bar and a status text, then starts a worker thread that calls faqs() when a
 * network is available. faqs() parses the reply off the UI thread and posts every view change
 * through runOnUiThread, adding question/answer maps to faqsList, the list FAQSAdapter displays.
 * The status text doubles as a retry button that clears the list and runs the same load again.
 * Each row shows only its question, and tapping a row opens a dialog with the answer.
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("all")
public class FAQS extends AppCompatActivity
{
    /**
     * Each map holds the keys "question" and "answer". The list is filled only on the UI thread
     * and is cleared before every load.
     */
    ArrayList<HashMap<String, String>> faqsList;
    final Context context = this;
    TextView error;
    ListView lv;
    FAQSAdapter adapter;
    EditText details, type, budget, phone;
    Button send;
    /**
     * Assigned on the worker thread in faqs() and read later inside the runnable that it posts to
     * the UI thread.
     */
    JSONArray rows = null;
    CheckBox usePhone; ProgressBar pbar;
    FloatingActionButton addRequest;
    Dialog requests, dialog;
    String theLid = "0";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.loader);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar() may give no bar, so any exception here is ignored and the screen
        // still opens without the back arrow.
        try
        {
            this.setTitle("Frequently Asked Questions");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        catch(Exception ignored){}

        faqsList = new ArrayList<>();

        lv = (ListView) findViewById(R.id.lv);
        pbar = (ProgressBar) findViewById(R.id.progressBar);

        // Serves both as the error message and as the control that retries the load.
        error = (TextView) findViewById(R.id.retry);
        error.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v)
        {
            //CHECK IF NETWORK CONNECTION IS AVAILABLE
            if(Utils.isNetworkAvailable(FAQS.this))
            {
                // faqs() appends to faqsList, so the list is emptied first to keep rows from
                // duplicating on each retry.
                faqsList.clear();
                pbar.setVisibility(View.VISIBLE);
                error.setVisibility(View.GONE);
                //CREATE THE NEW THREAD TO HANDLE NETWORK CONNECTION
                new Thread(new Runnable(){public void run()
                {
                    // FileNotFoundException is the only checked exception faqs() declares, and it
                    // is reported as a connection failure. Parsing failures are handled inside
                    // faqs().
                    try {faqs();}
                    catch (FileNotFoundException e){e.printStackTrace();runOnUiThread(new Runnable(){public void run(){pbar.setVisibility(View.GONE);error.setVisibility(View.VISIBLE);error.setText("Unable to connect to the server");}});}
                }}).start();
            }
            else
            {
                pbar.setVisibility(View.GONE);
                error.setVisibility(View.VISIBLE);
                error.setText("No internet connection");
            }
        }});error.setVisibility(View.GONE);

        // Runs the same load as the retry handler, once when the screen is created.
        if(Utils.isNetworkAvailable(this))
        {faqsList.clear();new Thread(new Runnable(){public void run()
        {try{faqs();}catch(FileNotFoundException e){e.printStackTrace();runOnUiThread(new Runnable(){public void run(){pbar.setVisibility(View.GONE);
            error.setVisibility(View.VISIBLE);error.setText("Unable to connect to the server");}});}
        }}).start();}
        else{pbar.setVisibility(View.GONE);error.setVisibility(View.VISIBLE);error.setText("No internet connection");}
    }

    /**
     * Makes the toolbar's up arrow act like the back button.
     */
    @Override public boolean onSupportNavigateUp(){onBackPressed();return true;}

    /*
    * METHOD TO GET THE FAQS FROM THE SERVER AND SHOW THEM IN THE LIST
    * */
    void faqs()throws FileNotFoundException
    {
        // Runs on the worker thread, so each view update below is posted with runOnUiThread.
        try
        {
            String response;
            response = new UserFunctions().faqs();
            JSONObject json = new JSONObject(response);
            int success = json.getInt("success");
            // Rows are shown only when success is 1 and the array is not empty. For example,
            // {"success":1,"faqs":[]} shows "No FAQS", and a reply without a "success" key throws
            // JSONException, which shows "Click to retry loading".
            if(success == 1 && json.getJSONArray("faqs").length() > 0)
            {
                rows = json.getJSONArray("faqs");
                // Rows are added on the UI thread because faqsList is the same list the
                // adapter displays.
                runOnUiThread(new Runnable(){public void run(){for(int i = 0; i < rows.length(); i++)
                {
                    try
                    {
                        pbar.setVisibility(View.GONE);error.setVisibility(View.GONE);
                        // A row that lacks "question" or "answer" throws JSONException. That row
                        // is skipped, and the loop goes on with the next one.
                        JSONObject n = rows.getJSONObject(i);
                        String question = n.getString("question");
                        String answer = n.getString("answer");
                        HashMap<String, String> map = new HashMap<>();map.put("question",question);
                        map.put("answer",answer); faqsList.add(map);
                        // The adapter is rebuilt and reattached after each added row, so the list
                        // shows every row added so far.
                        adapter = new FAQSAdapter(FAQS.this,faqsList);lv.setAdapter(adapter);
                    }
                    catch(JSONException e){pbar.setVisibility(View.GONE);error.setVisibility(View.GONE);e.printStackTrace();}
                }}});
            }
            else
                runOnUiThread(new Runnable(){public void run(){pbar.setVisibility(View.GONE);error.setVisibility(View.VISIBLE);error.setText("No FAQS");}});
        }
        catch (JSONException e)
        {runOnUiThread(new Runnable(){public void run(){pbar.setVisibility(View.GONE);error.setVisibility(View.VISIBLE);error.setText("Click to retry loading");  }});
            e.printStackTrace();
        }
        catch(NullPointerException e){
            // Null failures during the request or parsing get their own message, and tapping it
            // retries.
            runOnUiThread(new Runnable(){public void run(){pbar.setVisibility(View.GONE);error.setVisibility(View.VISIBLE);error.setText("System error. Retry loading.");}});
            e.printStackTrace();
        }
    }

    /**
     * Posts to the UI thread, so it can be called from a worker thread. The alert cannot be
     * cancelled by touching outside it, so only Dismiss closes it.
     */
    public void connectionError()
    {
        runOnUiThread(new Runnable(){public void run(){
            AlertDialog.Builder builder = new AlertDialog.Builder(FAQS.this);
            builder.setTitle("Connection Error.");
            builder.setMessage("Unable to connect to the server")
                    .setCancelable(false).setPositiveButton("Dismiss",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) { }
                    });
            AlertDialog alert = builder.create();
            // Errors from show() are ignored, so a failed display does not crash the activity.
            try {alert.show();} catch (Exception ignored){}
        }});
    }

    /*
    * ADAPTER SHOWING THE FAQ ROWS
    * */
    class FAQSAdapter extends BaseAdapter
    {
        Context context;
        LayoutInflater inflater;
        /**
         * Holds the list passed in by reference, so rows added to faqsList appear the next time
         * the list redraws.
         */
        ArrayList<HashMap<String, String>> data;
        /**
         * Both this map and the question and answer views are overwritten on every getView call.
         */
        HashMap<String, String> resultp = new HashMap<>();
        TextView question, answer;

        public FAQSAdapter(Context context, ArrayList<HashMap<String, String>> arraylist)
        {
            this.context = context;
            data = arraylist;
        }

        @Override
        public int getCount() {
            // The row count follows the size of the shared list.
            return data.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            // Each call inflates a new row, and convertView is not reused.
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            resultp = data.get(position);
            View itemView = inflater.inflate(R.layout.faq_row, parent, false);
            question = (TextView) itemView.findViewById(R.id.question);
            answer = (TextView) itemView.findViewById(R.id.answer);
            // The answer is hidden in the list and is only shown in the dialog opened by a tap.
            answer.setVisibility(View.GONE);
            // The strings are copied into final locals so the click listener can use them after
            // getView returns.
            final String quest = resultp.get("question");
            final String ans = resultp.get("answer");
            question.setText(quest);
            answer.setText(ans);

            itemView.setOnClickListener(new View.OnClickListener()
            {@Override public void onClick(View v)
            {
                // The dialog reuses the row layout but does not hide the answer view, so it shows
                // both question and answer.
                final Dialog dialog = new Dialog(context);dialog.requestWindowFeature(1);dialog.setCancelable(true);dialog.setContentView(R.layout.faq_row);
                TextView t = (TextView)dialog.findViewById(R.id.question);TextView tt = (TextView)dialog.findViewById(R.id.answer);
                t.setText(quest);tt.setText(ans);dialog.show();
            }});
            return itemView;
        }
    }
}
