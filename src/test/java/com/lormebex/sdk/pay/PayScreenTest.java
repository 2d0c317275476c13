package com.lormebex.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.Purchase;
import com.garririx.sdk.IBase;
import com.garririx.sdk.MQActivity;
import com.lanrevan.TestSupport;
import com.lormebex.sdk.GumpSDK;
import com.lormebex.sdk.http.request.ApiClient;
import com.lormebex.sdk.ui.pay.PayActivity;
import com.lormebex.sdk.util.ResourceUtil;
import com.lormebex.sdk.web.JSPay;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

import stubs.phone.Phone;
import stubs.server.GumpServer;
import stubs.server.PaymentServer;

/**
 * Drives the pay screen against the test servers: the page it loads, its links, and Google Play
 * and LanreVan payments.
 */
@RunWith(RobolectricTestRunner.class)
public class PayScreenTest {

	/**
	 * userId must match GumpSDK.userId set in setUp, and roleId the role open() pays for.
	 */
	private static final String PAGE = "https://server.example/v2/p/pay.do?appId=1001&channelId=3&userId=10001&roleId=r1001";

	/**
	 * Every screen open() builds, so tearDown ends each one.
	 */
	private final List<ActivityController<PayActivity>> screens = new ArrayList<ActivityController<PayActivity>>();
	private Activity caller;
	private PayActivity a;
	private WebView web;

	@Before
	public void setUp() throws Exception {
		GumpServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		IBase.getInstance().init(Robolectric.buildActivity(MQActivity.class).get());
		GumpSDK.userId = "10001";
		caller = Robolectric.buildActivity(Activity.class).setup().get();
		a = open();
		web = web(a);
	}

	/**
	 * Starts a payment from the caller and builds the pay screen from the intent started for a
	 * result; throws if none was started.
	 */
	private PayActivity open() {
		GumpSDK.pay(caller, 7, "r1001", "gold=100");
		Intent started;
		do { // passes over a bank page that a previous LanreVan payment started meanwhile
			started = shadowOf(caller).getNextStartedActivityForResult().intent;
		} while (!PayActivity.class.getName().equals(started.getComponent().getClassName()));
		screens.add(Robolectric.buildActivity(PayActivity.class, started).setup());
		return screens.get(screens.size() - 1).get();
	}

	/** Ends the screens, as the user leaving them does: that ends the LanreVan client. */
	@After
	public void tearDown() {
		for (ActivityController<PayActivity> screen : screens) {
			screen.pause().stop().destroy();
		}
	}

	private static WebView web(Activity screen) {
		return (WebView) screen.findViewById(ResourceUtil.getId(screen, "mycard_web"));
	}

	private static JSPay sdk(WebView web) {
		return (JSPay) shadowOf(web).getJavascriptInterface("sdk");
	}

	private JSPay sdk() {
		return sdk(web);
	}

	/**
	 * Polls for up to 60 s of real time, advancing the main looper 100 ms per round and sleeping
	 * 10 ms so other threads run; then fails if the condition is still false.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 60000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	/** Waits for Google Play's answer to the purchase of the order the page's call made; gives that order. */
	private Map<String, String> awaitPurchaseAnswer() throws InterruptedException {
		await(() -> ShadowLog.getLogsForTag("GooglePayHelper").stream().anyMatch(l -> l.msg.startsWith("Purchase finished")));
		// Cleared so the next wait matches only a new "Purchase finished" line.
		ShadowLog.clear();
		return GumpServer.lastOrder();
	}

	private String page(String url) {
		return ApiClient.create(a, url).get().getRawValue();
	}

