/*
 * Runnable that asks MQHelper.handler to close the web view whose id it captured.
 */
package com.garririx.sdk;

final class CloseWebViewTask implements Runnable {
    final int webViewId;

    CloseWebViewTask(int viewId) {
        this.webViewId = viewId;
    }

    @Override
    public void run() {
        MQHelper.handler.closeWebView(webViewId);
    }
}
