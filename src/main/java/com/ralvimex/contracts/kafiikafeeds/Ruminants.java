/*
 * Shows the ruminants menu screen. Its products card opens ProductCatalogue titled Ruminant
 * Products for category "4", and its toolbar up arrow acts as back.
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

public class Ruminants extends AppCompatActivity {

    UserFunctions uf;
    CardView products;
    final Context context = this;

    GeneralValues gv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ruminants);
        uf = new UserFunctions();
        gv = new GeneralValues();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // If there is no action bar, the call below throws and the exception is ignored, leaving
        // the screen without the up arrow.
        try {
            setTitle("Ruminants");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        } catch (Exception e) { }

        products = (CardView)findViewById(R.id.products);
        products.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ruminants.this, ProductCatalogue.class);
                intent.putExtra("title","Ruminant Products");
                // The category travels as a string extra; ProductCatalogue reads it with getString
                // and passes it to its products request.
                intent.putExtra("category","4");

                startActivity(intent);
            }
        });


    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
