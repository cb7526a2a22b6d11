/*
 * Wires the home screen's cards to the screens they open. onCreate inflates the layout, installs
 * the toolbar as the action bar, then registers one click listener per card through openOnClick.
 * Cards registered with needsUser true check the local user table on every tap, so a user stored
 * after the screen opened takes effect without recreating the activity.
 */
package com.ralvimex.contracts.kafiikafeeds;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

/**
 * Home screen opened by Splash. Each card opens one section. My Orders and My Inquiries need a
 * stored user and open Login when there is none.
 */
public class MainActivity extends AppCompatActivity {
    UserFunctions uf;
    final Context context = this;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // uf must be set before any card is tapped, since every listener that needs a user calls
        // it.
        uf = new UserFunctions();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        try {
            setTitle("Kafiika Feeds");
        } catch (Exception ex) {}

        openOnClick(R.id.poultry, Poultry.class, false);
        openOnClick(R.id.pigs, Pigs.class, false);
        openOnClick(R.id.ruminants, Ruminants.class, false);
        openOnClick(R.id.aqua, Aqua.class, false);
        openOnClick(R.id.broilers, BroilersFeedCalculator.class, false);
        openOnClick(R.id.layers, LayersFeedCalculator.class, false);
        openOnClick(R.id.tips, Tips.class, false);
        openOnClick(R.id.faqs, FAQS.class, false);
        openOnClick(R.id.branches, Branches.class, false);
        openOnClick(R.id.orders, MyOrders.class, true);
        openOnClick(R.id.inquiries, MyInquiries.class, true);
    }

    /**
     * screen and needsUser are final so the anonymous listener can capture them; the user check
     * runs at click time, not when the listener is registered.
     */
    void openOnClick(int card, final Class<?> screen, final boolean needsUser) {
        findViewById(card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Short-circuit: isUserLoggedIn, which opens the database, is only called for
                // cards registered with needsUser true.
                if (needsUser && !uf.isUserLoggedIn(context)) {
                    startActivity(new Intent(MainActivity.this, Login.class));
                } else {
                    startActivity(new Intent(MainActivity.this, screen));
                }
            }
        });
    }
}
