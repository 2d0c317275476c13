/*
 * Dialog click listener whose onClick does nothing, for a button that should take no action of its
 * own.
 */
package com.garririx.sdk;

import android.content.DialogInterface;

class ClickNoOpListener implements DialogInterface.OnClickListener {
	
	final MQUtils utils;
	
	ClickNoOpListener(MQUtils utils) {
		this.utils = utils;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}
