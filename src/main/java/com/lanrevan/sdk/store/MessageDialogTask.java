/*
 * Shows a plain alert dialog with the given title and message and a single OK button that only
 * dismisses it, through DismissClickListener.
 */
package com.lanrevan.sdk.store;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

class MessageDialogTask implements Runnable {
    private final Activity activity;
    private final CharSequence title;
    private final CharSequence message;

    MessageDialogTask(Activity activity, CharSequence title, CharSequence message) {
        this.activity = activity;
        this.title = title;
        this.message = message;
    }

    @Override
    public void run() {
        AlertDialog dialog = FileUtil.createDialog(this.activity, this.title, this.message);
        // Nothing is reported back to any caller; pressing OK just closes the dialog.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DismissClickListener(this));
        dialog.show();
    }
}
