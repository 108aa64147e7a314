package com.fentevo.pdmsdemo.utils;

/**
 * A button of an AlertDialogManager dialog.
 */
public interface ICustomClickListener {
    void onClick();
}
