/*
 * Routes every link the payment WebView follows. sms: links go to a messaging app, API-host pages
 * load in the WebView with the sdk interface, and anything else opens outside; the client also
 * toggles the fragment's progress bar for each page.
 */
package com.lormebex.sdk.ui.pay;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lormebex.sdk.ApiConstants;

class PayWebViewClient extends WebViewClient {
    final PayFragment fragment;

    PayWebViewClient(PayFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.d("WebFragment", "url:" + url);
        // sms: 链接交给系统短信应用处理
        if (url.startsWith("sms:")) {
            // ACTION_SENDTO carries the whole sms: URI as data, so the receiving app gets the
            // number from the link.
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse(url));
            fragment.startActivity(intent);
        } else if (url.startsWith(ApiConstants.getApiHost() + "/")) {
            view.loadUrl(url);
        } else {
            // 其他网站交给浏览器, 不带sdk接口
            fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
        // Always true, so the WebView never follows a link on its own.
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
}
