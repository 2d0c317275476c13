/*
 * Shows a full-screen WebView that loads a payment page given by the launching intent. onCreate
 * first tries the "line_pay_url" extra and falls back to the "BluelURL" extra only when that one
 * is empty. The running activity publishes itself in the static instance field. The field is
 * cleared in onDestroy.
 */
package com.lanrevan.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.lanrevan.data.Billing;
import com.lanrevan.data.BillingApi;

public class BlueADPayActivity extends Activity {

    private static final String TAG = "LanreVan";
    BillingApi billing = new Billing(this, "", 0, ""); // 建立支付物件
    public String mLinePayUrl = null;
    // 宣告一個 WebView
    public WebView mWebView;
    /**
     * Singletom instance
     */
    public static BlueADPayActivity instance = null;

    private void loadLinePayUrl() {
        // getExtras() returns null when the intent carries no extras, so the launching intent must
        // supply a bundle or this line throws.
        mLinePayUrl = this.getIntent().getExtras().getString("line_pay_url");
        if (!TextUtils.isEmpty(mLinePayUrl)) {
            mWebView.loadUrl(mLinePayUrl);
        }
    }
    /**
     * 讀取網頁
     */
    public void initView() {

        String url = this.getIntent()
                .getStringExtra("BluelURL");
        // This loads the fallback address taken from the "BluelURL" extra.
        mWebView.loadUrl(url);
        // reload() is issued straight after loadUrl on the same address.
        mWebView.reload(); //forese reload

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this); // new WebView
        // The WebView must be created and set as content before either load method runs, because
        // both use mWebView.
        setContentView(mWebView);
        loadLinePayUrl();
        if (TextUtils.isEmpty(mLinePayUrl)) {
            initView();
        }

        // The instance is published only after the page load has started, and it stays set until
        // onDestroy.
        instance = this;
        Log.i(TAG,"webview");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static field here stops it from pointing at a destroyed activity.
        instance = null;
    }
}
