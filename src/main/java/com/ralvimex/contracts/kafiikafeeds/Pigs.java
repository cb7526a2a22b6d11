/*
 * Menu screen for the pig section, with a toolbar up button and two cards. The brochure card opens
 * WebViewActivity with the title Pigs and the page name pigs.html. The products card opens
 * ProductCatalogue with the title Pig Products and category "3".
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

public class Pigs extends AppCompatActivity{

	CardView products, brochure;
	GeneralValues gv;
	UserFunctions uf;
	final Context context = this;
	
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pigs);
		
		uf = new UserFunctions();
		gv = new GeneralValues();
	
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
	    setSupportActionBar(toolbar);
	    try
	    {
	    	setTitle("Pigs");
	        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	        getSupportActionBar().setDisplayShowHomeEnabled(true);
	    }
	    catch(Exception e)
	    {
	    }
		
		brochure = (CardView) findViewById(R.id.brochure);
		brochure.setOnClickListener(new View.OnClickListener() {
	        
	        public void onClick(View arg0) {
	
	        	Intent iw = new Intent(Pigs.this, WebViewActivity.class);
	        	iw.putExtra("title", "Pigs");
	        	iw.putExtra("url", "pigs.html");
	        	startActivity(iw);
	        }
	    });
		
		products = (CardView) findViewById(R.id.products);
		products.setOnClickListener(new View.OnClickListener() {
	        
	        public void onClick(View arg0) {
	        	Intent iw = new Intent(Pigs.this, ProductCatalogue.class);
	        	iw.putExtra("title", "Pig Products");
	        	// The category travels as a String extra, so the receiver must read it with
	        	// getString, not getInt.
	        	iw.putExtra("category", "3");
	        	startActivity(iw);
	        }
	    });
        
	}

    // Handle back navigation on the toolbar
    public boolean onSupportNavigateUp() {
       // Up behaves like the back key and returns true to mark the event handled.
       onBackPressed();
       return true;
    }
}
