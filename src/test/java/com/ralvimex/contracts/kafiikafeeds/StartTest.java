/*
 * Starts the splash screen and checks that it opens MainActivity, stores the server's cost values
 * in the calcPrefs shared preferences and then finishes.
 */
package com.ralvimex.contracts.kafiikafeeds;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTest {
    @Test
    public void splashOpensHomeAndStoresServerCosts() {
        Splash splash = start(Splash.class);
        // A one-element array lets the lambda keep the intent it found, since a lambda can only
        // capture effectively final locals.
        final Intent[] opened = new Intent[1];
        waitFor(() -> (opened[0] = next(splash)) != null);
        assertOpens(MainActivity.class, opened[0]);
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences(GeneralValues.calcPrefs, Context.MODE_PRIVATE);
        // The costs may be stored after MainActivity opens, so the test waits for the key before
        // reading 2500 and 205000.
        waitFor(() -> prefs.contains(GeneralValues.docCostEachBird));
        assertEquals("2500", prefs.getString(GeneralValues.docCostEachBird, null));
        assertEquals("205000", prefs.getString(GeneralValues.estCostKLC, null));
        waitFor(splash::isFinishing);
    }
}
