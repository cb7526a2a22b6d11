/*
 * Checks the Tips, FAQS and Branches lists loaded from the server and what tapping a row opens: a
 * detail dialog for tips and FAQs, and a map screen for branches.
 */
package com.ralvimex.contracts.kafiikafeeds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

public class InfoTest extends AppTest {
    /**
     * Starts the screen and waits until its list holds exactly rows items; any other count fails
     * after the ten-second wait.
     */
    static <T extends Activity> T loaded(Class<T> screen, int rows) {
        T activity = start(screen);
        waitForRows(activity, rows);
        return activity;
    }

    @Test
    public void tipsListAndOpenTheirDetails() {
        Tips tips = loaded(Tips.class, 3);
        assertTrue(texts(row(tips, 1)).startsWith("Store feed dry\nKeep bags off the floor"));
        assertTrue(texts(row(tips, 1)).endsWith("Kafiika Nutritionist\n"));
        row(tips, 1).performClick();
        assertEquals("Store feed dry", ((TextView) latestDialog().findViewById(R.id.title)).getText().toString());
        assertEquals("Kafiika Nutritionist", ((TextView) latestDialog().findViewById(R.id.author)).getText().toString());
    }

    @Test
    public void faqsListQuestionsAndOpenTheAnswer() {
        FAQS faqs = loaded(FAQS.class, 3);
        // A FAQ row shows only its question; the answer appears only in the dialog.
        assertEquals("Do you deliver?\n", texts(row(faqs, 1)));
        row(faqs, 1).performClick();
        assertEquals("Do you deliver?\nYes, our branches deliver within their region. Ask the shopkeeper of the nearest branch.\n",
                dialogText());
    }

    @Test
    public void branchesListAndOpenTheirMap() {
        Branches branches = loaded(Branches.class, 3);
        assertEquals("Mbarara\nWestern\nHigh Street 4\nSupervisor: Peter Mugisha\nPhone: +256700100300\n\n"
                + "Shopkeeper: Ann Kyomuhendo\nPhone: +256700100301\n", texts(row(branches, 1)));
        // The branch row starts MapActivity, and the test launches it with that same Intent to
        // read the map.
        row(branches, 1).performClick();
        Intent map = next(branches);
        assertOpens(MapActivity.class, map);
        MapActivity screen = start(MapActivity.class, map);
        View mapView = screen.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        // The map fragment fills in later, so the test waits for any text before comparing the
        // branch name and coordinates.
        waitFor(() -> texts(mapView).length() > 0);
        assertEquals("Mbarara (-0.60716, 30.654503)\n\n", texts(mapView));
    }
}
