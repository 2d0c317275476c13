/*
 * Shows the message as a long toast on utils.mqActivity; it must run on a thread with a Looper,
 * normally the UI thread.
 */
package com.garririx.sdk;

import android.widget.Toast;

class ToastRunnable implements Runnable {
	
	final MQUtils utils;
	final String message;
	
	ToastRunnable(MQUtils utils, String message) {
		this.utils = utils;
		this.message = message;
	}
	
	@Override
	public void run() {
		Toast.makeText(utils.mqActivity, message, Toast.LENGTH_LONG).show();
	}
}
