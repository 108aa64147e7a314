/*
 * Builds modal message dialogs through one shared, lazily created instance. customAlertDialog
 * wraps each CustomClickListener in a platform click listener and returns the dialog unshown, and
 * customExceptionDialog uses it to show an "Error" dialog with only an OK button.
 */
package com.fentevo.pdmsdemo.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Builds the app's message dialogs. A null listener just closes the dialog.
 */
public class CustomAlertDialog {
    private static CustomAlertDialog instance;

    public interface CustomClickListener {
        void onCustomClick();
    }

    /**
     * Synchronized, so two first callers cannot create two instances. The object keeps no
     * per-dialog state, so every caller can share it.
     */
    public static synchronized CustomAlertDialog getInstance() {
        if (instance == null) {
            instance = new CustomAlertDialog();
        }
        return instance;
    }

    /**
     * The negative button is added only when showNegative is true; the caller shows the dialog.
     */
    public AlertDialog customAlertDialog(Context context, String title, String message, boolean showNegative, String negativeText,
                                         CustomClickListener negativeListener, String positiveText, CustomClickListener positiveListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        // Back and outside taps cannot close the dialog, so one of its buttons must be pressed.
        builder.setCancelable(false);
        builder.setPositiveButton(positiveText, listener(positiveListener));
        if (showNegative) {
            builder.setNegativeButton(negativeText, listener(negativeListener));
        }
        return builder.create();
    }

    public void customExceptionDialog(Context context, String message) {
        // Because showNegative is false, the null negative text and listener are never used.
        customAlertDialog(context, "Error", message, false, null, null, "OK", null).show();
    }

    private static DialogInterface.OnClickListener listener(final CustomClickListener clickListener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (clickListener != null) {
                    clickListener.onCustomClick();
                }
            }
        };
    }
}
