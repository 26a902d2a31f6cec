// Google sign-in stand-in: what a sign-in asks for
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.Games;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(Collections.<Scope>emptySet(), false, false);
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions(Collections.singleton(Games.SCOPE_GAMES_LITE), false, false);

    final Set<Scope> scopes;
    final boolean idToken;
    final boolean email;

    private GoogleSignInOptions(Set<Scope> scopes, boolean idToken, boolean email) {
        this.scopes = scopes;
        this.idToken = idToken;
        this.email = email;
    }

    public static class Builder {
        private final Set<Scope> scopes;
        private boolean idToken;
        private boolean email;

        public Builder(GoogleSignInOptions options) {
            scopes = new HashSet<>(options.scopes);
            idToken = options.idToken;
            email = options.email;
        }

        /**
         * Changes nothing here, unlike Google's builder, which adds the ID request.
         */
        public Builder requestId() {
            return this;
        }

        /**
         * The server client id is ignored; Google's builder keeps it.
         */
        public Builder requestIdToken(String serverClientId) {
            idToken = true;
            return this;
        }

        public Builder requestEmail() {
            email = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(scopes, idToken, email);
        }
    }
}
