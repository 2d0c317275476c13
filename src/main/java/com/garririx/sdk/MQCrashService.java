/*
 * Long-lived background service that listens for an app-private crash broadcast and sends JSON
 * bodies over HTTP with AsyncHttpClient. postCrashReport sends a given body at once.
 * flushPendingPost sends the "url|body" string held in pendingPostData. startTimer runs
 * CrashTimerTask every ten seconds. The receiver, handler, timer task and response handlers are
 * all given this service, so they share its fields.
 */
package com.garririx.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.Timer;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

public class MQCrashService extends Service {
	static String logTag = "MqLib";
	private CrashReceiver crashReceiver;
	/**
	 * Marked volatile because the Timer runs its tasks on its own thread, while these values can
	 * be set from another thread.
	 */
	volatile Context context;
	volatile String pendingPostData;
	/**
	 * Reset to 0 each time a new timer is started.
	 */
	int retryCount = 0;
	Timer timer = null;
	Handler handler = new CrashHandler(this);

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		Log.d(logTag, "MQCrashService.onCreate");
		crashReceiver = new CrashReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.garririx.sdk.MQCrashService.Crash");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// From Android 13 the export flag can be given; RECEIVER_NOT_EXPORTED keeps broadcasts
			// from other apps away from this receiver.
			registerReceiver(crashReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(crashReceiver, filter);
		}

		super.onCreate();
	}

	/**
	 * Only one timer exists at a time, so a call while one is running does nothing; the first run
	 * is immediate, then one every 10 × 1000 = 10,000 ms.
	 */
	final void startTimer() {
		if (timer == null) {
			retryCount = 0;
			timer = new Timer();
			timer.schedule(new CrashTimerTask(this), 0, 10 * 1000);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// START_STICKY asks the system to recreate the service after it has been killed.
		return START_STICKY;
	}
	
	@Override
	public void onDestroy() {
		Log.d(logTag, "MQCrashService.onDestroy");
		if (crashReceiver != null) {
			unregisterReceiver(crashReceiver);
			crashReceiver = null;
		}
		super.onDestroy();
	}
	
	public void postCrashReport(Context context, String url, String data) {
		AsyncHttpClient client = new AsyncHttpClient();
		// Each call makes a new client with a 5000 ms timeout, so every report uses its own
		// settings.
		client.setTimeout(5000);
		HttpEntity entity = null;
		try {
			entity = new ByteArrayEntity(data.getBytes("UTF-8"));
			client.post(context, url, entity, "application/json", new CrashReportResponseHandler(this));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
	}

	public void flushPendingPost() {
		// Nothing is sent until context has been set, and no request is queued for later.
		if (context == null) {
			return;
		}

		if (TextUtils.isEmpty(pendingPostData)) {
			return;
		}

		// Expects exactly one separator: "u|d" gives url "u" and body "d", while a body with its
		// own "|" splits into three parts and nothing is sent.
		String[] s = pendingPostData.split("\\|");
		if (s.length != 2) {
			return;
		}

		final String postUrl = s[0];
		final String postData = s[1];
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(5000);
		HttpEntity entity = null;
		try {
			entity = new ByteArrayEntity(postData.getBytes("UTF-8"));
			client.post(context, postUrl, entity, "application/json", new StepResponseHandler(this));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
	}
}
