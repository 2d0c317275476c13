/*
 * Dialog button listener that only clears utils.exitDialog and leaves the app running, in contrast
 * to ExitDialogListener.
 */
package com.garririx.sdk;

import android.content.DialogInterface;

class ResetDialogListener implements DialogInterface.OnClickListener {
	
	final MQUtils utils;
	
	ResetDialogListener(MQUtils utils) {
		this.utils = utils;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		utils.exitDialog = null;
	}
}
