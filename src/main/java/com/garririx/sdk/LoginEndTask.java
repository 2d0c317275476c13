/*
 * Runnable that passes its stored data string to MQHelper.NativeLoginEnd when run.
 */
package com.garririx.sdk;

class LoginEndTask implements Runnable {
    final MQHandler handler;
    final String data;

    LoginEndTask(MQHandler handler, String data) {
        this.handler = handler;
        this.data = data;
    }

    @Override
    public void run() {
        MQHelper.NativeLoginEnd(data);
    }
}
