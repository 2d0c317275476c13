/*
 * ProgressDialog that also holds a text label and an autoClosed flag. The code here only stores
 * these values and returns the label, so any meaning they have comes from the callers.
 */
package com.garririx.sdk;

import android.app.ProgressDialog;
import android.content.Context;

class TaggedProgressDialog extends ProgressDialog {
    private String label;
    private boolean autoClosed = false;

    public TaggedProgressDialog(Context context) {
        super(context);
    }

    public void setAutoClosed(boolean autoClosed) {
        this.autoClosed = autoClosed;
    }

    public void setLabel(String text) {
        label = text;
    }

    public String getLabel() {
        return label;
    }
}
