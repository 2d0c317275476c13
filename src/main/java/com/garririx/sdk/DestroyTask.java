/*
 * Runnable that calls MQHelper.NativeDestroy when run.
 */
package com.garririx.sdk;

class DestroyTask implements Runnable {
    final MQHandler handler;

    DestroyTask(MQHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        MQHelper.NativeDestroy();
    }
}
