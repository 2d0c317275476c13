/*
 * Feeds the WebView's load progress, from 0 to 100, into the PayFragment progress bar that
 * PayWebViewClient shows and hides.
 */
package com.lormebex.sdk.ui.pay;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class PayChromeClient extends WebChromeClient {
    final PayFragment fragment;
    PayChromeClient(PayFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        fragment.progressBar.setProgress(progress);
        super.onProgressChanged(view, progress);

    }

}
