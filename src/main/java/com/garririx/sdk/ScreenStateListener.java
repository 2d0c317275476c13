/*
 * Callbacks for screen on and off events, delivered by ScreenReceiver.
 */
package com.garririx.sdk;

public interface ScreenStateListener {
	void onScreenOn();
	void onScreenOff();
}
