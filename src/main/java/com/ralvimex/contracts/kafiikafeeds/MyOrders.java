/*
 * Shows the signed-in user's orders as a list and opens an order's cart when a row is tapped.
 * onCreate checks the network and runs myOrders on a new thread. myOrders reads the user id from
 * DatabaseHandler, fetches the orders reply through UserFunctions, and posts every view change
 * back with runOnUiThread. Parsed rows go into ordersList, which OrdersAdapter keeps by reference.
 * The error TextView is both the status message and the retry button, so tapping it clears
 * ordersList and repeats the same load.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrders extends AppCompatActivity {
	
	String theLid = "0";
	FloatingActionButton addRequest;
	Dialog requests, dialog;
	ProgressBar pbar;
	TextView error;
	final Context context = this;
	OrdersAdapter adapter;
	/**
	 * Set on the worker thread before the UI runnable that reads it is posted, so the runnable
	 * sees the current reply's array.
	 */
	JSONArray rows = null;
	/**
	 * Backing list shared with OrdersAdapter, and cleared before each load so a retry does not
	 * append to old rows.
	 */
	ArrayList<HashMap<String, String>> ordersList;
	ListView lv;
	
	EditText type, budget, details, phone;
	CheckBox usePhone;
	Button send;
	
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list);
		
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
        dialog.setContentView(R.layout.loader);
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
	    setSupportActionBar(toolbar);
	    // Wrapped so that a null action bar, which would throw here, cannot stop the rest of
	    // onCreate.
	    try
	    {
	    	setTitle("My Orders");
	        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	        getSupportActionBar().setDisplayShowHomeEnabled(true);
	    }
	    catch(Exception e)
	    {
	    }
	
		ordersList = new ArrayList<HashMap<String, String>>();
		lv = (ListView) findViewById(R.id.lv);
		pbar = (ProgressBar) findViewById(R.id.progressBar);
		error = (TextView) findViewById(R.id.retry);
		// With a network, a tap clears the old rows, shows the spinner and reloads on a new
		// thread. Without one, it only resets the message.
		error.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if(Utils.isNetworkAvailable(MyOrders.this))
				{
					ordersList.clear();
					pbar.setVisibility(View.VISIBLE);
					error.setVisibility(View.GONE);
					// The network request must stay off the UI thread; myOrders posts its own view
					// updates.
					new Thread(new Runnable(){
						public void run(){
							try {
								myOrders();
							} catch (FileNotFoundException e) {
								e.printStackTrace();
								// Views may only be touched on the UI thread, so the connection
								// message is posted there from this worker.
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
				}
				else{
					pbar.setVisibility(View.GONE);
					error.setVisibility(View.VISIBLE);
					error.setText("No internet connection");
				}
			}
		});
		// Hidden at start; only the failure and empty paths make it visible again.
		error.setVisibility(View.GONE);
					
		// Same load path as a retry, run once when the screen opens.
		if(Utils.isNetworkAvailable(MyOrders.this))
		{
			ordersList.clear();
			new Thread(new Runnable(){
				public void run(){
					try {
						myOrders();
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
		}
		else{
			pbar.setVisibility(View.GONE);
			error.setVisibility(View.VISIBLE);
			error.setText("No internet connection");
		}
        
	}
	
    
    // Handle back navigation on the toolbar
    public boolean onSupportNavigateUp() {
       onBackPressed();
       return true;
    }
	

	/**
	 * Runs on a worker thread and branches on the reply. Success 1 with a non-empty orders array
	 * fills the list. Any other success value, or an empty array, shows "You have no orders".
	 * Example: {success:1} with no orders key makes getJSONArray throw, which lands in the retry
	 * branch below.
	 */
	void myOrders() throws FileNotFoundException  {
		try {
			JSONObject json_user;
			DatabaseHandler db = new DatabaseHandler(context);
			HashMap<String, String> user = db.getUserDetails();
			String uid = user.get("k_uid");
			UserFunctions userFunction = new UserFunctions();
			String responseW = userFunction.my_orders(uid);
			json_user = new JSONObject(responseW);
			int success = json_user.getInt("success");
			// Short-circuit: when success is not 1 the orders array is never read, so a failure
			// reply without that key still reaches the empty message.
			if(success == 1 && json_user.getJSONArray("orders").length() > 0)
			{
				rows = json_user.getJSONArray("orders");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Each row is parsed in its own try, so a row missing id, title, details,
						// budget or date is skipped and the others still appear.
						for (int i = 0; i < rows.length(); i++) {
							try {
								pbar.setVisibility(View.GONE);
								error.setVisibility(View.GONE);
								JSONObject c = rows.getJSONObject(i);
	
								String id = c.getString("id");
								String author = c.getString("title");
								String details = c.getString("details");
								String budget = c.getString("budget");
								String postedOn = c.getString("date");
								
								HashMap<String, String> map = new HashMap<String, String>();
								// adding each child node to HashMap key => value
								map.put("title", author);
								map.put("details", details);
								map.put("date", postedOn);
								map.put("budget", budget);
								map.put("id", id);
								ordersList.add(map);
								// The adapter is rebuilt and reattached after every added row, so
								// the list always shows the rows parsed so far. With 3 rows it is
								// set 3 times, and the last adapter holds all 3.
								adapter=new OrdersAdapter(MyOrders.this, ordersList);
					            lv.setAdapter(adapter);
							} catch (JSONException e) {
								pbar.setVisibility(View.GONE);
								error.setVisibility(View.GONE);
								e.printStackTrace();
							}
						}
					}
				});
			}
			else{
				runOnUiThread(new Runnable(){
				public void run(){
						pbar.setVisibility(View.GONE);
						error.setVisibility(View.VISIBLE);
						error.setText("You have no orders");
					}
				});
			}
		} catch (JSONException e) {
			// Reached by malformed JSON or a missing success key; the text invites a tap on this
			// view to retry.
			this.runOnUiThread(new Runnable(){
				public void run(){
					pbar.setVisibility(View.GONE);
					error.setVisibility(View.VISIBLE);
					error.setText("Click to retry loading");
				}
			});
			e.printStackTrace();
		}
		catch(NullPointerException e)
		{
			// For example, a null user details map fails at user.get and ends here.
			this.runOnUiThread(new Runnable(){
				public void run(){
					pbar.setVisibility(View.GONE);
					error.setVisibility(View.VISIBLE);
					error.setText("System error. Retry loading.");
				}
			});
			e.printStackTrace();	
		}
	}
	
	/**
	 * Posts a non-cancelable alert whose Dismiss button only closes it; any exception from show()
	 * is caught and dropped.
	 */
	public void connectionError()
	{
		runOnUiThread(new Runnable(){
			public void run(){
				AlertDialog.Builder builder = new AlertDialog.Builder(MyOrders.this);
				builder.setTitle("Connection Error.");
				builder.setMessage("Unable to connect to the server").setCancelable(false)
				       .setPositiveButton("Dismiss", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				           }
				       });
				AlertDialog alert = builder.create();
				try {
					alert.show();
				} catch (Exception e) {
				}
			}
		});
	}
	
	/**
	 * Binds the ordersList maps to order_row views. It keeps the list reference it is given, so
	 * rows added to ordersList are seen on the next refresh. getItem always returns null and
	 * getItemId always returns 0, so callers cannot rely on them.
	 */
	class OrdersAdapter extends BaseAdapter {
        Context context;
        ArrayList<HashMap<String, String>> data;
        TextView title, desc, author;
		LayoutInflater inflater;ImageView img;
		HashMap<String, String> resultp = new HashMap<String, String>();
      
		
        public OrdersAdapter(Context context, ArrayList<HashMap<String, String>> arraylist) {
        	this.context = context;
            data = arraylist;
            
        }
        @Override
        public int getCount() {
            return data.size();
        }
        @Override
        public Object getItem(int position) {
            return null;
        }
      
        @Override
        public long getItemId(int position) {
            return 0;
        }
        /**
         * Inflates a fresh order_row on every call instead of reusing convertView. A tap starts
         * OrderCart with this row's id under the "id" extra, the key OrderCart reads.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
			inflater = (LayoutInflater) context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			 // resultp is a field overwritten on every call, so the values are copied to locals
			 // before the click listener captures id_.
			 resultp = data.get(position);
			
			View itemView = inflater.inflate(R.layout.order_row, parent, false);   
			 // Locate the TextViews in order_row.xml
            title = (TextView) itemView.findViewById(R.id.title);
            desc = (TextView) itemView.findViewById(R.id.details);
			
            String author_ = resultp.get("title");
            String postedOn = resultp.get("date");
            String details_ = resultp.get("details");
            String budget_ = resultp.get("budget");
            final String id_ = resultp.get("id");
            
            title.setText(author_);
            UserFunctions uf = new UserFunctions();
			postedOn = uf.timeTo(postedOn);
			// Example: details "Maize" and budget "500" give three lines, "Details: Maize",
			// "Budget: 500" and "Sent: " followed by the timeTo result.
			String details = "Details: " + details_ + "\nBudget: " + budget_ + "\nSent: " + postedOn;
            desc.setText(details);
            
            itemView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					Intent iw = new Intent(MyOrders.this, OrderCart.class);
					iw.putExtra("id", id_);
					context.startActivity(iw);
				}
            });
            return itemView;
        }
    }

}
