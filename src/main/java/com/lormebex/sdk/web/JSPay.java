package com.lormebex.sdk.web;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lormebex.sdk.pay.GooglePayHelper;
import com.lormebex.sdk.pay.LanreVanHelper;

/**
 * 支付页的JS接口（名为sdk）：按页面的要求启动Google Play或LanreVan支付，结果页把支付结果交给它
 */
public class JSPay {

	private Activity activity;
	private WebView webView;
	private String urlQuery;

	public JSPay(Activity activity, WebView webView, String urlQuery) {
		this.activity = activity;
		this.webView = webView;
		this.urlQuery = urlQuery;
	}

	@JavascriptInterface
	public void googlePay(final String publicKey, final String amount, final String skuId, final String roleId,
			final String webVer) {
		// JS calls arrive off the UI thread, so each helper is started on the UI thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The urlQuery from GumpSDK.pay goes with every payment, carrying appId, userId
				// and extra.
				new GooglePayHelper(activity, publicKey, amount, skuId, roleId, urlQuery, webVer).start(webView);
			}
		});
	}

	@JavascriptInterface
	public void lanreVanPay(final int productCode, final int amount, final String cardNum, final String roleId,
			final String webVer) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new LanreVanHelper(activity, webView, urlQuery, webVer).initAndPay(productCode, amount, cardNum, roleId);
			}
		});
	}

	@JavascriptInterface
	public void payResult(final boolean paid) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The game's onActivityResult for its requestCode sees RESULT_OK only when the
				// page reports paid.
				activity.setResult(paid ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
				activity.finish();
			}
		});
	}
}
