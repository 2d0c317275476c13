/*
 * Builds and shows an alert dialog from the stored activity, title and message, with an OK button
 * and, when buttonMode is 2, a Cancel button as well. Both buttons report to the same listener,
 * which tells them apart by the which argument it receives.
 */
package com.lanrevan.sdk.store;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

class ButtonDialogTask implements Runnable {
    private final Activity activity;
    private final CharSequence title;
    private final CharSequence message;
    private final DialogInterface.OnClickListener listener;
    /**
     * Only the value 2 adds the negative button; any other value leaves just OK.
     */
    private final int buttonMode;

    ButtonDialogTask(Activity activity, CharSequence title, CharSequence message,
            DialogInterface.OnClickListener listener, int buttonMode) {
        this.activity = activity;
        this.title = title;
        this.message = message;
        this.listener = listener;
        this.buttonMode = buttonMode;
    }

    @Override
    public void run() {
        AlertDialog dialog = FileUtil.createDialog(this.activity, this.title, this.message);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", this.listener);
        if (this.buttonMode == 2) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", this.listener);
        }
        dialog.show();
    }
}
