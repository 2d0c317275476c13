package com.garririx.sdk;

class RechargeEndTask implements Runnable {
    final MQHandler handler;
    final String result;

    RechargeEndTask(MQHandler activity, String result) {
        this.handler = activity;
        this.result = result;
    }

    @Override
    public void run() {
        MQHelper.NativeRechargeEnd("{\"result\":\"" + result + "\",\"message\":\"\"}");
    }
}
