// Facebook SDK stand-in: login through the stand-in sign-in screen, and logout
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.example.stubs.StubActivity;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

import java.util.Collection;

public class LoginManager {
    private static final int REQUEST_CODE = 64206;
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK || data == null) {
                    callback.onCancel();
                } else if (TextUtils.isEmpty(data.getStringExtra(StubActivity.ID))) {
                    callback.onError(new FacebookException("no account was signed in"));
                } else {
                    AccessToken token = new AccessToken(data.getStringExtra(StubActivity.TOKEN), data.getStringExtra(StubActivity.ID));
                    AccessToken.setCurrentAccessToken(token);
                    Profile.setCurrentProfile(new Profile(data.getStringExtra(StubActivity.NAME)));
                    callback.onSuccess(new LoginResult(token));
                }
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // Opens StubActivity's sign-in form; unlike Facebook's SDK, which rejects publish
        // permissions here, the permissions are only shown in its title.
        activity.startActivityForResult(StubActivity.intent(activity, "Facebook " + permissions, null), REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
