/*
 * WebView client that keeps the default handling of page, resource and error events and adds a
 * debug log line for each, while keeping link navigation inside the same WebView.
 */
package com.garririx.sdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class LoggingWebViewClient extends WebViewClient {
	
	LoggingWebViewClient(Activity activity) {
	}
	
	@Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        MQUtils.dumpD("onPageStarted...");
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        MQUtils.dumpD("onPageFinished...");
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        MQUtils.dumpD("onLoadResource...");
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
            String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        MQUtils.dumpD("onReceivedError...");
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler,
            SslError error) {
        // The default WebViewClient handling cancels the request, so a page with a certificate
        // error does not load; the log line runs after that.
        super.onReceivedSslError(view, handler, error);
        MQUtils.dumpD("onReceivedSslError...");
    }
    
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
    	// Loading the URL in this same view and returning true keeps navigation inside this
    	// WebView instead of handing it to another app.
    	view.loadUrl(url);
        return true;
    }
}
