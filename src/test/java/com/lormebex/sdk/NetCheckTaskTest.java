package com.lormebex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.lormebex.sdk.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NetCheckTaskTest {

	@Test
	public void sendsNothingWithoutANetwork() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		final CountDownLatch sent = new CountDownLatch(1);
		// doInBackground only counts down the latch, so whether the task ran can be seen without
		// sending anything.
		NetCheckTask task = new NetCheckTask(context) {
			@Override
			protected Object doInBackground(Object... params) {
				sent.countDown();
				return null;
			}
		};
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The real network info is kept so it can be restored for the second half.
		NetworkInfo network = manager.getActiveNetworkInfo();
		// With no active network, executeIfNetOk must not start the task and must show the
		// network_error toast.
		shadowOf(manager).setActiveNetworkInfo(null);
		task.executeIfNetOk();
		shadowOf(Looper.getMainLooper()).idle();
		// The 200 ms wait gives a wrongly started task time to count down.
		assertFalse(sent.await(200, TimeUnit.MILLISECONDS));
		assertEquals(ResourceUtil.getString(context, "network_error"), ShadowToast.getTextOfLatestToast());

		// Once the network is back, the same task object does run.
		shadowOf(manager).setActiveNetworkInfo(network);
		task.executeIfNetOk();
		assertTrue(sent.await(5, TimeUnit.SECONDS));
	}
}
