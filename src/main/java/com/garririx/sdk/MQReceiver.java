/*
 * Turns battery-changed broadcasts into a text line with charge percentage and temperature and
 * posts it as MSG_BATTERYCHANGED; other actions are ignored.
 */
package com.garririx.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MQReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
			// 当前电量
			int level = intent.getIntExtra("level", 0);
			// 最大电量
			int scale = intent.getIntExtra("scale", 100);
			// For example, level 45 with scale 100 gives 45; scale is then reused to hold the
			// temperature, which comes in tenths of a degree, so 312 becomes 31.2.
			level = level * 100 / scale;
			scale = intent.getIntExtra("temperature", 0);
			double temperature = scale * 0.1;
			String message = "电量: " + String.valueOf(level) + "%";
			String temperatureText = String.valueOf(temperature);
			// Cut to four characters, because 312 * 0.1 prints as 31.200000000000003 and becomes
			// "31.2".
			if (temperatureText.length() > 4) {
				temperatureText = temperatureText.substring(0, 4);
			}
			message += "  温度: " + temperatureText + "℃";
			IBase.getInstance().getMQHelper();
			MQHelper.sendMessage(MQHelper.MSG_BATTERYCHANGED, message);
		}
	}
}
