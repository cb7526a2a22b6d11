package com.ralvimex.contracts.kafiikafeeds;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.FeedServer;

/**
 * The README's start command: Robolectric hosts the app as Android would. It starts the server
 * stand-in on this machine (port from server.port), then the manifest's launcher activity, lets
 * its splash pass and prints what the screen it opens shows. Run by name only.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void start() throws Exception {
        FeedServer server = new FeedServer(Integer.parseInt(System.getProperty("server.port", "8080")),
                FeedServer.DATA);
        GeneralValues.serverUrl = "http://localhost:" + server.getPort() + "/";
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity splash = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
            System.out.println("Started " + app.getClass().getSimpleName() + " and " + splash.getLocalClassName());
            Intent next;
            while ((next = shadowOf(splash).getNextStartedActivity()) == null) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            Activity home = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            System.out.println("Opened " + home.getLocalClassName() + ", which shows:");
            System.out.print(AppTest.texts(home.getWindow().getDecorView()));
        } finally {
            server.stop();
        }
    }
}
