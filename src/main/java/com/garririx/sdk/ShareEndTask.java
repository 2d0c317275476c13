/*
 * Runnable that passes its stored data string to MQHelper.NativeShareEnd when run.
 */
package com.garririx.sdk;

class ShareEndTask implements Runnable {
    final MQHandler handler;
    final String data;

    ShareEndTask(MQHandler handler, String data) {
        this.handler = handler;
        this.data = data;
    }

    @Override
    public void run() {
        MQHelper.NativeShareEnd(data);
    }
}
