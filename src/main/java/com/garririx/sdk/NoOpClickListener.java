/*
 * Dialog click listener with an empty onClick, so a button press only dismisses the dialog.
 */
package com.garririx.sdk;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
    final MQHandler handler;

    NoOpClickListener(MQHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
