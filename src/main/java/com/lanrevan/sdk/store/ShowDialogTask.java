/*
 * Shows a non-cancelable two-button dialog with a title and a message in black text. The button
 * labels come from ErrorMessages entries 0 and 1, and each button reports to its own listener
 * supplied by the caller.
 */
package com.lanrevan.sdk.store;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.TextView;

import com.lanrevan.data.ErrorMessages;

class ShowDialogTask implements Runnable {
    private final Activity activity;
    private final String title;
    private final String message;
    private final DialogInterface.OnClickListener positiveListener;
    private final DialogInterface.OnClickListener negativeListener;

    ShowDialogTask(Activity activity, String title, String message,
            DialogInterface.OnClickListener positiveListener,
            DialogInterface.OnClickListener negativeListener) {
        this.activity = activity;
        this.title = title;
        this.message = message;
        this.positiveListener = positiveListener;
        this.negativeListener = negativeListener;
    }

    @Override
    public void run() {
        // Built with the light device default theme, the same one the loading dialog uses.
        AlertDialog.Builder builder = new AlertDialog.Builder(
                this.activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle(this.title);
        // The message goes in a plain TextView set as the dialog's view rather than through
        // setMessage, so its color is set here explicitly.
        TextView tv = new TextView(this.activity);
        tv.setText(this.message);
        tv.setTextColor(Color.BLACK);
        builder.setView(tv);
        builder.setPositiveButton(ErrorMessages.getMessage((byte) 0),
                this.positiveListener);
        builder.setNegativeButton(ErrorMessages.getMessage((byte) 1),
                this.negativeListener);
        // The back key cannot close it, so the user has to answer with one of the two buttons.
        builder.setCancelable(false);
        builder.create().show();
    }
}
