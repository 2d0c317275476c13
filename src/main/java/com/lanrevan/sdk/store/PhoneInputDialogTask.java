package com.lanrevan.sdk.store;

import android.app.AlertDialog;
import android.content.Context;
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
        FileUtil.dismissLoadingDialog();
        AlertDialog dialog = FileUtil.createDialog(this.context, "Tips", this.message);
        EditText editText = new EditText(this.context);
        editText.setHint("please input your phone number");
        editText.setInputType(3);
        dialog.setView(editText);
        dialog.setButton(-1, "OK", new PhoneInputOkListener(this, editText, this.context, this.callback));
        dialog.setButton(-2, "Cancel", new PhoneInputCancelListener(this, this.callback));
        dialog.show();
    }
}
