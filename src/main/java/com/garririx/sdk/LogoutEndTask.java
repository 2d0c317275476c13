/*
 * Runnable that reports a successful logout to MQHelper.NativeLogoutEnd as fixed JSON.
 */
package com.garririx.sdk;

class LogoutEndTask implements Runnable {
    final MQHandler handler;

    LogoutEndTask(MQHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        MQHelper.NativeLogoutEnd("{\"result\":\"success\",\"message\":\"\"}");
    }
}
