/*
 * Shows a splash layout for about 2.5 seconds, then opens MainActivity and finishes itself. In
 * parallel, when the network is up, variables() fetches eight string values and saves them into
 * the calcPrefs shared preferences. The timer does not wait for that fetch, so MainActivity may
 * start before the values are saved.
 */
package com.ralvimex.contracts.kafiikafeeds;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class Splash extends AppCompatActivity {

    GeneralValues gv;
    SharedPreferences calcPref;
    SharedPreferences.Editor calcPrefEditor;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        gv = new GeneralValues();
        calcPref = getSharedPreferences(GeneralValues.calcPrefs,
                Context.MODE_PRIVATE);
        calcPrefEditor = calcPref.edit();

        // Without a network nothing is fetched, and any values saved on an earlier run stay in
        // place.
        if(Utils.isNetworkAvailable(Splash.this))
        {
            new Thread(new Runnable() {
                public void run() {
                    variables();
                }
            }).start();
        }

        // Sleeps in 100 ms steps until 2500 ms have passed, then starts MainActivity. finish runs
        // in finally, so the splash closes even if the sleep is interrupted and MainActivity is
        // never started.
        Thread splashThread = new Thread() {
            public void run() {
                try {
                    int waited = 0;
                    int splashTime = 2500;
                    // Splash screen pause time
                    while (waited < splashTime) {
                        sleep(100);
                        waited += 100;
                    }

                    Intent intent = new Intent(Splash.this,
                            MainActivity.class);
                    startActivity(intent);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    Splash.this.finish();
                }
            }
        };

        splashThread.start();
    }

    /**
     * Requests the values and, only when success is 1, copies eight strings into the editor and
     * commits them in one synchronous write on this worker thread. A missing key throws
     * JSONException before commit, so none of that batch is saved. Parse and null-pointer failures
     * are dropped silently.
     */
    void variables() {
        try {

            UserFunctions userFunction = new UserFunctions();
            String result = userFunction.variables();
            try {
                JSONObject jsonObj = new JSONObject(result);
                int success =  jsonObj.getInt("success");
                if(success==1) {

                    calcPrefEditor.putString(GeneralValues.estCostGaldus, jsonObj.getString("estCostGaldus"));
                    calcPrefEditor.putString(GeneralValues.estCostKBC, jsonObj.getString("estCostKBC"));
                    calcPrefEditor.putString(GeneralValues.estCostKLC, jsonObj.getString("estCostKLC"));
                    calcPrefEditor.putString(GeneralValues.galdusCostEachKg, jsonObj.getString("galdusCostEachKg"));
                    calcPrefEditor.putString(GeneralValues.kbc30CostEachKg, jsonObj.getString("kbc30CostEachKg"));
                    calcPrefEditor.putString(GeneralValues.brokenMaizeEachKg, jsonObj.getString("brokenMaizeEachKg"));
                    calcPrefEditor.putString(GeneralValues.maizeBranEachKg, jsonObj.getString("maizeBranEachKg"));
                    calcPrefEditor.putString(GeneralValues.docCostEachBird, jsonObj.getString("docCostEachBird"));
                    calcPrefEditor.commit();

                }

            } catch (JSONException e) {
            }

        } catch (NullPointerException e1) {
        }

    }
}