	@Test
	public void screenLoadsThePageWithItsBridge() throws Exception {
		assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
		String page = page(PAGE);
		assertTrue(page.contains("sdk.googlePay(") && page.contains("sdk.lanreVanPay("));
		assertTrue(sdk() instanceof JSPay);

		ProgressBar bar = (ProgressBar) a.findViewById(ResourceUtil.getId(a, "loading_prog"));
		WebViewClient client = shadowOf(web).getWebViewClient();
		client.onPageStarted(web, PAGE, null);
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(40, bar.getProgress());
		client.onPageFinished(web, PAGE);
		assertEquals(View.GONE, bar.getVisibility());

		String sms = page.substring(page.indexOf("sms:"), page.indexOf('"', page.indexOf("sms:")));
		// Links to sms: and to other hosts open another activity while the web view stays on PAGE;
		// a link extending PAGE loads in place.
		assertTrue(client.shouldOverrideUrlLoading(web, sms));
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, intent.getAction());
		assertEquals(sms, intent.getDataString());
		assertTrue(client.shouldOverrideUrlLoading(web, "https://other.example/pay"));
		assertEquals("https://other.example/pay", shadowOf(a).getNextStartedActivity().getDataString());
		assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
		client.shouldOverrideUrlLoading(web, PAGE + "&page=2");
		assertEquals(PAGE + "&page=2", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void googlePlayOrdersBuysVerifiesAndEndsTheScreenPaid() throws Exception {
		// Without Google Play on the phone, the call ends in the pay_error toast.
		sdk().googlePay("key", "100", "coins100", "r1001", "2");
		await(() -> ResourceUtil.getString(a, "pay_error").equals(ShadowToast.getTextOfLatestToast()));

		Phone.googlePlay();
		sdk().googlePay("key", "100", "coins100", "r1001", "2");
		// Nothing approves this purchase, so it answers unpaid, though the order was still sent.
		Map<String, String> unpaid = awaitPurchaseAnswer();
		// orderId changes each run; the TreeMap sorts the keys so toString is fixed.
		Map<String, String> sent = new TreeMap<String, String>(unpaid);
		sent.remove("orderId");
		assertEquals("{amount=100, appId=1001, channelId=3, extra=gold=100, paySubGroup=1003000, payType=Google, "
				+ "roleId=r1001, userId=10001, webVer=2}", sent.toString());
		assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
		assertTrue(page("https://server.example/v2/p/result.do?oid=" + unpaid.get("orderId")).contains("sdk.payResult(false)"));

		IabHelper.approveNextPurchase();
		sdk().googlePay("key", "100", "coins100", "r1001", "2");
		String result = "https://server.example/v2/p/result.do?oid=" + awaitPurchaseAnswer().get("orderId");
		await(() -> result.equals(shadowOf(web).getLastLoadedUrl()));
		assertEquals("true", GumpServer.lastOrder().get("paid"));
		assertTrue(page(result).contains("sdk.payResult(true)"));
		// The screen stays until the page calls payResult(true), which finishes it with RESULT_OK.
		assertFalse(a.isFinishing());
		sdk().payResult(true);
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}

	@Test
	public void inventoryLeftOverIsConsumedBeforeTheOrder() throws Exception {
		Phone.googlePlay();
		IabHelper play = new IabHelper(a, "key");
		play.startSetup(result -> { });
		shadowOf(Looper.getMainLooper()).idle();
		IabHelper.approveNextPurchase();
		play.launchPurchaseFlow(a, "coins100", 1, (result, purchase) -> { }, "old");
		// Delivers the answer, which also frees the helper for the query in owned().
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, owned(play).size());

		sdk().googlePay("key", "100", "coins100", "r1001", "2");
		assertEquals("Google", awaitPurchaseAnswer().get("payType"));
		assertTrue(owned(play).isEmpty());
	}

	/**
	 * Idles the main looper so the inventory answer has arrived before returning.
	 */
	private static List<Purchase> owned(IabHelper play) throws Exception {
		List<Purchase> owned = new ArrayList<Purchase>();
		play.queryInventoryAsync((result, inventory) -> owned.addAll(inventory.getAllPurchases()));
		shadowOf(Looper.getMainLooper()).idle();
		return owned;
	}

	@Test
	public void lanreVanPaysEachProductThenShowsItsResult() throws Exception {
		TestSupport.start();
		PaymentServer.setMsisdn(TestSupport.IMSI, "66812345678");
		// Left unpaid; checked at the end.
		Map<String, String> unpaid = order(() -> sdk().lanreVanPay(1024004, 100, "", "r1001", "2"));
		// Expected pay, pubcode and wallet of codes 1024001 to 1024006 in turn; i = 1 is 1024002,
		// "cashcard 12call".
		String[] pays = {"sms ", "cashcard 12call", "cashcard truemoney", "bank ", "wallet line", "cashcard happy"};
		WebView[] webs = new WebView[pays.length];
		String[] results = new String[pays.length];
		for (int i = 0; i < pays.length; i++) {
			int code = 1024001 + i;
			WebView w = webs[i] = web(open());
			Map<String, String> order = order(() -> sdk(w).lanreVanPay(code, 100, "card" + code, "r1001", "2"));
			String tid = order.get("orderId");
			await(() -> PaymentServer.order(tid) != null);
			PaymentServer.setStatus(tid, "200");
			JSONObject payment = PaymentServer.order(tid);
			assertEquals(pays[i], payment.getString("pay") + " " + payment.optString("pubcode") + payment.optString("wallet"));
			results[i] = "https://server.example/v2/p/result.do?oid=" + tid;
			if (code == 1024002) {
				assertEquals("card1024002", payment.getString("card_no"));
				Map<String, String> sent = new TreeMap<String, String>(order);
				sent.remove("orderId");
				assertEquals("{amount=100, appId=1001, cardNum=card1024002, channelId=3, extra=gold=100, "
						+ "paySubGroup=1024002, payType=blueMobile, roleId=r1001, userId=10001, webVer=2}", sent.toString());
			}
		}
		// Awaited only once every order is placed, so all screens wait side by side.
		for (int i = 0; i < pays.length; i++) {
			WebView w = webs[i];
			String result = results[i];
			await(() -> result.equals(shadowOf(w).getLastLoadedUrl()));
			assertTrue(page(result).contains("sdk.payResult(true)"));
		}
		await(() -> ResourceUtil.getString(a, "pay_error").equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
		assertTrue(page("https://server.example/v2/p/result.do?oid=" + unpaid.get("orderId")).contains("sdk.payResult(false)"));
	}

	private static Map<String, String> order(Runnable pageCall) throws InterruptedException {
		Map<String, String> before = GumpServer.lastOrder();
		pageCall.run();
		// Detects the new order by identity, so lastOrder must give a new object per order.
		await(() -> GumpServer.lastOrder() != before);
		return GumpServer.lastOrder();
	}
}
