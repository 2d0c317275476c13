/*
 * Registers one receiver for screen on/off broadcasts and routes them to a single listener.
 * register stores the listener before registering the receiver, and unregister removes the
 * receiver from the same context.
 */
package com.garririx.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

import java.lang.reflect.Method;

public class ScreenStateMonitor {
	
	private Context context;
	private ScreenReceiver receiver = null;
	private static Method screenOnMethod = null;
	
	ScreenStateListener listener = null;
	
	public ScreenStateMonitor(Context context) {
		this.context = context;
		this.receiver = new ScreenReceiver(this);
		
		try {
			// Looked up by reflection into a static field that each new instance overwrites; if
			// the method is missing, the exception is only logged.
			screenOnMethod = PowerManager.class.getMethod("isScreenOn");
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}

	public void register(ScreenStateListener listener) {
		this.listener = listener;
		registerReceiver();
	}
	
	public void unregister() {
		// Calling this without a prior register makes Context.unregisterReceiver throw
		// IllegalArgumentException.
		context.unregisterReceiver(receiver);
	}

	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		context.registerReceiver(receiver, filter);
	}
}
