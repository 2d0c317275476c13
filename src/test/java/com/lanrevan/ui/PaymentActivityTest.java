package com.lanrevan.ui;

import static com.lanrevan.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.garririx.sdk.R;
import com.lanrevan.TestSupport;
import com.lanrevan.core.pay.BlueManager;
import com.lanrevan.data.PayEntry;
import com.lanrevan.interfaceClass.IJSPay;
import com.lanrevan.pay.Client;
import com.lanrevan.sdk.log.Trace;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import stubs.server.PaymentServer;

@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {

	/**
	 * The entry carries transaction page-sms, 1000 THB and a return scheme. The page reads it from
	 * the "entry" extra.
	 */
	private static PaymentActivity open() {
		PayEntry entry = new PayEntry();
		entry.customId = "user";
		entry.transactionId = "page-sms";
		entry.currency = "THB";
		entry.price = "1000";
		entry.propsName = "100 gems";
		entry.scheme = "app://paid";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class).putExtra("entry", entry);
		return Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
	}

	/**
	 * Idling before the click lets the dialog appear. Idling after lets the click's work run.
	 */
	private static void click(int button) {
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void bridgePaysEachWayAndReports() throws Exception {
		TestSupport.start();
		PaymentServer.setMsisdn(TestSupport.IMSI, "66812345678");
		Map<String, String> kinds = new HashMap<String, String>();
		String[][] payments = {{"page-sms", "sms", "200"}, {"page-sms2", "sms", "601"}, {"page-bank", "bank", "201"},
				{"page-line", "wallet", "200"}, {"page-ad", "ad", "200"}, {"page-offline", "offline", "605"},
				{"page-card", "cashcard", "601"}};
		for (String[] payment : payments) {
			kinds.put(payment[0], payment[1]);
			PaymentServer.setStatus(payment[0], payment[2]);
		}
		TestSupport.Payment manager = new TestSupport.Payment();
		BlueManager.setCallback(manager);
		PaymentActivity page = open();
		ShadowWebView web = shadowOf(page.webView);
		// prop_name is percent-encoded ("100 gems" becomes 100%20gems), with country 66 and three
		// publishers p0 to p2.
		assertEquals("https://www.payment-host.example/msisdn/sdk_ui/index.php?plen=3&publishers=&p0=12call&p1=truemoney"
				+ "&p2=happy&price=1000&prop_name=100%20gems&contry=66&productId=1100&bank=1", web.getLastLoadedUrl());
		web.performSuccessfulPageLoadClientCallbacks();
		IJSPay js = (IJSPay) web.getJavascriptInterface("entry");

		// Both payBySms calls are answered through the latest alert dialog: the first is declined,
		// the second accepted.
		BlueManager.g_bIsShowSecondDialog = false;
		js.payBySms();
		click(AlertDialog.BUTTON_NEGATIVE);
		js.payBySms();
		click(AlertDialog.BUTTON_POSITIVE);
		BlueManager.g_bIsShowSecondDialog = true;
		// Changing the live entry's transactionId sends each payment under its own id, so each
		// gets its own stub status.
		page.payEntry.transactionId = "page-sms2";
		js.payBySms();
		page.payEntry.transactionId = "page-bank";
		js.payByBank();
		page.payEntry.transactionId = "page-line";
		js.payByLine();
		page.payEntry.transactionId = "page-ad";
		js.payByAd();
		// With country 62, payByBank is recorded on the server as "offline". The country is set
		// back to 66 right after.
		Client.CONTRY_CODE = 62;
		page.payEntry.transactionId = "page-offline";
		js.payByBank();
		Client.CONTRY_CODE = 66;
		// An empty card number only shows the toast and places no order.
		js.payByCashcard("", "undefined", "12call");
		until(() -> "the card NO. can not be empty".equals(ShadowToast.getTextOfLatestToast()));
		page.payEntry.transactionId = "page-card";
		// With tracing on, the card number must never appear in "LanreVan" log lines.
		Trace.on();
		js.payByCashcard("1234567890", "", "12call");
		Trace.off();
		for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("LanreVan")) {
			assertFalse(log.msg, log.msg.contains("1234567890"));
		}
		js.cancel();
		// Nine results come back: seven payments plus two with status 603. The set comparison
		// below ignores order and folds the three "1/200" results into one, so the count is
		// checked here.
		until(() -> manager.results.size() == 9);

		assertEquals(new HashSet<String>(Arrays.asList("0/603", "1/200", "2/601", "2/201", "1/200", "1/200", "2/605",
				"2/601", "2/603")), new HashSet<String>(manager.results));
		for (Map.Entry<String, String> kind : kinds.entrySet()) {
			assertEquals(kind.getValue(), PaymentServer.order(kind.getKey()).getString("pay"));
		}
		// Only the first page started is checked. The pattern accepts bank or line because either
		// may come first.
		Intent payPage = shadowOf(page).getNextStartedActivity();
		BlueADPayActivity bankOrLine = Robolectric.buildActivity(BlueADPayActivity.class, payPage).setup().get();
		assertTrue(shadowOf(bankOrLine.mWebView).getLastLoadedUrl()
				.matches("http://www\\.payment-host\\.example/charge/page\\?t_id=page-(bank|line)"));
		// A line_pay_url extra is loaded as given.
		payPage = new Intent().putExtra("line_pay_url", "http://www.payment-host.example/charge/page?t_id=page-line");
		bankOrLine = Robolectric.buildActivity(BlueADPayActivity.class, payPage).setup().get();
		assertEquals(payPage.getStringExtra("line_pay_url"), shadowOf(bankOrLine.mWebView).getLastLoadedUrl());
		HashSet<String> shown = new HashSet<String>();
		AlertDialog paid = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			String message = String.valueOf(shadowOf((AlertDialog) dialog).getMessage());
			shown.add(message);
			// The success dialog is kept, because only its positive button finishes the page.
			paid = message.equals("Payment succeeded(200)") ? (AlertDialog) dialog : paid;
		}
		assertTrue(shown.containsAll(Arrays.asList("Payment succeeded(200)", "Payment failed(601)", "Payment cancelled(603)")));
		assertFalse(page.isFinishing());
		paid.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(page.isFinishing());
	}

	@Test
	public void pageGoesBackRefreshesAndTimesOut() throws Exception {
		TestSupport.start();
		// Without the entry extra, the page finishes at once.
		assertTrue(Robolectric.buildActivity(PaymentActivity.class).setup().get().isFinishing());
		PaymentActivity page = open();
		// The first back press does not finish the page. The second one does.
		page.onBackPressed();
		assertFalse(page.isFinishing());
		page.onBackPressed();
		assertTrue(page.isFinishing());

		page = open();
		// btn_complete reloads the web view exactly once.
		page.findViewById(R.id.btn_complete).performClick();
		assertEquals(1, shadowOf(page.webView).getReloadInvocations());
		// Within 21 fake seconds the page gives up, shows the timeout text and hides the web view.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
		assertEquals("Server time out", page.errorText.getText().toString());
		assertEquals(View.GONE, page.webView.getVisibility());
		page.findViewById(R.id.btn_back).performClick();
		assertTrue(page.isFinishing());
	}
}
