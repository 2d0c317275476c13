package com.garririx.sdk;

class LowMemoryTask implements Runnable {
    final MQHandler handler;

    LowMemoryTask(MQHandler activity) {
        this.handler = activity;
    }

    @Override
    public void run() {
        handler.freeCount++;
        MQHelper.NativeOnLowMemory();
    }
}
