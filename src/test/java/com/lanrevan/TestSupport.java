package com.lanrevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.lanrevan.interfaceClass.BlueInitCallback;
import com.lanrevan.pay.BlueMessage;
import com.lanrevan.pay.Client;
import com.lanrevan.pay.IPayCallback;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.server.PaymentServer;

public final class TestSupport {
	public static final String IMSI = "520010123456789";

	/** The phone as the manifest asks it, the stand-in server, and the SDK's settings read as a game reads them. */
	public static Activity start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Permissions and the IMSI are set on the shadows before Client.init runs.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(IMSI);
		PaymentServer.start();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Any init code other than "200" fails the calling test.
		Client.init(activity, new BlueInitCallback() {
			@Override
			public void initComplete(String code, String desc) {
				assertEquals("200", code);
			}
		});
		return activity;
	}

	/** Runs the main looper until done, for up to 60 s. */
	public static void until(Callable<Boolean> done) throws Exception {
		// 600 rounds of 100 ms, about 60 s. The last idle and check fail the test if done never
		// turns true.
		for (int i = 0; i < 600 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(done.call());
	}

	/** A callback that keeps each result it gets as "result/code". */
	public static class Payment extends IPayCallback {
		/**
		 * A list safe for concurrent reads and volatile fields, since onFinished can run off the
		 * test thread.
		 */
		public final List<String> results = new CopyOnWriteArrayList<String>();
		public volatile int result = -1;
		public volatile BlueMessage message;

		@Override
		public void onFinished(int result, BlueMessage message) {
			this.message = message;
			this.result = result;
			// getCode() is called on message, so a null message throws here.
			results.add(result + "/" + message.getCode());
		}

		/**
		 * Done after the first result. Later results are only appended to results.
		 */
		public boolean done() {
			return message != null;
		}
	}
}
