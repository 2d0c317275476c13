/*
 * Shows the loading dialog kept in utils.loadingDialog, creating it when none exists and otherwise
 * relabelling the existing one with the new message.
 */
package com.garririx.sdk;

import android.app.Activity;
import android.text.TextUtils;

class ShowLoadingRunnable implements Runnable {
	
	final MQUtils utils;
	final String message;
	final Activity activity;
	final boolean autoClosed;
	
	ShowLoadingRunnable(MQUtils utils, String message, Activity activity, boolean autoClosed) {
		this.utils = utils;
		this.message = message;
		this.activity = activity;
		this.autoClosed = autoClosed;
	}
	
	@Override
	public void run() {
		MQUtils.dumpD("load beg: " + message);
		// A null activity skips everything, so no dialog is shown.
		if (activity != null) {
			if (utils.loadingDialog == null) {
				utils.loadingDialog = new TaggedProgressDialog(activity);
			} else {
				// An existing dialog means an earlier load has not ended; it is logged as an error
				// and reused with the new label.
				MQUtils.dumpE("\u91cd\u5165: " + message);
			}
			utils.loadingDialog.setLabel(message);
			utils.loadingDialog.setAutoClosed(autoClosed);
			utils.loadingDialog.setMessage(TextUtils
					.isEmpty(message) ? "" : message);
			utils.loadingDialog.setIndeterminate(true);
			// Not cancelable, so the user cannot dismiss it with Back; it stays until code closes
			// it.
			utils.loadingDialog.setCancelable(false);
			utils.loadingDialog.isShowing();
			utils.loadingDialog.show();
		}
	}
}
