/*
 * Google sign-in channel built on the Play services GoogleSignInClient. doInit builds the client
 * only when a web client id resource is present, and the other methods go through isInit, so
 * without set-up they show a toast and do nothing. doLogin starts the sign-in intent under the
 * caller's request code. doActivityResult accepts only one fixed code, reads the account from the
 * result intent and answers the listener saved by doLogin. doLocalUser and doValidLogin read the
 * last signed-in account kept by Play services, not any field here.
 */
package io.lorrerel.channel.google.signin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;

import io.lorrerel.channel.LorreRelChannelInterface;
import io.lorrerel.channel.LorreRelChannelListener;
import io.lorrerel.channel.LorreRelChannelType;
import io.lorrerel.channel.LorreRelUserInfo;
import io.lorrerel.channel.google.playgame.R;
import io.lorrerel.common.LorreRel;
import io.lorrerel.common.LorreRelError;
import io.lorrerel.common.LorreRelListener;
import io.lorrerel.common.LorreRelLog;

/**
 * Channel GOOGLE: Google sign-in. The web client id (default_web_client_id, shared with the Play
 * Games channel) asks for the ID token that doLocalUser hands on.
 */
public class LorreRelGoogleSignin implements LorreRelChannelInterface {
    /**
     * Stays null when doInit found no client id; isInit checks this before every use.
     */
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Saved by doLogin and used by doActivityResult; a later doLogin replaces it.
     */
    private LorreRelChannelListener mLoginListener;

    /**
     * Shows a toast and returns false when doInit did not build the client, so callers skip their
     * work; in that case doLogout never answers its listener.
     */
    private boolean isInit() {
        if (mGoogleSignInClient == null) {
            LorreRel.getInstance().safetyToast("LorreRelGoogleSignin failed to initialize. Please check the log.");
            return false;
        }
        return true;
    }

    @Override
    public void doInit(Activity activity) {
        LorreRelLog.d("doInit");
        // Reads the web client id from the Play Games module's resources.
        String clientId = activity.getResources().getString(R.string.default_web_client_id);

        // An empty id shows a toast and leaves the client null.
        if (TextUtils.isEmpty(clientId)) {
            LorreRel.getInstance().safetyToast("LorreRelGoogleSignin initialization failed. Please apply the google-services.json file to your project.");
        } else {
            // Asks for the account id, an ID token issued for this client id, and the email, on
            // top of the default sign-in.
            GoogleSignInOptions gso = new GoogleSignInOptions
                    .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestId()
                    .requestIdToken(clientId)
                    .requestEmail()
                    .build();
            mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);
        }
    }

    @Override
    public void doLogin(Activity activity, int requestCode, LorreRelChannelListener listener) {
        LorreRelLog.d("doLogin - " + requestCode);

        if (isInit()) {
            mLoginListener = listener;
            // The result comes back through the host's onActivityResult into doActivityResult
            // below.
            activity.startActivityForResult(mGoogleSignInClient.getSignInIntent(), requestCode);
        }
    }

    @Override
    public void doLocalUser(Activity activity, LorreRelListener listener) {
        LorreRelLog.d("doLocalUser");
        // Null when no account is cached on the device, for example after signOut.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);

        if (account != null) {
            Uri photoUri = account.getPhotoUrl();
            listener.onSuccess(new LorreRelUserInfo(
                    account.getId(),
                    account.getDisplayName(),
                    photoUri != null ? photoUri.toString() : "",
                    account.getEmail(),
                    account.getIdToken()
            ));
        } else {
            listener.onFailure(new LorreRelError(2000, "not logined. Did you call login api?"));
        }
    }

    @Override
    public void doLogout(Activity activity, LorreRelListener listener) {
        LorreRelLog.d("doLogout");
        if (isInit()) {
            // signOut returns a Task that is not waited on, so the listener is answered before
            // sign-out completes.
            mGoogleSignInClient.signOut();
            listener.onSuccess("");
        }
    }

    @Override
    public void doUnregister(Activity activity) {
        LorreRelLog.d("doUnregister");
        if (isInit()) {
            mGoogleSignInClient.signOut();
        }
    }

    @Override
    public boolean doValidLogin(Activity activity) {
        return GoogleSignIn.getLastSignedInAccount(activity) != null;
    }

    @Override
    public boolean doActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Only the code 39720 plus GOOGLE's ordinal is taken. doLogin starts the intent under
        // whatever requestCode it is given, so a result reaches here only if the caller passed
        // that same sum.
        if (requestCode != 39720 + LorreRelChannelType.GOOGLE.ordinal()) {
            return false;
        }
        LorreRelLog.d("onActivityResult - resultCode : " + resultCode);

        // A cancel is decided from the result code alone, without reading the intent.
        if (resultCode == Activity.RESULT_CANCELED) {
            mLoginListener.onCancel();
        } else {
            try {
                // getResult rethrows a failed sign-in as ApiException; on success the account is
                // only logged.
                GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
                LorreRelLog.v("account id - " + account.getId());
                mLoginListener.onSuccess("");
            } catch (ApiException e) {
                // The failure's status code becomes the error message as text, under code 2003.
                mLoginListener.onFailure(new LorreRelError(2003, "" + e.getStatusCode()));
            }
        }
        // Once the code matches, the result counts as handled whatever its outcome.
        return true;
    }
}
