package com.android.vending.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for Google Play's in-app billing helper. Setup succeeds where the device has Google Play (the
 * package com.android.vending); the inventory holds what was bought on the device and not consumed; a
 * purchase answers unpaid (the listener gets a failure) unless a test's own call to approveNextPurchase()
 * lets the next one succeed. The purchase's signature is the Base64 SHA-256 digest of its JSON. Listeners
 * are answered on the main thread, as Google Play's answers come.
 */
public class IabHelper {

	private static final List<Purchase> owned = new ArrayList<Purchase>();
	private static boolean approved;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean setupDone;
	private String asyncOperation;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnConsumeMultiFinishedListener {
		void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
	}

	public static class IabAsyncInProgressException extends Exception {
		public IabAsyncInProgressException(String message) {
			super(message);
		}
	}

	/**
	 * The key is ignored, so purchases are never verified, unlike Google's helper, which checks
	 * each signature with it.
	 */
	public IabHelper(Context context, String base64PublicKey) {
		this.context = context.getApplicationContext();
	}

	/** The user's approval of the next purchase on Google Play's screen; a test's own call. */
	public static synchronized void approveNextPurchase() {
		approved = true;
	}

	/**
	 * A second setup is not refused here, unlike Google's helper, which throws once set up.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		boolean hasPlay;
		try {
			context.getPackageManager().getPackageInfo("com.android.vending", 0);
			hasPlay = true;
		} catch (PackageManager.NameNotFoundException e) {
			hasPlay = false;
		}
		setupDone = hasPlay;
		final IabResult result = hasPlay ? new IabResult(0, "Setup successful.")
				: new IabResult(3, "Billing service unavailable on device.");
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onIabSetupFinished(result);
			}
		});
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
		startAsync("refresh inventory");
		final Inventory inventory;
		synchronized (IabHelper.class) {
			inventory = new Inventory(new ArrayList<Purchase>(owned));
		}
		answer(new Runnable() {
			@Override
			public void run() {
				listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), inventory);
			}
		});
	}

	/**
	 * Answers at once without Google Play's screen or handleActivityResult, unlike Google's
	 * helper; activity and request code are ignored.
	 */
	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			final OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
		startAsync("launchPurchaseFlow");
		final Purchase purchase;
		synchronized (IabHelper.class) {
			purchase = approved ? buy(sku, extraData) : null;
			approved = false;
		}
		answer(new Runnable() {
			@Override
			public void run() {
				if (purchase != null) {
					listener.onIabPurchaseFinished(new IabResult(0, "Success"), purchase);
				} else {
					listener.onIabPurchaseFinished(new IabResult(-1005, "User canceled."), null);
				}
			}
		});
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
			throws IabAsyncInProgressException {
		startAsync("consume");
		final IabResult result = consume(purchase);
		answer(new Runnable() {
			@Override
			public void run() {
				listener.onConsumeFinished(purchase, result);
			}
		});
	}

	public void consumeAsync(final List<Purchase> purchases, final OnConsumeMultiFinishedListener listener)
			throws IabAsyncInProgressException {
		startAsync("consume");
		final List<IabResult> results = new ArrayList<IabResult>();
		for (Purchase purchase : purchases) {
			results.add(consume(purchase));
		}
		answer(new Runnable() {
			@Override
			public void run() {
				listener.onConsumeMultiFinished(purchases, results);
			}
		});
	}

	private synchronized void startAsync(String operation) throws IabAsyncInProgressException {
		if (!setupDone) {
			throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
		}
		if (asyncOperation != null) {
			throw new IabAsyncInProgressException("Can't start async operation (" + operation
					+ ") because another async operation (" + asyncOperation + ") is in progress.");
		}
		asyncOperation = operation;
	}

	private void answer(final Runnable listenerCall) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (IabHelper.this) {
					asyncOperation = null;
				}
				listenerCall.run();
			}
		});
	}

	private Purchase buy(String sku, String developerPayload) {
		try {
			String json = new JSONObject().put("orderId", "GPA." + UUID.randomUUID())
					.put("packageName", context.getPackageName()).put("productId", sku)
					.put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
					.put("developerPayload", developerPayload).put("purchaseToken", UUID.randomUUID().toString())
					.toString();
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.getBytes("UTF-8"));
			Purchase purchase = new Purchase(json, Base64.encodeToString(digest, Base64.NO_WRAP));
			owned.add(purchase);
			return purchase;
		} catch (JSONException | java.io.IOException | java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static IabResult consume(Purchase purchase) {
		synchronized (IabHelper.class) {
			return owned.remove(purchase) ? new IabResult(0, "Successful consume of sku")
					: new IabResult(8, "Item not owned");
		}
	}
}
