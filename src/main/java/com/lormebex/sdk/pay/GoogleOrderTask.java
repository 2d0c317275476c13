/*
 * Runs a background network task that asks the server for a new order and, on success, starts the
 * Google Play purchase flow with the returned order id. doInBackground performs the GET, and
 * onPostExecute hands the response to handleResponse.
 */
package com.lormebex.sdk.pay;

import android.content.Context;
import android.util.Log;

import com.lormebex.sdk.NetCheckTask;
import com.lormebex.sdk.http.request.ApiClient;
import com.lormebex.sdk.http.request.ApiResponse;
import com.lormebex.sdk.service.UserInfoParser;

import org.json.JSONObject;

class GoogleOrderTask extends NetCheckTask {
	final GooglePayHelper helper;
	private final String url;

	GoogleOrderTask(GooglePayHelper helper, Context context, String url) {
		super(context);
		this.helper = helper;
		this.url = url;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return this.requestOrder();
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResponse((ApiResponse) result);
	}

	protected ApiResponse requestOrder(Void... params) {
		return ApiClient.getInstance(helper.activity).path(this.url).get();
	}

	protected void handleResponse(ApiResponse r) {
		if (r != null) {
			Log.d("GooglePayHelper", r.getContent() + "");
			JSONObject rootObj = (JSONObject) r.getResult();
			if (rootObj != null) {
				final int code = rootObj.optInt("code");
				if (code == UserInfoParser.CODE_SUCCESS) {
					JSONObject dataObj = rootObj
							.optJSONObject("data");
					// The order id is stored on the helper so the verify task can later open the
					// result page for it; it is also passed into the purchase flow as the payload.
					helper.orderId = dataObj.optString("orderId");

					helper.launchPurchase(helper.orderId, helper.skuId);
					super.onPostExecute(r);
					return;
				}
			}
		}
		// Reached on a null response, a null JSON result or any code other than CODE_SUCCESS.
		helper.showError();
		super.onPostExecute(r);
	}
}
