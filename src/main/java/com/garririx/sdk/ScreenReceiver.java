/*
 * Broadcast receiver that forwards screen-on and screen-off actions to the owning monitor's
 * current listener; any other action is ignored.
 */
package com.garririx.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ScreenReceiver extends BroadcastReceiver {
	
	private String action = null;
	final ScreenStateMonitor owner;
	
	ScreenReceiver(ScreenStateMonitor owner) {
		this.owner = owner;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		action = intent.getAction();
		if (Intent.ACTION_SCREEN_ON.equals(action)) {
			// owner.listener is read on each broadcast; register sets it before this receiver is
			// registered, so it is in place when broadcasts arrive.
			owner.listener.onScreenOn();
		} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
			owner.listener.onScreenOff();
		}
	}
}
