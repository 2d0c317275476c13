/*
 * Handles the end of consuming the leftover purchases found by the inventory query, then moves the
 * Google flow on to creating a new server order.
 */
package com.lormebex.sdk.pay;

import android.util.Log;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Purchase;

import java.util.List;

class ConsumeMultiListener implements IabHelper.OnConsumeMultiFinishedListener {
	final GooglePayHelper helper;

	ConsumeMultiListener(GooglePayHelper helper) {
		this.helper = helper;
	}

	@Override
	public void onConsumeMultiFinished(List<Purchase> purchases,
                              List<IabResult> results) {
		// Failed consumptions are only logged, so the flow goes on to dismiss the dialog and
		// generate the order whatever the results are.
		for (IabResult result : results) {
			if (!result.isSuccess()) {
				Log.d("GooglePayHelper", "comsume fail :" + result + "," + result.getResponse());
			}
		}
		helper.progressDialog.dismiss();
		helper.generateOrder();
		Log.d("GooglePayHelper", "multi purchases consumed");
	}
}
