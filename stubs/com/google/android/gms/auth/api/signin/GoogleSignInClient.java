// Google sign-in stand-in: the client that starts sign-in and signs out
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.example.stubs.StubActivity;

public class GoogleSignInClient {
    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    public Intent getSignInIntent() {
        GoogleSignIn.requested = options;
        return StubActivity.intent(context, "Google", null);
    }

    /**
     * Returns nothing here; Google's signOut returns a Task to await.
     */
    public void signOut() {
        GoogleSignIn.lastAccount = null;
    }
}
