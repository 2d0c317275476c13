/*
 * Click listener that dismisses the clicked dialog whichever button was pressed; MessageDialogTask
 * attaches it to its OK button.
 */
package com.lanrevan.sdk.store;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final MessageDialogTask task;

    DismissClickListener(MessageDialogTask messageDialogTask) {
        this.task = messageDialogTask;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
