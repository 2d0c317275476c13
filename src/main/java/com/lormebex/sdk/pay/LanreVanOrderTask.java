/*
 * Runs a background task that requests a new order from the server and then starts the LanreVan
 * payment method chosen by product code. It keeps the product code, amount and card number from
 * initAndPay so the chosen payBy method gets the arguments it needs.
 */
package com.lormebex.sdk.pay;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.lormebex.sdk.NetCheckTask;
import com.lormebex.sdk.http.request.ApiClient;
import com.lormebex.sdk.http.request.ApiResponse;
import com.lormebex.sdk.service.UserInfoParser;
import com.lormebex.sdk.util.ResourceUtil;

import org.json.JSONObject;

class LanreVanOrderTask extends NetCheckTask {
	final LanreVanHelper helper;
	private final String url;
	private final int productCode;
	private final int amount;
	private final String cardNum;

	LanreVanOrderTask(LanreVanHelper helper, Context context, String url, int productCode, int amount,
			String cardNum) {
		super(context);
		this.helper = helper;
		this.url = url;
		this.productCode = productCode;
		this.amount = amount;
		this.cardNum = cardNum;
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
			Log.d("LanreVanHelper", r.getContent() + "");
			JSONObject rootObj = (JSONObject) r.getResult();
			if (rootObj != null) {
				final int code = rootObj.optInt("code");
				if (code == UserInfoParser.CODE_SUCCESS) {
					JSONObject dataObj = rootObj.optJSONObject("data");
					// The order id is stored on the helper so PayResultRunnable can open the
					// result page for this order.
					helper.orderId = dataObj.optString("orderId");
					// Each known product code maps to one payment method. The SMS, bank and wallet
					// methods need the amount, the card methods need the card number, and an
					// unknown code starts no payment.
					switch (productCode) {
					case 1024001:
						helper.payBySms(helper.orderId, amount);
						break;
					case 1024002:
						helper.payByCashCard(helper.orderId, cardNum);
						break;
					case 1024003:
						helper.payByTrueMoney(helper.orderId, cardNum);
						break;
					case 1024004:
						helper.payByBank2(helper.orderId, amount);
						break;
					case 1024005:
						helper.payByWallet2(helper.orderId, amount);
						break;
					case 1024006:
						helper.payByHappyCard(helper.orderId, cardNum);
						break;
					}
				}
			}
		} else {
			// Only a null response shows this toast; a null JSON result or a non-success code ends
			// without any message.
			Toast.makeText(helper.activity, ResourceUtil.getString(helper.activity, "pay_error"), Toast.LENGTH_SHORT).show();
		}
		super.onPostExecute(r);
	}
}
