/*
 * Shows the cart screen with an item count, a subtotal and a list of cart rows, and sends the cart
 * as an order request. onCreate wires the views and fills the count and subtotal. refreshCart, run
 * on resume and after each row removal, rebuilds the list from Cart.getCartList through
 * CartAdapter. Submitting opens a form dialog; a valid request shows the loader and runs request
 * on a new thread. That thread reads the user id from DatabaseHandler and the payload from
 * Cart.getCartJSON, then posts the success or error alert back to the UI thread. The cart table is
 * emptied only when the user dismisses the success alert.
 */
package com.ralvimex.contracts.kafiikafeeds;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CartOrdaSummary extends AppCompatActivity {

    /**
     * The activity itself, used to open both databases and to build dialogs and toasts.
     */
    final Context context = this;
    ListView lv;
    Cart cart;
    ProgressBar pbar, loader;
    TextView subtotal, counter, error;
    CartAdapter adapter;
    EditText message, table;
    Button proceed;

    RelativeLayout header;

    /**
     * dialog is the non-cancelable loader shown while an order is being sent; requests is the
     * order form, built anew by each submitOrda call.
     */
    Dialog dialog, requests;

    UserFunctions uf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.products_list);

        // Instance Of Cart
        cart = new Cart(context);

        lv = (ListView) findViewById(R.id.lv);
        loader = (ProgressBar) findViewById(R.id.progressBar);
        loader.setVisibility(View.GONE);


        proceed = (Button) findViewById(R.id.proceed);
        error = (TextView) findViewById(R.id.retry);
        counter = (TextView) findViewById(R.id.counter);
        subtotal = (TextView) findViewById(R.id.subtotal);
        header = (RelativeLayout) findViewById(R.id.header);
        header.setVisibility(View.VISIBLE);

        uf = new UserFunctions();

        // Orda Dialog
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.loader);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The title and up-button setup are wrapped in a try so that a missing action bar does not
        // stop the screen from loading.
        try {
            setTitle("My Cart");
            // Add the back button
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        } catch (Exception e) {
        }

        if (cart.getRowCount() > 0) {
            error.setVisibility(View.GONE);
            error.setText("");
            int n = cart.getRowCount();
            // A count above 999 is capped for display; for example, 1200 rows show "999+" and 42
            // rows show "42".
            if (n > 999) {
                counter.setText("999+");
            } else {
                counter.setText("" + n);
            }

            // The raw total string, such as "6000.0", is passed to commafy before it is prefixed
            // for display.
            String total = cart.getTotal();
            subtotal.setText("Sub Total: UGX " + uf.commafy("" + total));
            proceed.setText("Submit");
            proceed.setVisibility(View.VISIBLE);
        } else {
            subtotal.setText("Sub Total: UGX 0.00");
            error.setVisibility(View.VISIBLE);
            error.setText("No Items");

            counter.setText("0");
            proceed.setVisibility(View.VISIBLE);
            proceed.setText("No Items");
            proceed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Do Nothing
                }
            });
        }

        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitOrda();
            }
        });

    }

    void submitOrda() {
        // Orda Dialog
        requests = new Dialog(context);
        requests.requestWindowFeature(Window.FEATURE_NO_TITLE);
        requests.setCancelable(true);
        requests.setContentView(R.layout.requests_dialog);

        final EditText details = (EditText) requests.findViewById(R.id.details);
        final EditText phone = (EditText) requests.findViewById(R.id.phone);

        CheckBox p = (CheckBox) requests.findViewById(R.id.checkBox);
        p.setChecked(false);
        p.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored user is read on each tap; with no user row the map is empty and
                // k_contact is null.
                DatabaseHandler db = new DatabaseHandler(context);
                HashMap<String, String> user = db.getUserDetails();
                String k_contact = user.get("k_phone");
                // Checking if it is checked
                if (((CheckBox) view).isChecked()) {
                    phone.setText(k_contact);
                } else {
                    try {
                        if (k_contact.contentEquals(phone.getText().toString())) {
                            phone.setText("");
                        }
                    } catch (Exception e) {
                        phone.setText("");
                    }
                }
            }
        });
        Button order = (Button) requests.findViewById(R.id.request);
        order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Details are required; an empty field only shows a toast and leaves the form
                // open.
                if (details.getText().toString().length() > 0) {
                    if (Utils.isNetworkAvailable(context)) {
                        // The loader is shown and the form dismissed before the thread starts.
                        // Every outcome of request dismisses the loader again through
                        // runOnUiThread.
                        dialog.show();
                        requests.dismiss();
                        final Thread thread = new Thread(new Runnable() {
                            public void run() {
                                request(details.getText().toString(), phone.getText().toString());
                            }
                        });
                        thread.start();
                    } else {
                        noInternet();
                    }
                } else {
                    Toast.makeText(context, "Please briefly explain your order request", Toast.LENGTH_LONG).show();
                }
            }
        });

        ImageView backIcon = (ImageView) requests.findViewById(R.id.backIcon);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requests.dismiss();
            }
        });

        requests.show();
    }

    /**
     * Runs on the background thread started by submitOrda, so all view work here is posted with
     * runOnUiThread. The response must be JSON with an integer success field: 1 shows the success
     * alert, while any other value, a JSON parse failure or a null along the way shows the error
     * alert. Each branch dismisses the loader first.
     */
    void request(String details, String phone) {
        UserFunctions uf = new UserFunctions();
        DatabaseHandler db = new DatabaseHandler(context);
        HashMap<String, String> user = db.getUserDetails();

        // With no stored user the map is empty, so uid is null here.
        String uid = user.get("k_uid");
        String cartJSON = cart.getCartJSON();

        String order = uf.make_order(details, phone, cartJSON, uid);

        try {
            JSONObject orda = new JSONObject(order);
            if (orda.getInt("success") == 1) {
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
            Log.e("Result: ", order);
            e.printStackTrace();
        } catch (NullPointerException e) {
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

    public void noInternet() {
        // Posting to the UI thread lets this be called from any thread; a failure to show the
        // alert is ignored.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder alert = new AlertDialog.Builder(CartOrdaSummary.this);
                alert.setTitle("Network Error.");
                alert.setMessage("Please turn your wifi or internet connection on")
                        .setCancelable(false)
                        .setPositiveButton("Dismiss", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                            }
                        });
                AlertDialog alertDialog = alert.create();
                try {
                    alertDialog.show();
                } catch (Exception e) {
                }
            }
        });
    }

    public void success() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder alert = new AlertDialog.Builder(CartOrdaSummary.this);
                alert.setTitle("Success.");
                alert.setMessage("Your request has been sent to Kafiika feeds")
                        .setCancelable(false)
                        .setPositiveButton("Dismiss", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                // The cart is cleared only after the user acknowledges success,
                                // and then the screen closes; the error alert leaves the cart
                                // intact for another attempt.
                                cart.resetTables();
                                finish();
                            }
                        });
                AlertDialog alertDialog = alert.create();
                try {
                    alertDialog.show();
                } catch (Exception e) {
                }
            }
        });
    }

    public void requestError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder alert = new AlertDialog.Builder(CartOrdaSummary.this);
                alert.setTitle("Error.");
                alert.setMessage("Unable to send request")
                        .setCancelable(false)
                        .setPositiveButton("Dismiss", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                            }
                        });
                AlertDialog alertDialog = alert.create();
                try {
                    alertDialog.show();
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Makes the toolbar's up arrow act like the back button.
        onBackPressed();
        return true;
    }

    /**
     * Recomputes the count, subtotal and list from the table. onCreate sets no adapter, so the
     * list is first filled here when onResume follows onCreate, and again after each removal tap.
     */
    void refreshCart() {
        if (cart.getRowCount() > 0) {
            error.setText("");
            int n = cart.getRowCount();
            if (n > 999) {
                counter.setText("999+");
            } else {
                counter.setText("" + n);
            }

            String total = cart.getTotal();
            subtotal.setText("Sub Total: UGX " + uf.commafy("" + total));
            proceed.setVisibility(View.VISIBLE);
            proceed.setText("Submit");

            lv.setVisibility(View.VISIBLE);

            try {
                final ArrayList<HashMap<String, String>> products = cart.getCartList();
                // A new adapter over a freshly read list replaces the old one, instead of the old
                // one being updated in place.
                adapter = new CartAdapter(this, products);
                lv.setAdapter(adapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            error.setVisibility(View.VISIBLE);
            // Clearing the adapter empties the visible list once the last item is removed.
            lv.setAdapter(null);
            error.setText("No Items");

            counter.setText("0");
            subtotal.setText("Sub Total: UGX 0.00");
            proceed.setVisibility(View.VISIBLE);
            proceed.setText("No Items");
            proceed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Do Nothing
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // Each step has its own try block, so a failure while resetting the button still lets
            // refreshCart run.
            proceed.setEnabled(true);
            proceed.setFocusable(true);
            pbar.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            refreshCart();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();

        try {
            proceed.setEnabled(true);
            proceed.setFocusable(true);
            pbar.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            refreshCart();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds each map from Cart.getCartList to a cart_orda_row view, showing name, quantity, unit
     * price, line cost and image, with a remove control per row.
     */
    class CartAdapter extends BaseAdapter {

        Context context;
        ArrayList<HashMap<String, String>> data;
        LayoutInflater inflater;
        HashMap<String, String> resultp = new HashMap<String, String>();
        TextView fname, unit, unitcost, qty, ordercost;
        ImageView img, img_remove;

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

        /**
         * Inflates a new row on every call without reusing convertView, and overwrites the shared
         * resultp and view fields. The values the remove listener needs are copied into final
         * locals, so each row's listener keeps its own product key.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = inflater.inflate(R.layout.cart_orda_row, parent, false);

            resultp = data.get(position);
            fname = (TextView) itemView.findViewById(R.id.fname);
            unit = (TextView) itemView.findViewById(R.id.unit);
            unitcost = (TextView) itemView.findViewById(R.id.unitcost);
            img = (ImageView) itemView.findViewById(R.id.img);
            img_remove = (ImageView) itemView.findViewById(R.id.remove);
            qty = (TextView) itemView.findViewById(R.id.qty);
            ordercost = (TextView) itemView.findViewById(R.id.ordercost);

            final String name = resultp.get("name");
            final String cost = resultp.get("unit");
            final String imgurl = resultp.get("img");
            final String qtyval = resultp.get("qty");
            final String sid = resultp.get("pdt");

            // User Functions
            final UserFunctions uli = new UserFunctions();

            try {
                // toDisplayCase is tried first, and the raw name is shown if it throws.
                fname.setText(UserFunctions.toDisplayCase(name));
            } catch (Exception e) {
                fname.setText(name);
            }
            qty.setText(qtyval);

            try {
                // Line cost is unit price times quantity; for example, "1500" times "2" gives
                // 3000.0. A value that does not parse hides the line cost entirely.
                double multiply = (Double.valueOf(cost)) * (Double.valueOf(qtyval));
                ordercost.setText("UGX " + uli.commafy(String.valueOf(multiply)));
                ordercost.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                ordercost.setText("");
                ordercost.setVisibility(View.GONE);
            }

            try {
                // Picasso loads the image into this row asynchronously, showing the products
                // drawable while loading and on failure; the callback methods are empty.
                Picasso.with(CartOrdaSummary.this)
                        .load(uli.urlFormatt(imgurl))
                        .placeholder(R.drawable.products)
                        .error(R.drawable.products)
                        .into(img, new Callback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError() {
                            }
                        });
            } catch (Exception e) {
            }

            unitcost.setText("UGX " + uli.commafy(cost));

            img_remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // sid is the pdt integer string built by getCartList, so parseInt accepts
                        // it. The delete removes every row for that product before refreshCart
                        // rebuilds the count, subtotal and list.
                        int pd = Integer.parseInt(sid);
                        cart.deleteCartByProductID(pd);
                        refreshCart();
                    } catch (Exception e) {
                    }
                }
            });

            return itemView;
        }

    }

}
