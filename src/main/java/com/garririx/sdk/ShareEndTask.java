package com.garririx.sdk;

class ShareEndTask implements Runnable {
    final MQHandler handler;
    final String data;

    ShareEndTask(MQHandler activity, String data) {
        this.handler = activity;
        this.data = data;
    }

    @Override
    public void run() {
        MQHelper.NativeShareEnd(data);
    }
}
