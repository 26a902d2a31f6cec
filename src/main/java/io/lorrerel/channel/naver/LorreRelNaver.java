/*
 * Naver login channel built on NaverIdLoginSDK's static methods. doLogin saves the listener and
 * starts the SDK's login intent. doActivityResult accepts one fixed request code and lets the SDK
 * read the result. doLocalUser, doValidLogin and the logout methods read or clear the SDK's stored
 * token and profile directly.
 */
package io.lorrerel.channel.naver;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.navercorp.nid.NaverIdLoginSDK;
import com.navercorp.nid.NidProfile;

import io.lorrerel.channel.LorreRelChannelInterface;
import io.lorrerel.channel.LorreRelChannelListener;
import io.lorrerel.channel.LorreRelChannelType;
import io.lorrerel.channel.LorreRelUserInfo;
import io.lorrerel.common.LorreRelError;
import io.lorrerel.common.LorreRelListener;
import io.lorrerel.common.LorreRelLog;

/**
 * Channel NAVER: Naver login. The SDK needs no set-up, so doInit does nothing.
 */
public class LorreRelNaver implements LorreRelChannelInterface {
    /**
     * Set by doLogin and read only by doActivityResult.
     */
    private LorreRelChannelListener loginListener;

    @Override
    public void doInit(Activity activity) {
        LorreRelLog.d("doInit");
    }

    @Override
    public void doLogin(Activity activity, int requestCode, LorreRelChannelListener listener) {
        LorreRelLog.d("doLogin - " + requestCode);
        loginListener = listener;
        // The same requestCode must come back to doActivityResult's check below.
        activity.startActivityForResult(NaverIdLoginSDK.getLoginIntent(activity), requestCode);
    }

    @Override
    public void doLocalUser(Activity activity, LorreRelListener listener) {
        LorreRelLog.d("doLocalUser");
        NidProfile profile = NaverIdLoginSDK.getProfile();
        String token = NaverIdLoginSDK.getAccessToken();

        // Needs both a profile and a non-empty token; if either is missing the call fails with
        // code 2007. The photo field is always sent empty.
        if (profile == null || TextUtils.isEmpty(token)) {
            listener.onFailure(new LorreRelError(2007, "login was valid but can not get user profile"));
        } else {
            listener.onSuccess(new LorreRelUserInfo(profile.getId(), profile.getName(), "", profile.getEmail(), token));
        }
    }

    @Override
    public void doLogout(Activity activity, LorreRelListener listener) {
        LorreRelLog.d("doLogout");
        NaverIdLoginSDK.logout();
        listener.onSuccess("");
    }

    @Override
    public void doUnregister(Activity activity) {
        LorreRelLog.d("doUnregister");
        NaverIdLoginSDK.logout();
    }

    @Override
    public boolean doValidLogin(Activity activity) {
        // Any non-empty stored access token counts as logged in.
        return !TextUtils.isEmpty(NaverIdLoginSDK.getAccessToken());
    }

    @Override
    public boolean doActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Accepts only the code 39720 plus NAVER's ordinal; every other result is left to other
        // handlers.
        if (requestCode != 39720 + LorreRelChannelType.NAVER.ordinal()) {
            return false;
        }
        LorreRelLog.d("onActivityResult - resultCode : " + resultCode);

        if (resultCode == Activity.RESULT_CANCELED) {
            loginListener.onCancel();
        } else if (NaverIdLoginSDK.handleLoginResult(data)) {
            loginListener.onSuccess("");
        } else {
            loginListener.onFailure(new LorreRelError(2003, "login was failed! no account was signed in."));
        }
        return true;
    }
}
