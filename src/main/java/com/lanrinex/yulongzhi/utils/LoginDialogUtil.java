/*
 * Builds the untitled login dialog from its layout and wires each of its three buttons to report a
 * channel code. The dialog is returned so that the caller keeps it and later hands it to
 * cancelLoginView.
 */
package com.lanrinex.yulongzhi.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import com.lanrinex.jianmang_hw.R;
import com.lanrinex.yulongzhi.interfaces.OnStringCallBackListener;

/**
 * The login picker: Google, Facebook and Naver hand "gp", "fb" and "naver" to the listener. The
 * caller closes it with cancelLoginView.
 */
public class LoginDialogUtil {

    public static Dialog showLoginView(Activity activity, final OnStringCallBackListener listener) {
        Dialog dialog = new Dialog(activity);
        // requestWindowFeature has to come before setContentView; the platform refuses a window
        // feature once content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.jm_login_dialog);
        pick(dialog, R.id.jm_login_google, "gp", listener);
        pick(dialog, R.id.jm_login_facebook, "fb", listener);
        pick(dialog, R.id.jm_login_naver, "naver", listener);
        dialog.show();
        return dialog;
    }

    /**
     * The click does not dismiss the dialog, so every tap, including a repeated one, reaches the
     * listener again.
     */
    private static void pick(Dialog dialog, int buttonId, final String type, final OnStringCallBackListener listener) {
        dialog.findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onStringCallBack(type);
            }
        });
    }

    /**
     * Accepts null, so a caller that never showed the dialog can still call this.
     */
    public static void cancelLoginView(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
