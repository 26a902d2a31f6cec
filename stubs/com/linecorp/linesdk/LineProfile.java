// LINE SDK stand-in: a user's profile (the stand-in accounts have no status message and no picture)
package com.linecorp.linesdk;

import android.net.Uri;

public class LineProfile {
    private final String userId;
    private final String displayName;

    public LineProfile(String userId, String displayName) {
        this.userId = userId;
        this.displayName = displayName;
    }

    public String getUserId() {
        return userId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getStatusMessage() {
        return null;
    }

    public Uri getPictureUrl() {
        return null;
    }
}
