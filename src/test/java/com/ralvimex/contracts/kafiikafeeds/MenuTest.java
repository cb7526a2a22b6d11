/*
 * Checks navigation from the home screen and from the section screens by clicking a view and
 * reading the Intent it started; only the brochure page is actually launched. The last test also
 * reads the bundled asset, to confirm that the page the WebView loads is the packaged one.
 */
package com.ralvimex.contracts.kafiikafeeds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.Scanner;

public class MenuTest extends AppTest {
    /**
     * next removes the Intent from the started list, so each click's Intent is read exactly once.
     */
    static Intent click(Activity screen, int card) {
        screen.findViewById(card).performClick();
        return next(screen);
    }

    @Test
    public void homeCardsOpenTheirSectionsAndAskForLoginFirst() {
        MainActivity home = start(MainActivity.class);
        assertOpens(Poultry.class, click(home, R.id.poultry));
        assertOpens(Pigs.class, click(home, R.id.pigs));
        assertOpens(Ruminants.class, click(home, R.id.ruminants));
        assertOpens(Aqua.class, click(home, R.id.aqua));
        assertOpens(BroilersFeedCalculator.class, click(home, R.id.broilers));
        assertOpens(LayersFeedCalculator.class, click(home, R.id.layers));
        assertOpens(Tips.class, click(home, R.id.tips));
        assertOpens(FAQS.class, click(home, R.id.faqs));
        assertOpens(Branches.class, click(home, R.id.branches));
        // With no stored user, both account cards open Login.
        assertOpens(Login.class, click(home, R.id.orders));
        assertOpens(Login.class, click(home, R.id.inquiries));

        // Once a user row exists, the same cards open their own screens, because the check runs on
        // each tap.
        new DatabaseHandler(home).addUser("1", "Demo Farmer", "farmer@example.com", "+256772000001");
        assertOpens(MyOrders.class, click(home, R.id.orders));
        assertOpens(MyInquiries.class, click(home, R.id.inquiries));
    }

    @Test
    public void sectionCardsOpenTheCatalogueOfTheirCategoryOrTheBrochure() {
        // Each pair is a section screen and the category extra its products view must send;
        // Poultry sends a name while the others send numbers.
        Object[][] sections = {{Poultry.class, "poultry"}, {Pigs.class, "3"}, {Ruminants.class, "4"}, {Aqua.class, "6"}};
        for (Object[] section : sections) {
            // The unchecked cast is needed because the array holds Objects.
            Intent products = click(start((Class<? extends Activity>) section[0]), R.id.products);
            assertOpens(ProductCatalogue.class, products);
            assertEquals(section[1], products.getStringExtra("category"));
        }
        assertEquals("pigs.html", click(start(Pigs.class), R.id.brochure).getStringExtra("url"));
        assertEquals("tilapia.html", click(start(Aqua.class), R.id.brochure).getStringExtra("url"));
    }

    @Test
    public void brochureShowsTheBundledPage() throws Exception {
        Intent brochure = click(start(Aqua.class), R.id.brochure);
        WebViewActivity page = start(WebViewActivity.class, brochure);
        // The url extra is a bare file name, which the web screen loads from the app's assets.
        assertEquals("file:///android_asset/tilapia.html",
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals("Tilapia", page.getTitle());
        try (InputStream html = RuntimeEnvironment.getApplication().getAssets().open("tilapia.html")) {
            // The \A delimiter makes Scanner return the whole stream as one token.
            assertTrue(new Scanner(html).useDelimiter("\\A").next().contains("<title>Tilapia</title>"));
        }
    }
}
