/*
 * Runnable that performs one blocking UTF-8 POST and passes the response text to the callback.
 */
package com.garririx.sdk;

import java.util.Map;

final class HttpRequestTask implements Runnable {
    final String url;
    final String data;
    final Map header;
    final MQHttpCallback callback;

    HttpRequestTask(String requestUrl, String requestData, Map header, MQHttpCallback listener) {
        this.url = requestUrl;
        this.data = requestData;
        this.header = header;
        this.callback = listener;
    }

    @Override
    public void run() {
        String result = HttpUtils.postUtf8(url, data, header);
        // A null from postUtf8 marks any failure, so the callback gets an empty string instead.
        if (null == result) {
            result = "";
        }

        callback.response(result);

        // Runs after the callback returns.
        HttpUtils.worker = null;
    }
}
