package com.lanrinex.yulongzhi.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;

public class ProgressUtil {

    /**
     * Shows a wait dialog with the message (none when null) and answers it.
     */
    public static Dialog showWaitProgress(Activity activity, String msg) {
        return ProgressDialog.show(activity, null, msg, true);
    }

    /**
     * Takes null or an already hidden dialog too.
     */
    public static void hideProgress(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
