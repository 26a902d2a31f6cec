/*
 * Every getInstance builds a new wrapper. All of them read the same private jm_sp file, which the
 * platform hands out as one shared instance per name.
 */
package com.lanrinex.yulongzhi.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values kept in the app's one preferences file.
 */
public class SharedPreferencesUtils {
    private static final String FILE_NAME = "jm_sp";
    private final SharedPreferences sp;

    private SharedPreferencesUtils(Context context) {
        sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferencesUtils getInstance(Context context) {
        return new SharedPreferencesUtils(context);
    }

    public String getData(String key) {
        // A missing key answers the empty string.
        return getData(key, "");
    }

    public String getData(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void setData(String key, String value) {
        // apply saves in the background. The new value is readable at once from memory, but it may
        // not be on disk yet.
        sp.edit().putString(key, value).apply();
    }
}
