/*
 * Runnable that sets the handler's memoryText view to the stored text when run.
 */
package com.garririx.sdk;

class SetTextTask implements Runnable {
    final MQHandler handler;
    final String text;

    SetTextTask(MQHandler handler, String text) {
        this.handler = handler;
        this.text = text;
    }

    @Override
    public void run() {
        handler.memoryText.setText(text);
    }
}
