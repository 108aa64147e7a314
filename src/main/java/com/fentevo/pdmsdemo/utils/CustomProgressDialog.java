/*
 * Builds a titleless dialog that holds only a ProgressBar. Each call returns a new dialog that is
 * not yet shown, so the caller must show it and later dismiss it.
 */
package com.fentevo.pdmsdemo.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * The "please wait" dialog shown while a request runs.
 */
public class CustomProgressDialog {
    private static CustomProgressDialog instance;

    public static synchronized CustomProgressDialog getInstance() {
        if (instance == null) {
            instance = new CustomProgressDialog();
        }
        return instance;
    }

    public Dialog customProgressDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        // Back cannot close it, so it stays up until the caller dismisses it.
        dialog.setCancelable(false);
        return dialog;
    }
}
