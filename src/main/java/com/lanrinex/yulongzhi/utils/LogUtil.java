/*
 * Writes debug messages to logcat under one fixed tag.
 */
package com.lanrinex.yulongzhi.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "yulongzhi";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
