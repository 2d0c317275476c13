package com.garririx.sdk;

import android.app.ProgressDialog;
import android.content.Context;

class TaggedProgressDialog extends ProgressDialog {
    private String label;
    private boolean flag = false;

    public TaggedProgressDialog(Context context) {
        super(context);
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setLabel(String text) {
        label = text;
    }

    public String getLabel() {
        return label;
    }
}
