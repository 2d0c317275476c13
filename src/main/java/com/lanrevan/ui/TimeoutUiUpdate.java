/*
 * Runs on the UI thread after the load times out: it hides the WebView and shows timeout text in
 * the error view.
 */
package com.lanrevan.ui;

import android.view.View;

class TimeoutUiUpdate implements Runnable {
    final LoadTimeoutTask task;

    TimeoutUiUpdate(LoadTimeoutTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.activity.webView.setVisibility(View.GONE);
        task.activity.errorText.setText("Server time out");
    }
}
