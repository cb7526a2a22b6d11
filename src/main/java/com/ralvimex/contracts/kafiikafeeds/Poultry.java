/*
 * Menu screen for the poultry section, with a toolbar up button and one card. The card opens
 * ProductCatalogue titled Poultry Products, with the category extra set to the word "poultry"
 * rather than a number.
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

public class Poultry extends AppCompatActivity{

	CardView products;
	GeneralValues gv;
	UserFunctions uf;
	final Context context = this;
	
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poultry);
		
		uf = new UserFunctions();
		gv = new GeneralValues();
	
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
	    setSupportActionBar(toolbar);
	    try
	    {
	    	setTitle("Poultry");
	        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	        getSupportActionBar().setDisplayShowHomeEnabled(true);
	    }
	    catch(Exception e)
	    {
	    }
		
		products = (CardView) findViewById(R.id.products);
		products.setOnClickListener(new View.OnClickListener() {
	        
	        public void onClick(View arg0) {
	        	Intent iw = new Intent(Poultry.this, ProductCatalogue.class);
	        	iw.putExtra("title", "Poultry Products");
	        	// Sent as a String extra; ProductCatalogue receives this text value as the
	        	// category.
	        	iw.putExtra("category", "poultry");
	        	startActivity(iw);
	        }
	    });
        
	}

    // Handle back navigation on the toolbar
    public boolean onSupportNavigateUp() {
       // Up acts as back, and returning true marks the navigation as handled.
       onBackPressed();
       return true;
    }
}
