// LINE SDK stand-in: the outcome of a login
package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;

public class LineLoginResult {
    private final LineApiResponseCode responseCode;
    private final LineCredential credential;
    private final LineProfile profile;
    private final LineApiError errorData;

    LineLoginResult(LineApiResponseCode responseCode, LineCredential credential, LineProfile profile, LineApiError errorData) {
        this.responseCode = responseCode;
        this.credential = credential;
        this.profile = profile;
        this.errorData = errorData;
    }

    public LineApiResponseCode getResponseCode() {
        return responseCode;
    }

    public LineCredential getLineCredential() {
        return credential;
    }

    public LineProfile getLineProfile() {
        return profile;
    }

    public LineApiError getErrorData() {
        return errorData;
    }
}
