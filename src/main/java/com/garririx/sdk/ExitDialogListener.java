/*
 * Exit-confirm button: clears the stored exit dialog, then tells IBase to exit, destroys the
 * native side and finishes the activity, in that order.
 */
package com.garririx.sdk;

import android.app.Activity;
import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {
	
	final MQUtils utils;
	final Activity activity;
	
	ExitDialogListener(MQUtils utils, Activity activity) {
		this.utils = utils;
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		utils.exitDialog = null;
		IBase.getInstance().MQExit();
		MQHelper.NativeDestroy();
		activity.finish();
	}
}
