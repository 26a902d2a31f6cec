/*
 * Reads, writes and removes one string key in the app-private SharedPreferences file given by
 * name. Writes use apply, so they reach memory at once and reach disk in the background.
 */
package io.lorrerel.common;

import android.content.Context;

/**
 * String values in a named preferences file.
 */
public class LorreRelSharedPref {
    /**
     * Returns defValue when the key is absent.
     */
    public static String get(Context context, String name, String key, String defValue) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void set(Context context, String name, String key, String value) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void remove(Context context, String name, String key) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().remove(key).apply();
    }
}
