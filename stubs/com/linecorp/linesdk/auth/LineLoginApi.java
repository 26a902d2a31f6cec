// LINE SDK stand-in: login through the stand-in sign-in screen
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.example.stubs.StubActivity;
import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.api.LineApiClient;

public class LineLoginApi {
    public static Intent getLoginIntent(Context context, String channelId) {
        return StubActivity.intent(context, "LINE", null);
    }

    public static LineLoginResult getLoginResultFromIntent(Intent data) {
        if (data == null) {
            return new LineLoginResult(LineApiResponseCode.CANCEL, null, null, null);
        }
        String id = data.getStringExtra(StubActivity.ID);
        if (TextUtils.isEmpty(id)) {
            return new LineLoginResult(LineApiResponseCode.INTERNAL_ERROR, null, null, new LineApiError("{\"error\":\"no_account\",\"error_description\":\"no account was signed in\"}"));
        }
        LineCredential credential = new LineCredential(new LineAccessToken(data.getStringExtra(StubActivity.TOKEN)));
        LineProfile profile = new LineProfile(id, data.getStringExtra(StubActivity.NAME));
        LineApiClient.signIn(credential, profile);
        return new LineLoginResult(LineApiResponseCode.SUCCESS, credential, profile, null);
    }
}
