/*
 * Shows one shared, non-cancelable loading dialog whose layout, views and animation are found by
 * name through FileUtil.getResourceId. The first run builds the dialog and keeps it and its text
 * view in FileUtil static fields; later runs only change the message and show the same dialog
 * again, so the title and animation from the first run stay.
 */
package com.lanrevan.sdk.store;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

class LoadingDialogTask implements Runnable {
    private final Activity activity;
    private final CharSequence message;
    private final CharSequence title;

    LoadingDialogTask(Activity activity, CharSequence message, CharSequence title) {
        this.activity = activity;
        this.message = message;
        this.title = title;
    }

    @Override
    public void run() {
        // FileUtil.loadingDialog serves as the built-once flag, and loadingText is set in the same
        // branch, so the else branch relies on both having been set together.
        if (FileUtil.loadingDialog == null) {
            FileUtil.loadingDialog = new AlertDialog.Builder(this.activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).create();
            View view = LayoutInflater.from(this.activity)
                    .inflate(FileUtil.getResourceId(this.activity, "layout", "view_loading"), null);
            FileUtil.loadingText = (TextView) view.findViewById(FileUtil.getResourceId(this.activity, "id", "tv_loading"));
            ProgressBar pbLoad = (ProgressBar) view.findViewById(FileUtil.getResourceId(this.activity, "id", "pb_loading"));
            pbLoad.startAnimation(AnimationUtils.loadAnimation(this.activity, FileUtil.getResourceId(this.activity, "anim", "loading")));
            FileUtil.loadingText.setText(this.message);
            FileUtil.loadingDialog.setView(view);
            FileUtil.loadingDialog.setCancelable(false);
            FileUtil.loadingDialog.setCanceledOnTouchOutside(false);
            FileUtil.loadingDialog.setTitle(this.title);
        } else {
            FileUtil.loadingText.setText(this.message);
        }
        FileUtil.loadingDialog.show();
    }
}
