// Stand-in for Google Sign-In, a sign-in service that can't be had here: the sign-in intent opens no picker,
// and the result intent that comes back carries the account as the extras "email", "id" and "displayName".
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public final class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.SIGN_IN";

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }
}
