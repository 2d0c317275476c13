package com.lormebex.sdk.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Parcel;

import com.lormebex.sdk.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Only itemId is set. Icon and title are chosen from it alone.
	 */
	private static Payment payment(int itemId) {
		Payment p = new Payment();
		p.itemId = itemId;
		return p;
	}

	@Test
	public void iconAndTitleByItemId() {
		assertEquals(ResourceUtil.getDrawableId(context, "item_ep_my"), payment(Payment.EASY2PAY_MY).getItemResId(context));
		assertNotEquals(0, payment(Payment.GOOGLE_PLAY).getItemResId(context));
		// MYCARD_MEMBER has no icon (id 0), and CHANNEL_1024001 has an empty title.
		assertEquals(0, payment(Payment.MYCARD_MEMBER).getItemResId(context));
		assertEquals("Easy2Pay", payment(Payment.EASY2PAY_TH).getTitle(context));
		assertEquals("PayPal", payment(Payment.PAYPAL).getTitle(context));
		assertEquals("", payment(Payment.CHANNEL_1024001).getTitle(context));
	}

	@Test
	public void supportedOnlyGooglePlayWhenItsStoreIsThere() {
		assertFalse(Payment.isSupported(context, Payment.MOL));
		// GOOGLE_PLAY is only supported once the stub phone has its store, after
		// Phone.googlePlay().
		assertFalse(Payment.isSupported(context, Payment.GOOGLE_PLAY));
		Phone.googlePlay();
		assertTrue(Payment.isSupported(context, Payment.GOOGLE_PLAY));
	}

	@Test
	public void parcelRoundTrip() {
		Payment p = payment(Payment.MOL_WALLET);
		p.title = "MOL";
		p.currency = "THB";
		p.region = "TH";
		p.price = "100";
		p.orderNo = "o1";
		p.parentPayment = payment(Payment.MOL);
		Parcel parcel = Parcel.obtain();
		p.writeToParcel(parcel, 0);
		// Rewinding is required, or createFromParcel would read from the end of the data.
		parcel.setDataPosition(0);
		Payment q = (Payment) Payment.CREATOR.createFromParcel(parcel);
		assertEquals(Payment.MOL_WALLET, q.itemId);
		assertEquals("MOL THB TH 100 o1", q.title + " " + q.currency + " " + q.region + " " + q.price + " " + q.orderNo);
		// The parent payment survives the round trip, and a null child stays null.
		assertEquals(Payment.MOL, q.parentPayment.itemId);
		assertNull(q.childPayment);
	}
}
