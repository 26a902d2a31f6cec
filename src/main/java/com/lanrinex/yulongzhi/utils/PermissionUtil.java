/*
 * Checks runtime permissions through the support library's ContextCompat.
 */
package com.lanrinex.yulongzhi.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.List;

public class PermissionUtil {

    /**
     * True when every listed permission is granted.
     */
    public static boolean checkPermissionAllGranted(Activity activity, List<String> permissions) {
        // Stops at the first permission not granted. An empty list answers true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
