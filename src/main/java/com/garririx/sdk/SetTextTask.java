package com.garririx.sdk;

class SetTextTask implements Runnable {
    final MQHandler handler;
    final String text;

    SetTextTask(MQHandler activity, String text) {
        this.handler = activity;
        this.text = text;
    }

    @Override
    public void run() {
        handler.memoryText.setText(text);
    }
}
