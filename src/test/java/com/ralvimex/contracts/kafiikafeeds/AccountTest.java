/*
 * Tests the signed-in user's orders, inquiries and inquiry chat against the server that AppTest
 * starts. Each test first stores user 1 locally, may create data straight through UserFunctions,
 * starts a screen, waits for its list to fill, and reads the rows back as text. A click that opens
 * another screen is checked through the Intent it started, which is then launched by hand.
 */
package com.ralvimex.contracts.kafiikafeeds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {
    /**
     * Waits until the screen shows its retry view, then compares that view's text, which is where
     * these screens report an empty result.
     */
    static void waitForError(Activity screen, String message) {
        TextView error = screen.findViewById(R.id.retry);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(message, error.getText().toString());
    }

    @Test
    public void myOrdersListTheUsersOrdersAndOpenTheirItems() {
        signIn();
        // The order is posted before the screen starts, so MyOrders finds it on its first load.
        new UserFunctions().make_order("For my layers", "+256772000001",
                "{\"orders\":[{\"pdt\":\"4\", \"qty\":\"3\"},{\"pdt\":\"1\", \"qty\":\"2\"}]}", "1");
        MyOrders orders = start(MyOrders.class);
        waitForRows(orders, 1);
        String row = texts(row(orders, 0));
        // Only the prefix is compared because the row goes on past "Sent: ".
        assertTrue(row, row.startsWith("Order 1\nDetails: For my layers\nBudget: 13300\nSent: "));
        row(orders, 0).performClick();
        Intent items = next(orders);
        // Tapping a row passes the order id as the extra id, and the same Intent then starts
        // OrderCart.
        assertEquals("1", items.getStringExtra("id"));
        OrderCart cart = start(OrderCart.class, items);
        waitForRows(cart, 2);
        assertEquals("Product: Layers Mash\nQuantity: 3\n", texts(row(cart, 0)));
        assertEquals("Product: Galdus Pellets\nQuantity: 2\n", texts(row(cart, 1)));
    }

    @Test
    public void aUserWithoutOrdersIsToldSo() {
        signIn();
        waitForError(start(MyOrders.class), "You have no orders");
    }

    @Test
    public void inquiriesListAndANewOneIsSent() {
        signIn();
        MyInquiries inquiries = start(MyInquiries.class);
        waitForRows(inquiries, 1);
        assertTrue(texts(row(inquiries, 0)).startsWith("Layers feed prices\nDetails: What does a bag"));
        inquiries.findViewById(R.id.fab).performClick();
        Dialog form = latestDialog();
        ((EditText) form.findViewById(R.id.title)).setText("Pig feed");
        // The first tap, with only a title filled in, must be refused with a toast rather than
        // sent.
        form.findViewById(R.id.request).performClick();
        assertEquals("Please enter all the details", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.details)).setText("Which feed for weaners?");
        form.findViewById(R.id.request).performClick();
        waitFor(() -> dialogText().contains("Your inquiry has been sent"));
        dismissAlert();
        // Dismissing the sent alert closes the screen, and a fresh one then lists two inquiries.
        assertTrue(inquiries.isFinishing());
        waitForRows(start(MyInquiries.class), 2);
    }

    @Test
    public void chatShowsStaffRepliesAndTheUsersOwnMessages() {
        signIn();
        MyInquiries inquiries = start(MyInquiries.class);
        waitForRows(inquiries, 1);
        row(inquiries, 0).performClick();
        Intent open = next(inquiries);
        InquiryReplies chat = start(InquiryReplies.class, open);
        waitForRows(chat, 2);
        assertTrue(texts(row(chat, 0)).startsWith("You\n"));
        // The user's own messages align right and staff replies align left; only the horizontal
        // bits of the gravity are compared.
        assertEquals(Gravity.RIGHT, ((LinearLayout) row(chat, 0)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertTrue(texts(row(chat, 1)).startsWith("Kafiika Staff\nA 50 kg bag"));
        assertEquals(Gravity.LEFT, ((LinearLayout) row(chat, 1)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);

        chat.findViewById(R.id.fab).performClick();
        // An empty message is refused with a toast before anything is posted.
        assertEquals("Please enter message", ShadowToast.getTextOfLatestToast());
        ((EditText) chat.findViewById(R.id.editText)).setText("Thank you");
        chat.findViewById(R.id.fab).performClick();
        waitFor(() -> dialogText().contains("Your reply has been sent"));
        dismissAlert();
        // Restarting with the same Intent reloads the chat, which now ends with the new reply.
        InquiryReplies again = start(InquiryReplies.class, open);
        waitForRows(again, 3);
        assertTrue(texts(row(again, 2)).startsWith("You\nThank you\nSent: "));
    }

    @Test
    public void anInquiryWithoutRepliesHasNoChat() {
        signIn();
        new UserFunctions().make_inquiry("Fish feed", "Do you sell catfish starter?", "1", "");
        // The screen is opened directly with id 2, without going through the list.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), InquiryReplies.class).putExtra("id", "2");
        waitForError(start(InquiryReplies.class, open), "No chat");
    }
}
