package com.lormebex.sdk.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import com.android.vending.billing.util.IabBroadcastReceiver;
import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.Purchase;
import com.lormebex.sdk.ApiConstants;
import com.lormebex.sdk.util.ResourceUtil;

/**
 * Flow: start sets up billing, SetupListener queries inventory, InventoryListener consumes owned
 * purchases, generateOrder gets an order id, launchPurchase buys the sku, and PurchaseListener
 * verifies and consumes.
 */
public class GooglePayHelper implements IabBroadcastReceiver.IabBroadcastListener {
    // Debug tag, for logging
    private static final String TAG = "GooglePayHelper";

    // The helper object
    public static IabHelper billingHelper;

    // Listener that's called when we finish billingHelper checking the user's inventory.
    IabHelper.QueryInventoryFinishedListener queryListener = new InventoryListener(this);

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener purchaseListener = new PurchaseListener(this);

    // Callback for when a consumption is finished
    IabHelper.OnConsumeFinishedListener consumeListener = new ConsumeListener(this);

    IabHelper.OnConsumeMultiFinishedListener consumeMultiListener = new ConsumeMultiListener(this);

    // Receiver for purchase-updated broadcasts.
    public static IabBroadcastReceiver receiver;

    // Request code for the purchase flow
    static final int REQUEST_CODE = 10001;

    private String amount;

    String skuId;

    private String roleId;

    private String webVer;

    String orderId;

    Activity activity;

    ProgressDialog progressDialog;

    WebView webView;

    private String publicKey = "";

    private String urlQuery;

    // Construct the Google Play helper
    public GooglePayHelper(final Activity activity, String publicKey, String amount, String skuId,
                           String roleId, String urlQuery, String webVer) {
        this.activity = activity;
        this.skuId = skuId;
        this.amount = amount;
        this.roleId = roleId;
        this.urlQuery = urlQuery;
        this.webVer = webVer;
        this.publicKey = publicKey;

        Log.d(TAG, "Google Play public key is " + (TextUtils.isEmpty(this.publicKey) ? "empty" : "got"));
        Log.d(TAG, "Google Play skuId is " + (TextUtils.isEmpty(this.skuId) ? "empty" : "got"));
    }

    /**
     * Shows a dialog that cannot be dismissed by touching outside it. The dialog stays up until
     * the consume step finishes or showError runs.
     */
    public void start(WebView webView) {
        this.webView = webView;
        this.progressDialog = new ProgressDialog(activity);
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.progressDialog.show();

        billingHelper = new IabHelper(activity, publicKey);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        billingHelper.startSetup(new SetupListener(this));
    }

    @Override
    public void receivedBroadcast() {
        Log.d(TAG, "Received broadcast notification. Querying inventory.");
        try {
            billingHelper.queryInventoryAsync(queryListener);
        } catch(IabHelper.IabAsyncInProgressException e) {
            Log.e(TAG, "Error querying inventory. Another async operation in progress.");
        }
    }

    /**
     * urlQuery must end with a parameter name and "=", because amount is appended directly as its
     * value. roleId and webVer are appended without encoding, so they must not contain "&" or "=".
     */
    final void generateOrder() {
        String paramPart = urlQuery + amount;
        String payGroupParam = ApiConstants.PayParamKeys.paySubGroupParam + "=1003000";
        String roleIdParam = "&" + ApiConstants.PayParamKeys.roleIdParam + "=";

        String url = "/v1/order/generate.do" + paramPart + "&payType=Google&" + payGroupParam + roleIdParam + this.roleId + "&webVer=" + this.webVer;
        new GoogleOrderTask(this, this.activity, url).executeIfNetOk();
    }

    // Dismisses the progress dialog and shows the payment error.
    final void showError() {
        // progressDialog is null until start() has run.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        Toast.makeText(activity, ResourceUtil.getString(activity, "pay_error"), Toast.LENGTH_SHORT).show();
    }

    /**
     * Starts the purchase flow for the sku, passing the order id as developer payload.
     */
    protected synchronized void launchPurchase(String orderId, String sku) {
        try {
            billingHelper.launchPurchaseFlow(activity, sku, REQUEST_CODE, purchaseListener, orderId);
        } catch(IabHelper.IabAsyncInProgressException e) {
            Log.e(TAG, "Error launching purchase flow. Another async operation in progress.");
        }
    }

    /**
     * Sends the purchase JSON and signature to the server; see GoogleVerifyTask.
     */
    void verifyPurchase(final Purchase p) {
        new GoogleVerifyTask(this, this.activity, p).executeIfNetOk();
    }

}
