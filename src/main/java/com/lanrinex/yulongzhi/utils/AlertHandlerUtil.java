/*
 * Builds modal alert dialogs on the given activity: a general dialog whose buttons run the
 * caller's own click listeners, and an OK/Cancel dialog that turns the two buttons into the two
 * calls of an OnSelectClickListener.
 */
package com.lanrinex.yulongzhi.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lanrinex.yulongzhi.interfaces.OnSelectClickListener;

public class AlertHandlerUtil {

    /**
     * Shows a dialog that only its buttons close. The negative button is added only when its text
     * is given.
     */
    public static void showAlertDialog(Activity activity, String title, String msg, String positiveText, String negativeText,
                                       DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        // With setCancelable(false) the back key and taps outside do nothing, so a button click is
        // the only way the dialog closes and one of the listeners always decides what follows.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(positiveText, positiveListener);
        // With a null negativeText only the positive button is shown, and negativeListener is
        // ignored.
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        builder.show();
    }

    /**
     * OK calls clickOk, Cancel calls cancel.
     */
    public static void showSelectDialog(Activity activity, String title, String msg, final OnSelectClickListener listener) {
        // The button texts come from the platform's own ok and cancel strings, so they follow the
        // device language.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener is only used when a button is clicked, so a null listener
                        // shows the dialog fine and fails on the first click.
                        listener.clickOk();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.cancel();
                    }
                })
                .show();
    }
}
