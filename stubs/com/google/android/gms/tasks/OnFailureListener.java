// Google Play services tasks stand-in: failure listener
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
