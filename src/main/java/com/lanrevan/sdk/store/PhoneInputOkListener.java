/*
 * Handles OK on the phone input prompt: a non-empty entry goes to the callback with code 1, while
 * an empty one shows a toast and runs the owning PhoneInputDialogTask again.
 */
package com.lanrevan.sdk.store;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import com.lanrevan.interfaceClass.MsisdnCallback;

class PhoneInputOkListener implements DialogInterface.OnClickListener {
    final PhoneInputDialogTask task;
    private final EditText inputField;
    private final Context context;
    private final MsisdnCallback callback;

    PhoneInputOkListener(PhoneInputDialogTask task, EditText inputField,
            Context context, MsisdnCallback callback) {
        this.task = task;
        this.inputField = inputField;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String phone = this.inputField.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            FileUtil.showToast(this.context, "please input your phone number");
            // run builds a new dialog and input field, so the user gets a fresh empty prompt, and
            // the callback hears nothing in this case.
            this.task.run();
        } else {
            this.callback.onComplete(1, phone);
        }
    }
}
