package com.garririx.sdk;

/**
 * Posted to the GL thread so that NativeInvokeEnd runs there with the method and value.
 */
class InvokeEndTask implements Runnable {
    final String method;
    final String value;

    InvokeEndTask(String method, String value) {
        this.method = method;
        this.value = value;
    }

    @Override
    public void run() {
        MQHelper.NativeInvokeEnd(method, value);
    }
}
