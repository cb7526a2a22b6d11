/*
 * Robolectric tests drive the product catalogue and cart screens against the stub server held in
 * the inherited server field, and check shown prices, stored cart quantities, the order request
 * and the records the server keeps. The static helpers open a catalogue for one category and wait
 * until it has loaded, then click a control inside a given list row or read that row's text. The
 * cart outlives a single screen: the last test fills it in one catalogue and reads it back in
 * CartOrdaSummary after opening another catalogue.
 */
package com.ralvimex.contracts.kafiikafeeds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class OrderTest extends AppTest {
    /**
     * Opens the catalogue with the title and category extras, then blocks until the adapter exists
     * and counts as many rows as screen.rows holds, so callers can tap any loaded row straight
     * away.
     */
    static ProductCatalogue catalogue(String category) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductCatalogue.class)
                .putExtra("title", "Products").putExtra("category", category);
        ProductCatalogue screen = start(ProductCatalogue.class, intent);
        waitFor(() -> screen.adapter != null && screen.adapter.getCount() == screen.rows.length());
        return screen;
    }

    /**
     * Clicks the view with id control inside the row at position, so add, remove, qty and formula
     * are driven per product as a user would drive them.
     */
    static void tap(ProductCatalogue screen, int position, int control) {
        row(screen, position).findViewById(control).performClick();
    }

    static String rowText(ProductCatalogue screen, int position) {
        return texts(row(screen, position));
    }

    @Test
    public void catalogueListsTheCategoryAndKeepsQuantitiesInTheCart() {
        // Poultry holds four products, and row 0 lists its fields one per line, ending with a unit
        // price of UGX 4,400.
        ProductCatalogue screen = catalogue("poultry");
        assertEquals(4, screen.adapter.getCount());
        assertTrue(rowText(screen, 0).contains("Galdus Chick Pellets\nGaldus Pellets\nPoultry\nUnit Qty: 1 kg\nUGX 4,400\n"));
        // Two adds give quantity 2, so the row total is 2 × 4,400 = 8,800.0; one remove then
        // leaves 1 in the cart under product id 1.
        tap(screen, 0, R.id.add);
        tap(screen, 0, R.id.add);
        assertTrue(rowText(screen, 0).contains("UGX 8,800.0\n"));
        tap(screen, 0, R.id.remove);
        assertEquals("1", screen.cart.getProductQty("1"));

        // The quantity control opens a dialog for typing a quantity: 12 of product 4 shows
        // 18,000.0, so 1,500 each, and the cart total is 4,400 + 18,000 = 22400.0, with no
        // grouping commas.
        tap(screen, 3, R.id.qty);
        Dialog typed = latestDialog();
        ((EditText) typed.findViewById(R.id.qty)).setText("12");
        typed.findViewById(R.id.add).performClick();
        assertEquals("12", screen.cart.getProductQty("4"));
        assertTrue(rowText(screen, 3).contains("Layers Mash\n"));
        assertTrue(rowText(screen, 3).contains("\n12\n"));
        assertTrue(rowText(screen, 3).contains("UGX 18,000.0\n"));
        assertEquals("22400.0", screen.cart.getTotal());

        // The dialog's remove takes product 4 out entirely, leaving only product 1's row.
        tap(screen, 3, R.id.qty);
        latestDialog().findViewById(R.id.remove).performClick();
        assertEquals(1, screen.cart.getRowCount());
    }

    @Test
    public void formulaLinkOpensOnlyARealFormula() {
        ProductCatalogue screen = catalogue("poultry");
        // FeedServer's products answer puts default.pdf on any product that has no formula, and
        // the test expects row 0's link to stay hidden, while row 2's klc20.pdf opens as a view
        // under the server's address.
        assertEquals(View.GONE, row(screen, 0).findViewById(R.id.formula).getVisibility());
        tap(screen, 2, R.id.formula);
        assertEquals("http://localhost:8080/formula/klc20.pdf", next(screen).getDataString());
    }

    @Test
    public void proceedNeedsAUserAndProducts() {
        // The stub server also matches a category by its category_id, so "6" selects products by
        // number rather than by name.
        ProductCatalogue screen = catalogue("6");
        // Proceed checks for a user before the cart: with nobody signed in it opens Login even
        // though the cart is empty, once signed in an empty cart only gives a toast, and one added
        // product opens the cart summary.
        screen.findViewById(R.id.proceed).performClick();
        assertOpens(Login.class, next(screen));
        signIn();
        screen.findViewById(R.id.proceed).performClick();
        assertEquals("Please add products to order", ShadowToast.getTextOfLatestToast());
        tap(screen, 1, R.id.add);
        screen.findViewById(R.id.proceed).performClick();
        assertOpens(CartOrdaSummary.class, next(screen));
    }

    @Test
    public void cartSendsTheOrderRequestAndEmptiesOnDismiss() {
        signIn();
        // "default" matches every product on the stub server, so rows 4, 6 and 8 are three
        // distinct products; row 8, tapped twice, is product 9 with quantity 2.
        ProductCatalogue screen = catalogue("default");
        tap(screen, 4, R.id.add);
        tap(screen, 8, R.id.add);
        tap(screen, 8, R.id.add);
        tap(screen, 6, R.id.add);
        // Another catalogue opens before the summary, and the summary still counts three products,
        // so the cart is not tied to the screen that filled it.
        catalogue("poultry");
        CartOrdaSummary cart = start(CartOrdaSummary.class);
        assertEquals("3", text(cart, R.id.counter));
        assertEquals("Sub Total: UGX 13,300.0", text(cart, R.id.subtotal));
        assertEquals(3, ((ListView) cart.findViewById(R.id.lv)).getAdapter().getCount());
        // Removing the first row drops the counter to 2, and those two products are what the order
        // sends.
        row(cart, 0).findViewById(R.id.remove).performClick();
        assertEquals("2", text(cart, R.id.counter));
        assertTrue(texts(row(cart, 1)).contains("Kafiika Pig Starter Pellets\n"));

        cart.findViewById(R.id.proceed).performClick();
        Dialog request = latestDialog();
        // Sending with no details is refused with a toast; the checkbox then fills the phone field
        // with the signed-in user's number.
        request.findViewById(R.id.request).performClick();
        assertEquals("Please briefly explain your order request", ShadowToast.getTextOfLatestToast());
        ((EditText) request.findViewById(R.id.details)).setText("Deliver to Gulu");
        request.findViewById(R.id.checkBox).performClick();
        assertEquals("+256772000001", ((EditText) request.findViewById(R.id.phone)).getText().toString());
        request.findViewById(R.id.request).performClick();
        // The test waits until an AlertDialog containing "Success." is showing, because the
        // server's answer comes back later.
        waitFor(() -> latestDialog() instanceof AlertDialog && dialogText().contains("Success."));

        // The stub server stored one order for user 1 with the typed details and phone, and one
        // item record for each remaining cart product.
        Map<String, String> order = server.find("order", "uid", "1");
        assertEquals("Deliver to Gulu", order.get("details"));
        assertEquals("+256772000001", order.get("phone"));
        assertEquals(2, server.where("item", "oid", order.get("id")).size());
        assertEquals("2", server.find("item", "pdt", "9").get("qty"));

        // Dismissing the success alert empties the cart and finishes the summary screen.
        dismissAlert();
        assertEquals(0, cart.cart.getRowCount());
        assertTrue(cart.isFinishing());
    }

    @Test
    public void noServerListeningOffersARetry() {
        // With the server stopped the product load fails, and the catalogue shows its error view
        // as a retry prompt instead of the list.
        server.stop();
        ProductCatalogue screen = start(ProductCatalogue.class);
        waitFor(() -> screen.error.getVisibility() == View.VISIBLE);
        assertEquals("Click to retry loading", screen.error.getText().toString());
    }
}
