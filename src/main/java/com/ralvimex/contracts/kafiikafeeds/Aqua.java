/*
 * Shows a screen with a toolbar and two cards, each of which opens another activity. The brochure
 * card starts WebViewActivity with a title and a page name. The products card starts
 * ProductCatalogue with a title and a category code. Both cards hand over their data only as
 * intent extras.
 */
package com.ralvimex.contracts.kafiikafeeds;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;

public class Aqua extends AppCompatActivity {
    CardView brochure,products;
    UserFunctions uf;
    GeneralValues gv;
    final Context context = this;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aqua);
        uf = new UserFunctions();
        gv = new GeneralValues();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Setting toolbar as the ActionBar with setSupportActionBar() call
        setSupportActionBar(toolbar);
        // Any exception from the title or up-button setup is caught, so the screen still opens
        // without them.
        try {
            setTitle("Aqua");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }catch(Exception ex){}

        brochure = (CardView) findViewById(R.id.brochure);
        brochure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Aqua.this, WebViewActivity.class);
                intent.putExtra("title", "Tilapia");
                // The url extra is a bare page name, not a full address.
                intent.putExtra("url", "tilapia.html");
                startActivity(intent);
            }
        });
        products = (CardView) findViewById(R.id.products);
        products.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Aqua.this, ProductCatalogue.class);
                intent.putExtra("title", "Aqua Products");
                // The category is sent as the String "6", so the receiver must read it with
                // getStringExtra; getIntExtra would return its default value.
                intent.putExtra("category", "6");
                startActivity(intent);
            }
        });

    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed(); //callback to the previous activity.....here, onBackPressed() gets called automatically which leads to the termination of the activity....i.e. returns to the previous activity
        // Returning true tells the support library that the up action was handled.
        return true;
    }
}
