/*
 * Runs one second after a successful payment callback, closing its progress dialog and loading the
 * result page for the helper's current order id.
 */
package com.lormebex.sdk.pay;

import android.app.ProgressDialog;

import com.lormebex.sdk.ApiConstants;

class PayResultRunnable implements Runnable {
	final LanreVanHelper helper;
	private final ProgressDialog dialog;

	PayResultRunnable(final LanreVanHelper helper, ProgressDialog dialog) {
		this.helper = helper;
		this.dialog = dialog;
	}

	@Override
	public void run() {
		dialog.cancel();
		helper.webView.loadUrl(ApiConstants.getApiHost()
				+ "/v2/p/result.do?oid=" + helper.orderId);
	}
}
