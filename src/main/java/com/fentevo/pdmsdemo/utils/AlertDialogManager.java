/*
 * Builds and shows a non-cancelable AlertDialog in one call and returns it. It adapts
 * ICustomClickListener to the platform's button listener.
 */
package com.fentevo.pdmsdemo.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Shows a dialog with OK and, when asked, Cancel. A null listener just closes the dialog.
 */
public class AlertDialogManager {
    Context context;

    public AlertDialogManager(Context context) {
        this.context = context;
    }

    public AlertDialog showDialog(String title, String message, boolean showCancel, final ICustomClickListener positive, final ICustomClickListener negative) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        // Back presses and taps outside the dialog do not close it; only a button does.
        builder.setCancelable(false);
        builder.setPositiveButton("OK", listener(positive));
        if (showCancel) {
            builder.setNegativeButton("Cancel", listener(negative));
        }
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /**
     * Wraps each listener so that a null one is skipped. The platform closes the dialog after a
     * click on either button.
     */
    private static DialogInterface.OnClickListener listener(final ICustomClickListener clickListener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (clickListener != null) {
                    clickListener.onClick();
                }
            }
        };
    }
}
