package com.garririx.sdk;

class LogoutEndTask implements Runnable {
    final MQHandler handler;

    LogoutEndTask(MQHandler activity) {
        this.handler = activity;
    }

    @Override
    public void run() {
        MQHelper.NativeLogoutEnd("{\"result\":\"success\",\"message\":\"\"}");
    }
}
