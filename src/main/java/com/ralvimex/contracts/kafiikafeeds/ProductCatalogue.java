/*
 * Shows a scrollable product list for one category and lets the user set a quantity for each
 * product, saving it straight into the cart. onCreate reads the title and category from the
 * intent. When the network is up, it runs products() on a worker thread, which fetches and parses
 * the catalogue JSON and posts list building and error text back to the UI thread. ProductsAdapter
 * renders each row: it reads the current quantity from the cart by product id, caches it in
 * sqty_array by list position, and lets the plus, minus and quantity-dialog controls rewrite the
 * cart row and refresh the list. The retry text view serves as both the error message and the
 * reload button, and the proceed button leads to the cart summary or to login.
 */
package com.ralvimex.contracts.kafiikafeeds;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductCatalogue extends AppCompatActivity {

    /**
     * Holds the last products array; it is written on the worker thread in products() and read by
     * the runnable that products() posts to the UI thread.
     */
    JSONArray rows = null;
    JSONObject json;
    final Context context = this;
    /**
     * Row maps shared between products() and ProductsAdapter; both fetch paths clear it first so
     * that a reload does not append a second copy of each row.
     */
    ArrayList<HashMap<String, String>> productsList;
    ListView lv;
    ProductsAdapter adapter;
    TextView error;
    ProgressBar pbar;

    EditText phone,password;
    UserFunctions uf;
    Cart cart;

    /**
     * Quantity strings indexed by list position, not by product id. getView reloads each entry
     * from the cart, and the click handlers update it before writing the cart. Positions 0 to 9999
     * fit.
     */
    String sqty_array[];

    /**
     * Fallbacks used when the launching intent carries no extras.
     */
    String category="default",title = "Our Products";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.products_list);
        uf = new UserFunctions();
        cart = new Cart(context);
        sqty_array = new String[10000];

        // With no extras, getExtras returns null and the swallowed exception keeps the defaults. A
        // bundle that lacks one key sets that field to null, since Bundle.getString returns null
        // for a missing key.
        try {
            Bundle b = getIntent().getExtras();
            title = b.getString("title");
            category = b.getString("category");
        } catch (Exception e) {   }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        try {
            setTitle(title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        } catch (Exception e) { }

        Button proceed = (Button)findViewById(R.id.proceed);
        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Logged-in users with at least one cart row go to the order summary, and an empty
                // cart shows a toast. A user who is not logged in is sent to Login first.
                try {
                    if(uf.isUserLoggedIn(context)) {
                        try {
                            if(cart.getRowCount()>0) {
                                Intent intent = new Intent(ProductCatalogue.this, CartOrdaSummary.class);

                                startActivity(intent);
                            } else {
                                Toast.makeText(context, "Please add products to order", Toast.LENGTH_LONG).show();
                            }

                        } catch (Exception se) {   Toast.makeText(context, "Please add products to proceed", Toast.LENGTH_LONG).show();  }
                    } else {
                        Intent intent = new Intent(ProductCatalogue.this, Login.class);
                        startActivity(intent);
                    }
                } catch (Exception e) { }

            }
        });

        productsList = new ArrayList<HashMap<String, String>>();
        lv = (ListView) findViewById(R.id.lv);
        pbar = (ProgressBar) findViewById(R.id.progressBar);
        error = (TextView) findViewById(R.id.retry);



        // The error text doubles as a retry button. With a network it clears the list, shows the
        // spinner and refetches off the UI thread; without one it shows the offline message again.
        error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utils.isNetworkAvailable(ProductCatalogue.this))
                {
                    productsList.clear();
                    pbar.setVisibility(View.VISIBLE);
                    error.setVisibility(View.GONE);
                    new Thread(new Runnable() {
                        public void run() {
                            products();
                        }
                    }).start();
                } else
                {
                    pbar.setVisibility(View.GONE);
                    error.setVisibility(View.VISIBLE);
                    error.setText("No internet connection");
                }
            }
        });

        // Stays hidden until products() or the offline check below sets a message.
        error.setVisibility(View.GONE);

        if(Utils.isNetworkAvailable(ProductCatalogue.this))
        {
            productsList.clear();
            // products() blocks on userFunction.products(category), so it runs on a plain thread
            // and posts every view change back with runOnUiThread.
            new Thread(new Runnable() {
                public void run() {
                    products();
                }
            }).start();
        } else
        {
            pbar.setVisibility(View.GONE);
            error.setVisibility(View.VISIBLE);
            error.setText("No internet connection");
        }
    }

    /**
     * The toolbar up arrow behaves like the back button.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Loads the catalogue for the current category and turns the response into rows or an error
     * message. Rows are built only when the response is a JSON object with success equal to 1 and
     * a non-empty products array; any other success value shows the not-found text. Unparsable
     * JSON, a missing success key, or a missing products key when success is 1 shows the retry
     * text. A NullPointerException anywhere in the call or parse shows the system-error text, and
     * each outcome hides the spinner.
     */
    void products(){
        try {

            UserFunctions userFunction = new UserFunctions();
            String result = userFunction.products(category);
            try {
                JSONObject jsonObj = new JSONObject(result);
                int success =  jsonObj.getInt("success");
                if(success==1 && jsonObj.getJSONArray("products").length() > 0){
                    rows = jsonObj.getJSONArray("products");
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // An empty products array takes the not-found branch below. A row
                            // missing any field throws JSONException and is skipped without
                            // stopping the loop.
                            for(int i=0;i<rows.length();i++){
                                try {
                                    pbar.setVisibility(View.GONE);
                                    error.setVisibility(View.GONE);

                                    JSONObject row = rows.getJSONObject(i);

                                    String name = row.getString("name");
                                    String id = row.getString("id");
                                    String unit_cost = row.getString("unit_cost");
                                    String category = row.getString("category");
                                    String fullname = row.getString("full_name");
                                    String image = row.getString("image");
                                    String description = row.getString("description");
                                    String formula = row.getString("formula");
                                    String unit = row.getString("unit");


                                    // Keys match what getView reads; full_name is stored under
                                    // fname.
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("name", name);
                                    map.put("id", id);
                                    map.put("unit_cost", unit_cost);
                                    map.put("category", category);
                                    map.put("description", description);
                                    map.put("formula", formula);
                                    map.put("fname", fullname);
                                    map.put("image", image);
                                    map.put("unit", unit);
                                    productsList.add(map);

                                    // The adapter wraps this same productsList, so rebuilding it
                                    // on each pass still shows every row added so far.
                                    adapter=new ProductsAdapter(ProductCatalogue.this, productsList);
                                    lv.setAdapter(adapter);

                                }catch (JSONException e) {
                                    pbar.setVisibility(View.GONE);
                                    error.setVisibility(View.GONE);
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }else{
                    runOnUiThread(new Runnable() {
                        public void run() {
                            pbar.setVisibility(View.GONE);
                            error.setVisibility(View.VISIBLE);
                            error.setText("No products found");
                        }
                    });
                }
            } catch (JSONException e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        pbar.setVisibility(View.GONE);
                        error.setVisibility(View.VISIBLE);
                        error.setText("Click to retry loading");
                    }
                });
                e.printStackTrace();
            }

        } catch (NullPointerException e1) {
            runOnUiThread(new Runnable() {
                public void run() {
                    pbar.setVisibility(View.GONE);
                    error.setVisibility(View.VISIBLE);
                    error.setText("System error. Retry loading.");
                }
            });
            e1.printStackTrace();
        }
    }

    /**
     * getView re-reads each quantity from the cart, so notifying here shows cart changes made
     * while another screen was in front.
     */
    @Override
    protected void onResume() {
        super.onResume();

        try {
            if(adapter!=null) {
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) { }
    }

    /**
     * Renders product rows from the shared list of maps. Each getView call inflates a fresh row
     * view instead of reusing convertView, and the view fields below point at the row built most
     * recently. The quantity controls write through to the cart and call notifyDataSetChanged,
     * which rebuilds every visible row from the cart again.
     */
    class ProductsAdapter extends BaseAdapter {

        HashMap<String, String> resultp = new HashMap<String, String>();
        Button formula;
        LayoutInflater inflater;
        ArrayList<HashMap<String, String>> data;
        Context context;
        TextView name,fname,category,unit,unitcost;
        ImageView img,img_add,img_remove;
        TextView qty,ordercost;

        public ProductsAdapter(Context context, ArrayList<HashMap<String, String>> arraylist) {
            this.context = context;
            data = arraylist;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        /**
         * No item lookup or stable ids are used; rows read their data by position in getView.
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
        public View getView(final int position, View convertView, ViewGroup parent) {

            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            resultp = data.get(position);
            View itemView = inflater.inflate(R.layout.products_row, parent, false);
            fname = (TextView) itemView.findViewById(R.id.fname);
            name = (TextView) itemView.findViewById(R.id.name);
            category = (TextView) itemView.findViewById(R.id.category);
            unit = (TextView) itemView.findViewById(R.id.unit);
            unitcost = (TextView) itemView.findViewById(R.id.unitcost);
            img = (ImageView) itemView.findViewById(R.id.img);

            img_add = (ImageView) itemView.findViewById(R.id.add);
            img_remove = (ImageView) itemView.findViewById(R.id.remove);
            formula = (Button) itemView.findViewById(R.id.formula);

            qty = (TextView) itemView.findViewById(R.id.qty);
            ordercost = (TextView) itemView.findViewById(R.id.ordercost);

            final String sname = resultp.get("name");
            String scategory = resultp.get("category");
            String sunit = resultp.get("unit");
            final String sunitcost = resultp.get("unit_cost");
            String sdescription = resultp.get("description");
            final String sformula = resultp.get("formula");
            final String simage = resultp.get("image");
            final String sfname = resultp.get("fname");
            final String sid = resultp.get("id");

            // A null result here is stored back as "0" below.
            sqty_array[position] = cart.getProductQty(sid);

            // A formula value containing default.pdf hides the button. Any other value is opened
            // as a URI with ACTION_VIEW, and a failure such as there being no app to handle it is
            // swallowed.
            if(sformula.contains("default.pdf"))
            {
                formula.setVisibility(View.GONE);
            } else
            {
                formula.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            Intent i = new Intent(android.content.Intent.ACTION_VIEW);
                            i.setData(Uri.parse(sformula));
                            startActivity(i);
                        } catch (Exception e) { }

                    }
                });
            }

            // There are three cases: null becomes "0" and hides the order cost, "0" hides it, and
            // any other value shows unit cost times quantity. For example, unit_cost "1500" and
            // quantity "3" give 4500.0, which is passed to commafy as "4500.0" and shown with a
            // UGX prefix. A non-numeric quantity or cost hides the cost line instead.
            try {
                if(sqty_array[position]==null)
                {
                    sqty_array[position] = "0";
                    qty.setText(sqty_array[position]);
                    ordercost.setText("");
                    ordercost.setVisibility(View.GONE);
                } else {
                    if(sqty_array[position].contentEquals("0"))
                    {
                        qty.setText(sqty_array[position]);
                        ordercost.setText("");
                        ordercost.setVisibility(View.GONE);
                    } else {
                        qty.setText(sqty_array[position]);
                        double order_cost=0;

                        try {
                            order_cost = Double.valueOf(sunitcost)*Double.valueOf(sqty_array[position]);

                            ordercost.setText("UGX " + uf.commafy(String.valueOf(order_cost)));

                            ordercost.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            ordercost.setText("");
                            ordercost.setVisibility(View.GONE);
                        }

                    }

                }
            } catch (Exception e) {
                sqty_array[position] = "0";
                qty.setText(sqty_array[position]);
                ordercost.setText("");
                ordercost.setVisibility(View.GONE);
            }


            final UserFunctions functions = new UserFunctions();

            try {
                // toDisplayCase is tried first; on any exception the raw value is shown.
                name.setText(functions.toDisplayCase(sname));
            } catch (Exception e) {
                name.setText(sname);
            }

            try {
                // checkStringLen falls back to the short name when the full name is empty.
                fname.setText(checkStringLen(functions.toDisplayCase(sfname),functions.toDisplayCase(sname)));
            } catch (Exception e) {
                fname.setText(checkStringLen(sfname,sname));
            }

            try {
                category.setText(functions.toDisplayCase(scategory));
            } catch (Exception e) {
                category.setText(scategory);
            }

            try {
                // The products drawable shows while the image loads and replaces it if loading
                // fails; the callback does nothing in either case.
                Picasso.with(ProductCatalogue.this).load(functions.urlFormatt(simage))
                        .placeholder(R.drawable.products).error(R.drawable.products).into(img, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {
                    }
                });
            } catch (Exception e) { }

            unit.setText("Unit Qty: " + sunit);
            unitcost.setText("UGX " + functions.commafy(sunitcost));
            // Plus: an unparsable stored quantity counts as 0, so "2" becomes "3" and "" becomes
            // "1". The cart row is rewritten with the new quantity, then the list is refreshed so
            // the row re-reads it.
            img_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int quantity = 0;

                    try {
                        quantity = Integer.valueOf(sqty_array[position]);
                    } catch (Exception e) { }

                    quantity++;


                    try {
                        sqty_array[position] = String.valueOf(quantity);
                        if (cart.isProductAlreadyAdded(sid)) {
                            // replace the existing cart row with the new quantity
                            cart.deleteCartByProductID(Integer.parseInt(sid));
                            cart.addCart(sid, sqty_array[position], checkStringLen(sfname,sname),simage, sunitcost);
                        } else {
                            cart.addCart(sid, sqty_array[position], checkStringLen(sfname,sname), simage, sunitcost);
                        }

                        qty.setText(sqty_array[position]);

                    } catch (Exception e) {
                    }
                    adapter.notifyDataSetChanged();

                }
            });
            img_remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Minus: at "0" or "1" the cart row is deleted and the quantity becomes "0".
                    // Above that the quantity is decremented, for example "5" to "4", and the cart
                    // row is rewritten. The delete needs sid to parse as an int.
                    if(sqty_array[position].contentEquals("0") || sqty_array[position].contentEquals("1"))
                    {
                        cart.deleteCartByProductID(Integer.parseInt(sid));
                        sqty_array[position] = "0";
                        qty.setText(sqty_array[position]);
                    } else {
                        int quantity = 0;

                        try {
                            quantity = Integer.valueOf(sqty_array[position]);
                        } catch (Exception e) { }

                        if (quantity>=1) {
                            quantity--;

                        } else {
                            quantity = 0;
                        }

                        try {
                            sqty_array[position] = String.valueOf(quantity);

                            if (cart.isProductAlreadyAdded(sid)) {
                                // replace the existing cart row with the new quantity
                                cart.deleteCartByProductID(Integer.parseInt(sid));
                                cart.addCart(sid, sqty_array[position], checkStringLen(sfname,sname),simage, sunitcost);
                            } else {
                                cart.addCart(sid, sqty_array[position], checkStringLen(sfname,sname), simage, sunitcost);
                            }

                            qty.setText(sqty_array[position]);

                        } catch (Exception e) {
                        }
                    }

                    adapter.notifyDataSetChanged();

                }
            });

            // Tapping the quantity opens a dialog where an exact amount can be typed.
            qty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openOptionsDialog(position, sid, sunitcost,checkStringLen(sfname,sname),simage);
                }
            });

            return itemView;
        }

        /**
         * A dialog for typing a quantity, prefilled with the cached value. Add with empty text
         * only dismisses, and "0" deletes the cart row. Any other text is stored as entered and
         * written to the cart, so a non-numeric entry later hides the order cost in getView.
         * Remove sets "0" and deletes the row, the back icon only dismisses, and every button
         * closes the dialog.
         */
        void openOptionsDialog(final int position, final String sid, final String sunit_cost, final String sname, final String simage) {
            final Dialog details = new Dialog(context);
            details.requestWindowFeature(Window.FEATURE_NO_TITLE);
            details.setCancelable(true);
            details.setContentView(R.layout.cart_qty);



            final EditText d_qty = (EditText) details.findViewById(R.id.qty);

            Button add = (Button) details.findViewById(R.id.add);
            Button remove = (Button) details.findViewById(R.id.remove);

            try {
                d_qty.setText(sqty_array[position]);
            } catch (Exception e) { }

            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(d_qty.getText().toString().length()>0) {
                        sqty_array[position] = d_qty.getText().toString();
                        if(sqty_array[position].contentEquals("0")) {
                            cart.deleteCartByProductID(Integer.parseInt(sid));
                            d_qty.setText(sqty_array[position]);
                        } else {
                            if (cart.isProductAlreadyAdded(sid)) {
                                // replace the existing cart row with the new quantity
                                cart.deleteCartByProductID(Integer.parseInt(sid));
                                cart.addCart(sid, sqty_array[position], sname, simage, sunit_cost);
                            } else {
                                cart.addCart(sid, sqty_array[position], sname, simage, sunit_cost);
                            }
                            d_qty.setText(sqty_array[position]);
                        }
                        adapter.notifyDataSetChanged();

                    }
                    details.dismiss();
                }
            });

            remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sqty_array[position] = "0";
                    d_qty.setText(sqty_array[position]);
                    adapter.notifyDataSetChanged();
                    cart.deleteCartByProductID(Integer.parseInt(sid));
                    details.dismiss();
                }
            });

            ImageView back = (ImageView) details.findViewById(R.id.backIcon);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    details.dismiss();
                }
            });

            details.show();
        }

        /**
         * Returns first_name unless it is empty, in which case it returns other_name; for example,
         * ("", "abc") gives "abc". first_name must not be null.
         */
        String checkStringLen(String first_name,String other_name)
        {

            String name = first_name;
            if(name.length()<1)
            {
                name = other_name;
            }

            return name;
        }
    }
}
