package com.lanrinex.yulongzhi.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {

    public static void showByResIDS(int resId, Context context) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Short toast in the middle of the screen.
     */
    public static void centerS(String msg, Context context) {
        center(msg, context, Toast.LENGTH_SHORT);
    }

    /**
     * Long toast in the middle of the screen.
     */
    public static void centerL(String msg, Context context) {
        center(msg, context, Toast.LENGTH_LONG);
    }

    private static void center(String msg, Context context, int duration) {
        Toast toast = Toast.makeText(context, msg, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
