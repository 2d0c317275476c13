package com.lormebex.sdk.pay;

import android.content.IntentFilter;
import android.util.Log;

import com.android.vending.billing.util.IabBroadcastReceiver;
import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;

class SetupListener implements IabHelper.OnIabSetupFinishedListener {
	final GooglePayHelper helper;

	SetupListener(GooglePayHelper helper) {
		this.helper = helper;
	}

	@Override
	public void onIabSetupFinished(IabResult result) {
		Log.d("GooglePayHelper", "Setup finished.");

		// Clearing billingHelper during setup counts as failure, so the flow stops with the
		// payment error.
		if (!result.isSuccess() || GooglePayHelper.billingHelper == null) {
			// There was a problem, or we were disposed of in the meantime.
			Log.d("GooglePayHelper", "Problem setting up in-app billing: " + result);
			helper.showError();
			return;
		}

		// Dynamically register for broadcast messages about updated purchases.
		GooglePayHelper.receiver = new IabBroadcastReceiver(helper);
		IntentFilter broadcastFilter = new IntentFilter(
				"com.android.vending.billing.PURCHASES_UPDATED");
		helper.activity.registerReceiver(GooglePayHelper.receiver, broadcastFilter);

		// IAB is fully set up. Now, let's get an inventory of stuff we own.
		Log.d("GooglePayHelper", "Setup successful. Querying inventory.");
		try {
			// If another async operation is running, the query is only logged and the progress
			// dialog stays up.
			GooglePayHelper.billingHelper.queryInventoryAsync(helper.queryListener);
		} catch (IabHelper.IabAsyncInProgressException e) {
			Log.e("GooglePayHelper", "Error querying inventory. Another async operation in progress.");
		}
	}
}
