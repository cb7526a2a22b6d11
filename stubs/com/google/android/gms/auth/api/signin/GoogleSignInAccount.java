// Stand-in for Google Sign-In, a sign-in service that can't be had here: the sign-in intent opens no picker,
// and the result intent that comes back carries the account as the extras "email", "id" and "displayName".
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {
    private final String email, id, displayName;

    GoogleSignInAccount(String email, String id, String displayName) {
        this.email = email;
        this.id = id;
        this.displayName = displayName;
    }

    public String getEmail() {
        return email;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }
}
