// Stand-in for Google Sign-In, a sign-in service that can't be had here: the sign-in intent opens no picker,
// and the result intent that comes back carries the account as the extras "email", "id" and "displayName".
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

/** The stand-in asks for nothing, so the options hold nothing. */
public final class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    public static final class Builder {
        public Builder(GoogleSignInOptions options) {
        }

        public Builder requestEmail() {
            return this;
        }

        public Builder requestScopes(Scope scope, Scope... more) {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }
}
