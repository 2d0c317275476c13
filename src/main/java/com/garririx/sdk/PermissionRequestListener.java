/*
 * Dialog button listener that, when clicked, asks the activity's permission helper to request the
 * permissions given at construction.
 */
package com.garririx.sdk;

import android.content.DialogInterface;

class PermissionRequestListener implements DialogInterface.OnClickListener {
	
	final MQActivity activity;
	final String[] permissions;
	
	PermissionRequestListener(MQActivity activity, String[] permissions) {
		this.activity = activity;
		this.permissions = permissions;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.mPermissionHelper.requestPermissions(permissions);
	}
}
