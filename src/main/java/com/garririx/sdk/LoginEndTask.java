package com.garririx.sdk;

class LoginEndTask implements Runnable {
    final MQHandler handler;
    final String data;

    LoginEndTask(MQHandler activity, String data) {
        this.handler = activity;
        this.data = data;
    }

    @Override
    public void run() {
        MQHelper.NativeLoginEnd(data);
    }
}
