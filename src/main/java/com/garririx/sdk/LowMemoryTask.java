/*
 * Runnable that increments the handler's freeCount and then calls MQHelper.NativeOnLowMemory.
 */
package com.garririx.sdk;

class LowMemoryTask implements Runnable {
    final MQHandler handler;

    LowMemoryTask(MQHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.freeCount++;
        MQHelper.NativeOnLowMemory();
    }
}
