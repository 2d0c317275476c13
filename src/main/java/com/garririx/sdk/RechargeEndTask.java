/*
 * Runnable that reports a recharge result to MQHelper.NativeRechargeEnd as JSON.
 */
package com.garririx.sdk;

class RechargeEndTask implements Runnable {
    final MQHandler handler;
    final String result;

    RechargeEndTask(MQHandler handler, String result) {
        this.handler = handler;
        this.result = result;
    }

    @Override
    public void run() {
        // The result is inserted without escaping, so "success" gives
        // {"result":"success","message":""}.
        MQHelper.NativeRechargeEnd("{\"result\":\"" + result + "\",\"message\":\"\"}");
    }
}
