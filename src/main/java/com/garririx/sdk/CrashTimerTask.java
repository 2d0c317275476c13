/*
 * Timer tick that checks MQCrashService for pending post data and passes the result to the
 * service's handler as message 1 (flush) or 0 (stop).
 */
package com.garririx.sdk;

import android.text.TextUtils;

import java.util.TimerTask;

class CrashTimerTask extends TimerTask {
	
	final MQCrashService service;
	
	CrashTimerTask(MQCrashService service) {
		this.service = service;
	}
	
	@Override
	public void run() {
		if (TextUtils.isEmpty(service.pendingPostData)) {
			service.retryCount++;
			MQUtils.dumpD("wait: " + service.retryCount);
			// After more than 40 empty ticks, that is on the 41st, code 0 asks the handler to stop
			// the timer.
			if (service.retryCount > 40) {
				service.handler.sendEmptyMessage(0);
			}
		} else {
			service.handler.sendEmptyMessage(1);
		}
	}
}
