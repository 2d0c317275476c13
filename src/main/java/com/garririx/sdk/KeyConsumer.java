/*
 * Key listener that returns true for every key event, so each one counts as consumed.
 */
package com.garririx.sdk;

import android.view.KeyEvent;
import android.view.View;

class KeyConsumer implements View.OnKeyListener {
    final MQHandler handler;

    KeyConsumer(MQHandler handler) {
        this.handler = handler;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return true;
    }
}
