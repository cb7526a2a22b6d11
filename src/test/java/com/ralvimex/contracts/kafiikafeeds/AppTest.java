package com.ralvimex.contracts.kafiikafeeds;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.function.BooleanSupplier;

import server.FeedServer;

/** Runs each test against a fresh server stand-in on a free port, with the base URL pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    FeedServer server;

    @Before
    public void startServer() throws Exception {
        server = new FeedServer(0, FeedServer.DATA);
        GeneralValues.serverUrl = "http://localhost:" + server.getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Lets the main looper run until the condition holds, for at most ten seconds. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stores the server's demo user, id 1, as the signed-in user. */
    static void signIn() {
        new DatabaseHandler(RuntimeEnvironment.getApplication()).addUser("1", "Demo Farmer", "", "+256772000001");
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** The activity the screen started last, or null; it is taken off the list. */
    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static void assertOpens(Class<?> expected, Intent intent) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    static void waitForRows(Activity screen, int rows) {
        ListView list = screen.findViewById(R.id.lv);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Every text a view and its children show, one a line. */
    static String texts(View view) {
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            StringBuilder all = new StringBuilder();
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
                all.append(texts(list.getAdapter().getView(i, null, list)));
            return all.toString();
        }
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE)
            return ((TextView) view).getText() + "\n";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                all.append(texts(((ViewGroup) view).getChildAt(i)));
        return all.toString();
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    static String dialogText() {
        return texts(latestDialog().getWindow().getDecorView());
    }

    /** Taps the alert's positive button, as its Dismiss or Ok. */
    static void dismissAlert() {
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the item at the position of the list popup the screen opened last. */
    static void pickFromPopup(Activity activity, int position) {
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE))).getViews();
        ListView list = find(windows.get(windows.size() - 1), ListView.class);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            V found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** The list's row at the position, as the list itself would show it. */
    static View row(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.lv);
        return list.getAdapter().getView(position, null, list);
    }
}
