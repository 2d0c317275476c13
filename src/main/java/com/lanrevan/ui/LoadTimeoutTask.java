/*
 * Counts down the activity's load time on its handler. While the page is not loaded, each run
 * takes 1000 ms off remainingMs and posts itself again. At zero it dismisses the loading dialog,
 * shows a message and queues TimeoutUiUpdate on the UI thread. Once pageLoaded is set, neither
 * branch runs, so the loop stops.
 */
package com.lanrevan.ui;

import com.lanrevan.data.ErrorMessages;
import com.lanrevan.sdk.store.FileUtil;

// Polls once per interval until the page loads; when the time runs out, shows a timeout.
class LoadTimeoutTask implements Runnable {
    final PaymentActivity activity;

    LoadTimeoutTask(PaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            if (activity.remainingMs != 0 && !activity.pageLoaded) {
                // With the default 20000, the twentieth run brings this to zero.
                activity.remainingMs -= 1000;
                activity.handler.postDelayed(this,
                    activity.intervalMs);
            } else if (activity.remainingMs == 0 && !activity.pageLoaded) {
                FileUtil.dismissLoading();

                FileUtil.showMessage(ErrorMessages.getMessage((byte) 20));

                activity.runOnUiThread(new TimeoutUiUpdate(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
