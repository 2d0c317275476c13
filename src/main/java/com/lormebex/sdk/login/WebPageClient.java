/*
 * Keeps navigation to pages under the API host inside the fragment's WebView and hands every other
 * link to an outside app. It also shows the fragment's progress bar while a page loads and maps
 * the back key onto WebView history.
 */
package com.lormebex.sdk.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lormebex.sdk.ApiConstants;

class WebPageClient extends WebViewClient {

    final WebFragment fragment;

    WebPageClient(WebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Matching the host plus a slash sends a URL that is exactly the host, or one whose host
        // only begins with the same text, to the outside browser.
        if (url.startsWith(ApiConstants.getApiHost() + "/")) {
            view.loadUrl(url);
        } else {
            // 其他网站交给浏览器, 不带sdk接口
            fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
        // Returning true in both branches means the WebView never navigates by itself; an API-host
        // page is loaded through loadUrl instead.
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        fragment.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        fragment.progressBar.setVisibility(View.GONE);
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        boolean ret = false;
        // Back is consumed only on key-down with history to return to; otherwise the default
        // handling applies.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && view.canGoBack()) {
            view.goBack();
            ret = true;
        } else {
            ret = super.shouldOverrideKeyEvent(view, event);
        }
        return ret;
    }
}
