// LINE SDK stand-in: the API client over the signed-in session
package com.linecorp.linesdk.api;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiResponse;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;

public class LineApiClient {
    private static LineCredential credential;
    private static LineProfile profile;

    public static void signIn(LineCredential credential, LineProfile profile) {
        LineApiClient.credential = credential;
        LineApiClient.profile = profile;
    }

    public LineApiResponse<LineAccessToken> getCurrentAccessToken() {
        return new LineApiResponse<>(credential == null ? null : credential.getAccessToken());
    }

    public LineApiResponse<LineProfile> getProfile() {
        return new LineApiResponse<>(profile);
    }

    public void logout() {
        signIn(null, null);
    }
}
