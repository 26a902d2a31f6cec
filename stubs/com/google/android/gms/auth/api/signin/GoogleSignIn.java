// Google sign-in stand-in: signs in through the stand-in sign-in screen and keeps the last account
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.example.stubs.StubActivity;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;

import java.util.Arrays;

public class GoogleSignIn {
    static GoogleSignInOptions requested;
    static GoogleSignInAccount lastAccount;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    /**
     * Ignores the context and keeps only this process's last sign-in, while Google Sign-In also
     * restores an account saved earlier.
     */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastAccount;
    }

    public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
        return account != null && account.options.scopes.containsAll(Arrays.asList(scopes));
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || requested == null || TextUtils.isEmpty(data.getStringExtra(StubActivity.ID))) {
            return new Task<>(null, new ApiException(12500));
        }
        lastAccount = new GoogleSignInAccount(data, requested);
        return new Task<>(lastAccount, null);
    }
}
