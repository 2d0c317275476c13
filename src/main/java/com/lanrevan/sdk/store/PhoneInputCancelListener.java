/*
 * Cancel handler for the phone input prompt: it reports code 2 with no number to the msisdn
 * callback, and the dialog closes as alert dialog buttons normally do.
 */
package com.lanrevan.sdk.store;

import android.content.DialogInterface;

import com.lanrevan.interfaceClass.MsisdnCallback;

class PhoneInputCancelListener implements DialogInterface.OnClickListener {
    final PhoneInputDialogTask task;
    private final MsisdnCallback callback;

    PhoneInputCancelListener(PhoneInputDialogTask task, MsisdnCallback callback) {
        this.task = task;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.callback.onComplete(2, null);
    }
}
