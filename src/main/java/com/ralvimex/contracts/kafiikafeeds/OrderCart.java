/*
 * Shows the products and quantities in one order, chosen by the "id" extra that MyOrders puts on
 * its Intent. onCreate reads that id, checks the network and runs orderCart on a new thread.
 * orderCart fetches the cart through UserFunctions.my_orders_cart and posts all view changes back
 * with runOnUiThread. Parsed rows go into cartList, which CartAdapter keeps by reference and draws
 * with the order_row layout. The error TextView shows status and, when tapped, clears the list and
 * repeats the load.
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

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderCart extends AppCompatActivity {
	
	/**
	 * oid holds the order id from the Intent and stays null if no extras arrived.
	 */
	String theLid = "0", oid;
	FloatingActionButton addRequest;
	Dialog requests, dialog;
	ProgressBar pbar;
	TextView error;
	final Context context = this;
	CartAdapter adapter;
	JSONArray rows = null;
	ArrayList<HashMap<String, String>> cartList;
	ListView lv;
	
	EditText type, budget, details, phone;
	CheckBox usePhone;
	Button send;
	
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list);
		
		try
		{
			// With no extras, getExtras() returns null and this throws. finish() then only
			// schedules the close, so the setup below still runs.
			oid = getIntent().getExtras().getString("id");
		}
		catch(Exception e)
		{
			finish();
		}
		
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
        dialog.setContentView(R.layout.loader);
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
	    setSupportActionBar(toolbar);
	    try
	    {
	    	setTitle("My Order Cart");
	        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	        getSupportActionBar().setDisplayShowHomeEnabled(true);
	    }
	    catch(Exception e)
	    {
	    }
	
		cartList = new ArrayList<HashMap<String, String>>();
		lv = (ListView) findViewById(R.id.lv);
		pbar = (ProgressBar) findViewById(R.id.progressBar);
		error = (TextView) findViewById(R.id.retry);
		// A tap retries only when a network is present: it clears the old cart rows, shows the
		// spinner and reloads off the UI thread.
		error.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if(Utils.isNetworkAvailable(OrderCart.this))
				{
					cartList.clear();
					pbar.setVisibility(View.VISIBLE);
					error.setVisibility(View.GONE);
					new Thread(new Runnable(){
						public void run(){
							try {
								orderCart();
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
		});
		error.setVisibility(View.GONE);
					
		// The first load uses the same worker-thread path as a retry.
		if(Utils.isNetworkAvailable(OrderCart.this))
		{
			cartList.clear();
			new Thread(new Runnable(){
				public void run(){
					try {
						orderCart();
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
	 * Runs on a worker thread. Success 1 with a non-empty cart array fills cartList. Any other
	 * success value, or an empty array, shows "Empty cart". Bad JSON or a missing success key
	 * shows the retry text, and a NullPointerException shows the system error.
	 */
	void orderCart() throws FileNotFoundException  {
		try {
			JSONObject json_user;
			UserFunctions userFunction = new UserFunctions();
			String responseW = userFunction.my_orders_cart(oid);
			json_user = new JSONObject(responseW);
			int success = json_user.getInt("success");
			// Short-circuit: a reply whose success is not 1 never has its cart array read, so a
			// missing key there cannot throw.
			if(success == 1 && json_user.getJSONArray("cart").length() > 0)
			{
				rows = json_user.getJSONArray("cart");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A row missing product or quantity throws inside its own try and is
						// skipped; the other rows are still added.
						for (int i = 0; i < rows.length(); i++) {
							try {
								pbar.setVisibility(View.GONE);
								error.setVisibility(View.GONE);
								JSONObject c = rows.getJSONObject(i);
	
								String pdt = c.getString("product");
								String qty = c.getString("quantity");
								
								HashMap<String, String> map = new HashMap<String, String>();
								// adding each child node to HashMap key => value
								map.put("pdt", pdt);
								map.put("qty", qty);
								cartList.add(map);
								// Rebuilt after each row, so the list tracks cartList as it grows;
								// the last pass binds every parsed row.
								adapter=new CartAdapter(OrderCart.this, cartList);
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
						error.setText("Empty cart");
					}
				});
			}
		} catch (JSONException e) {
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
	 * Builds the alert on the UI thread, so it can be called from the worker. The Dismiss button
	 * only closes it, and a failing show() is ignored.
	 */
	public void connectionError()
	{
		runOnUiThread(new Runnable(){
			public void run(){
				AlertDialog.Builder builder = new AlertDialog.Builder(OrderCart.this);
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
	 * Binds cartList maps to order_row views, putting the product in the title field and the
	 * quantity in the details field. It keeps the list it is given by reference; getItem always
	 * returns null and getItemId always 0.
	 */
	class CartAdapter extends BaseAdapter {
        Context context;
        ArrayList<HashMap<String, String>> data;
        TextView title, desc, author;
		LayoutInflater inflater;ImageView img;
		HashMap<String, String> resultp = new HashMap<String, String>();
      
		
        public CartAdapter(Context context, ArrayList<HashMap<String, String>> arraylist) {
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
        public View getView(final int position, View convertView, ViewGroup parent) {
			inflater = (LayoutInflater) context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			 // Copied into locals before binding, since resultp is a field shared by every getView
			 // call.
			 resultp = data.get(position);
			
			View itemView = inflater.inflate(R.layout.order_row, parent, false);   
			 // Locate the TextViews in order_row.xml
            title = (TextView) itemView.findViewById(R.id.title);
            desc = (TextView) itemView.findViewById(R.id.details);
			
            String qty_ = resultp.get("qty");
            String pdt_ = resultp.get("pdt");
            // If toDisplayCase throws for any reason, the raw text is shown. Example: "layers
            // mash" with a failing call gives "Product: layers mash".
            try {
	            UserFunctions uf = new UserFunctions();
	            title.setText("Product: " + uf.toDisplayCase(pdt_));
            } catch (Exception e) {
            	title.setText("Product: " + pdt_);
            }
            
            String details = "Quantity: " + qty_;
            desc.setText(details);
            
            itemView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					
				}
            });
            return itemView;
        }
    }

}
