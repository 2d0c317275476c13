/*
 * Replaces the loading dialog with a prompt that asks the user to type a phone number. OK hands
 * the typed text to PhoneInputOkListener, which opens this prompt again when the text is empty,
 * and Cancel reports through PhoneInputCancelListener; both report to the same callback.
 */
package com.lanrevan.sdk.store;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import com.lanrevan.interfaceClass.MsisdnCallback;

class PhoneInputDialogTask implements Runnable {
    private final Context context;
    private final CharSequence message;
    private final MsisdnCallback callback;

    PhoneInputDialogTask(Context context, CharSequence message, MsisdnCallback callback) {
        this.context = context;
        this.message = message;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The loading dialog is closed first so that only the prompt stays on screen.
        FileUtil.dismissLoadingDialog();
        AlertDialog dialog = FileUtil.createDialog(this.context, "Tips", this.message);
        EditText editText = new EditText(this.context);
        editText.setHint("please input your phone number");
        // The phone input type limits the field to the phone-style keyboard rather than free text.
        editText.setInputType(InputType.TYPE_CLASS_PHONE);
        dialog.setView(editText);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new PhoneInputOkListener(this, editText, this.context, this.callback));
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new PhoneInputCancelListener(this, this.callback));
        dialog.show();
    }
}
