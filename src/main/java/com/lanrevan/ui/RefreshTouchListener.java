/*
 * Swaps the activity's complete button between its pressed and normal drawables, looked up by
 * name, on touch down and up.
 */
package com.lanrevan.ui;

import android.view.MotionEvent;
import android.view.View;

import com.lanrevan.sdk.store.FileUtil;

class RefreshTouchListener implements View.OnTouchListener {
    final PaymentActivity activity;

    RefreshTouchListener(PaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.activity.completeButton.setBackgroundResource(
                    FileUtil.getResourceId(this.activity, "drawable", "refresh_down"));
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            this.activity.completeButton.setBackgroundResource(
                    FileUtil.getResourceId(this.activity, "drawable", "refresh"));
        }
        // Returning false leaves the touch unconsumed, so the button's click handling still runs.
        return false;
    }
}
