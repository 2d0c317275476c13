/*
 * Runs the decisions that CrashTimerTask posts: code 1 flushes the service's pending post, and
 * code 0 cancels and clears the timer and resets the retry count.
 */
package com.garririx.sdk;

import android.os.Handler;
import android.os.Message;

class CrashHandler extends Handler {
	
	final MQCrashService service;
	
	CrashHandler(MQCrashService service) {
		this.service = service;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			service.flushPendingPost();
		} else if (msg.what == 0) {
			service.timer.cancel();
			service.timer = null;
			service.retryCount = 0;
		}
	}
}
