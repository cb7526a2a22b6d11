/*
 * Installs MultiDex support as soon as the application's base context is attached, before other
 * app code runs.
 */
package com.ralvimex.contracts.kafiikafeeds;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

public class MyApp extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
    }
}
