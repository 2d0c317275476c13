/*
 * Posts a completed Google Play purchase to the server for checking. It sends the app and channel
 * ids together with the purchase's original JSON and its signature, then shows the order result
 * page.
 */
package com.lormebex.sdk.pay;

import android.content.Context;

import com.android.vending.billing.util.Purchase;
import com.lormebex.sdk.ApiConstants;
import com.lormebex.sdk.GumpSDK;
import com.lormebex.sdk.NetCheckTask;
import com.lormebex.sdk.http.request.ApiClient;
import com.lormebex.sdk.http.request.ApiResponse;

class GoogleVerifyTask extends NetCheckTask {
	final GooglePayHelper helper;
	private final Purchase purchase;

	GoogleVerifyTask(GooglePayHelper helper, Context context,
                                 Purchase purchase) {
		super(context);
		this.helper = helper;
		this.purchase = purchase;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return this.requestVerify();
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResponse((ApiResponse) result);
	}

	protected ApiResponse requestVerify(Void... params) {
		return ApiClient.getInstance(helper.activity)
				.path("/v1/pay/gp.do").addParam("appId", GumpSDK.appId)
				.addParam("channelId", GumpSDK.channelId)
				.addParam("purchase", purchase.getOriginalJson())
				.addParam("sig", purchase.getSignature()).post();
	}

	protected void handleResponse(ApiResponse r) {
		// The result page is opened for the helper's stored order id whatever the server replied,
		// including a null response. Nothing is shown when the helper has no WebView.
		if (helper.webView != null) {
			helper.webView.loadUrl(ApiConstants.getApiHost()
					+ "/v2/p/result.do?oid=" + helper.orderId);
		}
		super.onPostExecute(r);
	}
}
