package com.garririx.sdk;

class DestroyTask implements Runnable {
    final MQHandler handler;

    DestroyTask(MQHandler activity) {
        this.handler = activity;
    }

    @Override
    public void run() {
        MQHelper.NativeDestroy();
    }
}
