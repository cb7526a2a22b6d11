/*
 * Drives the Login screen through its flows: picking a country code, signing up a new number,
 * signing in a known one, rejecting empty or short input, and Google sign-in through social_login.
 * Each successful path is checked by the screen finishing and by what it leaves in the local user
 * table, read through DatabaseHandler.
 */
package com.ralvimex.contracts.kafiikafeeds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {
    static EditText field(Activity screen, int id) {
        return screen.findViewById(id);
    }

    /**
     * Counts the rows in the local user table, which shows whether a sign-in stored anyone.
     */
    static int users(Activity screen) {
        return new DatabaseHandler(screen).getRowCount();
    }

    @Test
    public void newPhoneSignsUpAndAKnownPhoneSignsInWithItsPassword() {
        Login login = start(Login.class);
        login.findViewById(R.id.code).performClick();
        // Position 0 of the picker is Uganda, the first entry of the country list.
        pickFromPopup(login, 0);
        assertEquals("+256", field(login, R.id.code).getText().toString());
        assertEquals(R.drawable.flag_ug,
                shadowOf(((ImageView) login.findViewById(R.id.flag)).getDrawable()).getCreatedFromResId());
        field(login, R.id.phone).setText("0772123456");
        login.findViewById(R.id.login).performClick();
        // A number the server doesn't know reveals the name field and turns the button into Create
        // Account.
        waitFor(() -> login.findViewById(R.id.nameHolder).getVisibility() == View.VISIBLE);
        assertTrue(dialogText().contains("New number"));
        assertEquals("Create Account", text(login, R.id.login));
        field(login, R.id.name).setText("James Okello");
        field(login, R.id.password).setText("secret");
        login.findViewById(R.id.login).performClick();
        waitFor(login::isFinishing);
        assertEquals("James Okello", new DatabaseHandler(login).getUserDetails().get("k_name"));
        assertEquals("+256772123456", new DatabaseHandler(login).getUserDetails().get("k_phone"));

        // A new Login screen is prefilled from the stored user, with the code and the number split
        // apart.
        Login again = start(Login.class);
        assertEquals("+256", field(again, R.id.code).getText().toString());
        assertEquals("772123456", field(again, R.id.phone).getText().toString());
        again.findViewById(R.id.login).performClick();
        waitFor(() -> again.findViewById(R.id.passwordHolder).getVisibility() == View.VISIBLE);
        field(again, R.id.password).setText("wrong");
        again.findViewById(R.id.login).performClick();
        // latestDialog can be null before any dialog has shown, so it is checked before its text
        // is read.
        waitFor(() -> latestDialog() != null && dialogText().contains("Login failed"));
        assertTrue(dialogText().contains("Wrong phone number or password"));
        // A failed login stores nothing, so the count stays at one.
        assertEquals(1, users(again));
        field(again, R.id.password).setText("secret");
        again.findViewById(R.id.login).performClick();
        waitFor(again::isFinishing);
        // Signing in again adds a second row rather than replacing the first.
        assertEquals(2, users(again));

        DatabaseHandler users = new DatabaseHandler(again);
        // After onUpgrade from version 1 to 2, adding one user leaves exactly one row.
        users.onUpgrade(users.getWritableDatabase(), 1, 2);
        users.addUser("2", "James Okello", "", "+256772123456");
        assertEquals(1, users(again));
    }

    @Test
    public void emptyFieldsAreRequiredAndTheCodeMustBeListed() {
        Login login = start(Login.class);
        login.findViewById(R.id.login).performClick();
        // Validation stops at the first bad field, starting with the country code, then the phone.
        assertEquals("Invalid Country code", field(login, R.id.code).getError().toString());
        field(login, R.id.code).setText("+256");
        login.findViewById(R.id.login).performClick();
        assertEquals("Required", field(login, R.id.phone).getError().toString());
        // The signup control switches to the sign-up form, which adds the name checks.
        login.findViewById(R.id.signup).performClick();
        field(login, R.id.phone).setText("772999999");
        login.findViewById(R.id.login).performClick();
        assertEquals("Required", field(login, R.id.name).getError().toString());
        field(login, R.id.name).setText("Ann");
        login.findViewById(R.id.login).performClick();
        // A single word is rejected as not a full name.
        assertEquals("Enter Full Names", field(login, R.id.name).getError().toString());
    }

    @Test
    public void googleAccountLogsInThroughSocialLogin() {
        Login login = start(Login.class);
        login.findViewById(R.id.sign_in_button).performClick();
        Intent signIn = next(login);
        // A cancelled Google result only shows a toast; the screen stays open.
        shadowOf(login).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        assertEquals("No account. Unable to login with Gmail, 290", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.sign_in_button).performClick();
        // The OK result carries email, id and displayName extras, which end up in the local user
        // and in the server's record under gid.
        shadowOf(login).receiveResult(next(login), Activity.RESULT_OK, new Intent()
                .putExtra("email", "grace@example.com").putExtra("id", "g-42").putExtra("displayName", "Grace Akello"));
        waitFor(login::isFinishing);
        assertEquals("Grace Akello", new DatabaseHandler(login).getUserDetails().get("k_name"));
        assertEquals("grace@example.com", server.find("user", "gid", "g-42").get("email"));
    }
}
