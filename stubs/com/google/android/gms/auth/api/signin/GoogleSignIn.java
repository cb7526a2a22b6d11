// Stand-in for Google Sign-In, a sign-in service that can't be had here: the sign-in intent opens no picker,
// and the result intent that comes back carries the account as the extras "email", "id" and "displayName".
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    /** Status of a sign-in that came back without an account (the user left the flow). */
    public static final int SIGN_IN_CANCELLED = 12501;

    private static GoogleSignInAccount lastAccount;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    /** The last account a sign-in result carried in this process, else null. */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastAccount;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra("email") == null)
            return new Task<>(null, new ApiException(SIGN_IN_CANCELLED));
        lastAccount = new GoogleSignInAccount(data.getStringExtra("email"), data.getStringExtra("id"),
                data.getStringExtra("displayName"));
        return new Task<>(lastAccount, null);
    }
}
