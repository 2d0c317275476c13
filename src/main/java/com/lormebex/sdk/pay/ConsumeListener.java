/*
 * Logs the outcome of consuming a single Google Play purchase. The result is only written to the
 * log, and the second log line appears only while the shared billing helper is set.
 */
package com.lormebex.sdk.pay;

import android.util.Log;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Purchase;

class ConsumeListener implements IabHelper.OnConsumeFinishedListener {

	final GooglePayHelper helper;

	ConsumeListener(GooglePayHelper helper) {
		this.helper = helper;
	}

	@Override
	public void onConsumeFinished(Purchase purchase, IabResult result) {
		Log.d("GooglePayHelper", "Consumption finished. Purchase: " + purchase + ", result: " + result);

		if(GooglePayHelper.billingHelper!=null){
			Log.d("GooglePayHelper", "consume result:" + result);
		}
	}
}
