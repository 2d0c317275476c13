/*
 * Handles the end of the Google Play purchase flow. A successful purchase is sent for server
 * verification and then consumed, while a failure or a cleared billing helper ends with only a log
 * line.
 */
package com.lormebex.sdk.pay;

import android.util.Log;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Purchase;

class PurchaseListener implements IabHelper.OnIabPurchaseFinishedListener {
	final GooglePayHelper helper;

	PurchaseListener(GooglePayHelper helper) {
		this.helper = helper;
	}

    @Override
    public void onIabPurchaseFinished(IabResult result,
                  Purchase purchase) {
        Log.d("GooglePayHelper", "Purchase finished: " + result + ", purchase: " + purchase);

        // Quit on failure or if we were disposed of in the meantime.
        if (GooglePayHelper.billingHelper == null || result.isFailure())
            return;

        Log.d("GooglePayHelper", "Purchase successful.");

        // Verification runs as its own network task, so consumption starts without waiting for the
        // server's reply.
        helper.verifyPurchase(purchase);
        try {
            GooglePayHelper.billingHelper.consumeAsync(purchase, helper.consumeListener);
        } catch(IabHelper.IabAsyncInProgressException e) {
            Log.e("GooglePayHelper", "Error consuming product. Another async operation in progress.");
        }
    }
}
