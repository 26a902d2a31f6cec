package com.lanrinex.yulongzhi.utils;

import com.android.me.tool.ManifestUtil;

import io.lorrerel.common.LorreRel;

public class ApkUtil {

    /**
     * Whether this is the Google Play build, from the manifest meta-data IsGooglePackage. Needs
     * LorreRel set up, as it reads through LorreRel's application context.
     */
    public static boolean isGooglePackage() {
        return ManifestUtil.getBoolean(LorreRel.getInstance().getApplicationContext(), "IsGooglePackage", false);
    }
}
