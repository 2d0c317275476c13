package com.lanrevan.pay;

import static com.lanrevan.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.lanrevan.TestSupport;
import com.lanrevan.core.database.TransRecordDao;
import com.lanrevan.data.TransRecord;
import com.lanrevan.interfaceClass.BlueInitCallback;
import com.lanrevan.ui.BlueADPayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import stubs.server.PaymentServer;

@RunWith(RobolectricTestRunner.class)
public class LanreVanTest {

	@Test
	public void helperPaymentsReachTheirResults() throws Exception {
		Activity activity = TestSupport.start();
		Client.setRefInfo("en", "key", 56, "1000", new ArrayList<String>());
		final String[] answer = new String[1];
		BlueInitCallback init = new BlueInitCallback() {
			@Override
			public void initComplete(String code, String desc) {
				answer[0] = code;
			}
		};
		Bundle meta = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
				.applicationInfo.metaData;
		// Without the "LanreVanSecret" metadata, init answers something other than "200". Putting
		// it back gives "200".
		meta.remove("LanreVanSecret");
		Client.init(activity, init);
		assertNotEquals("200", answer[0]);
		meta.putString("LanreVanSecret", "lanrevan-secret");
		Client.init(activity, init);
		assertEquals("200", answer[0]);

		// With no number set, the SMS payment looks the number up by IMSI on the server.
		Client.setMsNum(null);
		PaymentServer.setMsisdn(TestSupport.IMSI, "66812345678");
		PaymentServer.setStatus("h-sms", "200");
		PaymentServer.setStatus("h-wallet", "200");
		TestSupport.Payment sms = new TestSupport.Payment(), card = new TestSupport.Payment();
		TestSupport.Payment bank = new TestSupport.Payment(), wallet = new TestSupport.Payment();
		LanreVan lanreVan = LanreVan.getInstance();
		// Four payments run at once, and until waits up to 60 s for all of them.
		lanreVan.payBySMS(activity, "h-sms", "THB", "1000", 0, null, true, sms);
		lanreVan.payByCashcard(activity, "user", "h-card", null, "12call", "role", null, card);
		lanreVan.payByBank(activity, "h-bank", "THB", "1000", null, true, bank);
		lanreVan.payByWallet(activity, "user", "h-wallet", "THB", "1000", null, "line", "gump1://com.gump.sdk/h-wallet", true, wallet);
		until(() -> sms.done() && card.done() && bank.done() && wallet.done());

		// SMS and wallet finish with result 1. Card and bank finish with result 2 and code 201.
		assertEquals(1, sms.result);
		assertEquals(200, sms.message.getCode());
		assertEquals("66812345678", PaymentServer.order("h-sms").getString("msisdn"));
		assertEquals(2, card.result);
		assertEquals(201, card.message.getCode());
		assertEquals("12call", PaymentServer.order("h-card").getString("pubcode"));
		assertEquals(2, bank.result);
		assertEquals(201, bank.message.getCode());
		assertEquals(1, wallet.result);
		assertEquals("gump1://com.gump.sdk/h-wallet", PaymentServer.order("h-wallet").getString("scheme"));
		Set<String> pages = new HashSet<String>();
		// Bank and wallet each open BlueADPayActivity with a page whose t_id is the payment's
		// handle.
		for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
			assertEquals(BlueADPayActivity.class.getName(), started.getComponent().getClassName());
			pages.add(started.getStringExtra("BluelURL"));
		}
		assertTrue(pages.contains("http://www.payment-host.example/charge/page?t_id=h-bank"));
		assertTrue(pages.contains("http://www.payment-host.example/charge/page?t_id=h-wallet"));
		Set<String> recorded = new HashSet<String>();
		// Every handle, whatever its result, is kept in the transaction records.
		for (Object record : new TransRecordDao(activity).loadUploadedRecords()) {
			recorded.add(((TransRecord) record).transactionId);
		}
		assertTrue(recorded.contains("h-sms") && recorded.contains("h-card") && recorded.contains("h-bank") && recorded.contains("h-wallet"));
		Client.exit();
	}

	@Test
	public void unknownNumberIsAskedOfTheUser() throws Exception {
		Activity activity = TestSupport.start();
		// An IMSI the server has no number for makes the SDK ask the user.
		Client.m_iIMSI = "520019999999999";
		Client.setMsNum(null);
		PaymentServer.setStatus("n-sms", "200");
		TestSupport.Payment sms = new TestSupport.Payment();
		LanreVan.getInstance().payBySMS(activity, "n-sms", "THB", "1000", 0, null, true, sms);
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming with no number shows a toast and a new dialog. The number typed there is the
		// one sent with the order.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		until(() -> "please input your phone number".equals(ShadowToast.getTextOfLatestToast()));
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog != again && again.isShowing());
		((EditText) shadowOf(again).getView()).setText("66800000001");
		again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		until(sms::done);
		assertEquals(1, sms.result);
		assertEquals("66800000001", PaymentServer.order("n-sms").getString("msisdn"));
	}
}
