package com.garririx.sdk;

class RechargeEndTask implements Runnable {
    final MQHandler handler;

    RechargeEndTask(MQHandler activity) {
        this.handler = activity;
    }

    @Override
    public void run() {
        MQHelper.NativeRechargeEnd("{\"result\":\"success\",\"message\":\"\"}");
    }
}
