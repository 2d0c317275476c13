/*
 * Screen-state listener that pauses the activity when the screen turns off and does nothing when
 * it turns on.
 */
package com.garririx.sdk;

class ScreenPauseListener implements ScreenStateListener {
	
	final MQActivity activity;
	
	ScreenPauseListener(MQActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onScreenOn() {
	}

	@Override
	public void onScreenOff() {
		MQUtils.dumpD("screen off");
		activity.pause();
	}
}
