package com.garririx.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class HomeKeyReceiver extends BroadcastReceiver {
	
	final MQActivity activity;
	
	HomeKeyReceiver(MQActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Only a close-system-dialogs broadcast whose reason is "homekey" pauses the activity. Every
	 * other reason is ignored.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// 按下Home键时暂停游戏
		if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
				&& "homekey".equals(intent.getStringExtra("reason"))) {
			MQUtils.dumpD("home key");
			activity.pause();
		}
	}
}
