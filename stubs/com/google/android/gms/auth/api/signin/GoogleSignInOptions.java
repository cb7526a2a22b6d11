// Stand-in for Google Sign-In, a sign-in service that can't be had here: the sign-in intent opens no picker,
// and the result intent that comes back carries the account as the extras "email", "id" and "displayName".
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.List;

public final class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false, new ArrayList<Scope>());

    final boolean email;
    final List<Scope> scopes;

    GoogleSignInOptions(boolean email, List<Scope> scopes) {
        this.email = email;
        this.scopes = scopes;
    }

    public static final class Builder {
        private boolean email;
        private final List<Scope> scopes = new ArrayList<>();

        public Builder(GoogleSignInOptions options) {
            email = options.email;
            scopes.addAll(options.scopes);
        }

        public Builder requestEmail() {
            email = true;
            return this;
        }

        public Builder requestScopes(Scope scope, Scope... more) {
            scopes.add(scope);
            for (Scope s : more)
                scopes.add(s);
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(email, scopes);
        }
    }
}
