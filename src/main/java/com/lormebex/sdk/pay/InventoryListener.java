/*
 * Decides, after the inventory query, whether old purchases must be consumed before a new order is
 * made. When purchases are still owned, it consumes them all and lets ConsumeMultiListener
 * generate the order. Otherwise it dismisses the progress dialog and generates the order itself. A
 * failed query, or a cleared billing helper, ends the flow with the error toast.
 */
package com.lormebex.sdk.pay;

import android.util.Log;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;

import java.util.List;

class InventoryListener implements IabHelper.QueryInventoryFinishedListener {
    final GooglePayHelper helper;

    InventoryListener(GooglePayHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onQueryInventoryFinished(IabResult result,
                              Inventory inventory) {
        Log.d("GooglePayHelper", "Query inventory finished.");

        // Failed, or disposed of in the meantime: report the error.
        if (result.isFailure() || GooglePayHelper.billingHelper == null) {
            helper.showError();
            return;
        }

        Log.d("GooglePayHelper", "Query inventory was successful.");

        // Consume every purchase still owned before a new order is generated.
        List<Purchase> purchases = inventory.getAllPurchases();
        if (purchases != null && !purchases.isEmpty()) {
            Log.d("GooglePayHelper", "We have gas. Consuming it.");
            try {
                // Only one billing operation may run at a time. If another is in progress the
                // exception is just logged, and no order is generated on this path.
                GooglePayHelper.billingHelper.consumeAsync(purchases, helper.consumeMultiListener);
            } catch(IabHelper.IabAsyncInProgressException e) {
                Log.d("GooglePayHelper", "Error consuming products. Another async operation in progress.");
            }
            return;
        }else {
            helper.progressDialog.dismiss();
            helper.generateOrder();
            Log.d("GooglePayHelper", "Initial inventory query finished; enabling main UI.");
        }
    }
}
