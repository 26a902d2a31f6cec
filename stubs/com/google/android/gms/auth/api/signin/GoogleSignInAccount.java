// Google sign-in stand-in: a signed-in account (the stand-in accounts have no photo)
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;

import com.example.stubs.StubActivity;

public class GoogleSignInAccount {
    final GoogleSignInOptions options;
    private final Intent account;

    GoogleSignInAccount(Intent account, GoogleSignInOptions options) {
        this.account = account;
        this.options = options;
    }

    public String getId() {
        return account.getStringExtra(StubActivity.ID);
    }

    public String getDisplayName() {
        return account.getStringExtra(StubActivity.NAME);
    }

    public String getEmail() {
        return options.email ? account.getStringExtra(StubActivity.EMAIL) : null;
    }

    public String getIdToken() {
        return options.idToken ? account.getStringExtra(StubActivity.TOKEN) : null;
    }

    /**
     * Always null here; Google's account gives the profile photo when the profile was requested.
     */
    public Uri getPhotoUrl() {
        return null;
    }
}
