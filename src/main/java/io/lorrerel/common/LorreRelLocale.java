package io.lorrerel.common;

import android.content.Context;

/**
 * The SDK's locale for an activity's base context. Nothing sets a locale, so the base context is
 * used as it is.
 */
public class LorreRelLocale {
    public static Context onAttach(Context base) {
        return base;
    }
}
