// Naver login SDK stand-in: login through the stand-in sign-in screen, its token and profile
package com.navercorp.nid;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.example.stubs.StubActivity;

public class NaverIdLoginSDK {
    private static String accessToken;
    private static NidProfile profile;

    public static Intent getLoginIntent(Context context) {
        return StubActivity.intent(context, "Naver", null);
    }

    public static boolean handleLoginResult(Intent data) {
        if (data == null || TextUtils.isEmpty(data.getStringExtra(StubActivity.ID))) {
            return false;
        }
        accessToken = data.getStringExtra(StubActivity.TOKEN);
        profile = new NidProfile(data.getStringExtra(StubActivity.ID), data.getStringExtra(StubActivity.NAME), data.getStringExtra(StubActivity.EMAIL));
        return true;
    }

    public static String getAccessToken() {
        return accessToken;
    }

    public static NidProfile getProfile() {
        return profile;
    }

    public static void logout() {
        accessToken = null;
        profile = null;
    }
}
