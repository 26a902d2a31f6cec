/*
 * Facebook login channel. doInit creates a CallbackManager and registers one callback with the
 * shared LoginManager; that callback forwards success, cancel or error to the listener saved by
 * the latest doLogin. doLogin starts the SDK's login, and its outcome reaches the callback only
 * through doActivityResult, which passes the result to the same CallbackManager. doInit must
 * therefore run before doActivityResult. doLocalUser, doValidLogin and the logout methods read or
 * clear the SDK's current token and profile instead of any state kept here.
 */
package io.lorrerel.channel.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import io.lorrerel.channel.LorreRelChannelInterface;
import io.lorrerel.channel.LorreRelChannelListener;
import io.lorrerel.channel.LorreRelUserInfo;
import io.lorrerel.common.LorreRelError;
import io.lorrerel.common.LorreRelListener;
import io.lorrerel.common.LorreRelLog;

import java.util.Arrays;

/**
 * Channel FACEBOOK: Facebook login. The SDK starts its login under its own request code, and
 * doActivityResult answers true only for results its CallbackManager takes.
 */
public class LorreRelFacebook implements LorreRelChannelInterface {
    /**
     * Created by doInit; doActivityResult dereferences it, so it must be set before any result
     * arrives.
     */
    private CallbackManager callbackManager;
    /**
     * Replaced on every doLogin, so only the latest caller hears the outcome.
     */
    private LorreRelChannelListener loginListener;

    @Override
    public void doInit(Activity activity) {
        LorreRelLog.d("doInit");
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                LorreRelLog.v("userId - " + result.getAccessToken().getUserId());
                // The user id is only logged and the listener gets an empty string; callers fetch
                // the user afterwards through doLocalUser.
                loginListener.onSuccess("");
            }

            @Override
            public void onCancel() {
                loginListener.onCancel();
            }

            @Override
            public void onError(FacebookException error) {
                // Every SDK error is reported under code 2003, carrying the exception's message.
                loginListener.onFailure(new LorreRelError(2003, error.getMessage()));
            }
        });
    }

    @Override
    public void doLogin(Activity activity, int requestCode, LorreRelChannelListener listener) {
        LorreRelLog.d("doLogin - " + requestCode);
        loginListener = listener;
        // The requestCode is only logged, because the SDK launches its own activity; only the
        // profile and email read permissions are asked for.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
    }

    @Override
    public void doLocalUser(Activity activity, LorreRelListener listener) {
        LorreRelLog.d("doLocalUser");
        AccessToken token = AccessToken.getCurrentAccessToken();
        Profile profile = Profile.getCurrentProfile();

        // Both the token and the profile are needed; if either is missing the call fails with code
        // 2000.
        if (token == null || profile == null) {
            listener.onFailure(new LorreRelError(2000, "not logined. Did you call login api?"));
        } else {
            // Photo and email are not read from the SDK, so they go out as empty strings; the id
            // is the token's user id and the last field is the raw access token.
            listener.onSuccess(new LorreRelUserInfo(token.getUserId(), profile.getName(), "", "", token.getToken()));
        }
    }

    @Override
    public void doLogout(Activity activity, LorreRelListener listener) {
        LorreRelLog.d("doLogout");
        // The listener is answered right after logOut returns, with an empty string.
        LoginManager.getInstance().logOut();
        listener.onSuccess("");
    }

    @Override
    public void doUnregister(Activity activity) {
        LorreRelLog.d("doUnregister");
        // Does the same logout as doLogout but reports to no listener.
        LoginManager.getInstance().logOut();
    }

    @Override
    public boolean doValidLogin(Activity activity) {
        // Counts any current access token as a login and makes no server call.
        return AccessToken.getCurrentAccessToken() != null;
    }

    @Override
    public boolean doActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Returns the CallbackManager's own answer, which is false for results it did not start,
        // so other channels can take them.
        return callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
