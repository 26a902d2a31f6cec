/*
 * Sends the SDK's messages to the Android log under the single tag "LorreRel", so they can be
 * filtered together. The core test finds the chat start and stop lines by that tag.
 */
package io.lorrerel.common;

import android.util.Log;

/**
 * Android log wrapper for the SDK's own messages.
 */
public class LorreRelLog {
    private static final String TAG = "LorreRel";

    public static void v(String msg) {
        Log.v(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }
}
