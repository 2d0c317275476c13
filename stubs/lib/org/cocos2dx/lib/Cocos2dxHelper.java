/*
 * Stand-in for the Cocos2d-x engine's helper (org.cocos2dx.lib.Cocos2dxHelper): the writable folder (the
 * activity's files folder) and the process end; pause and resume have no sound or sensors to stop here.
 */
package org.cocos2dx.lib;

import android.content.Context;

public class Cocos2dxHelper {
	private static String sWritablePath;

	static void init(Context context) {
		sWritablePath = context.getFilesDir().getAbsolutePath();
	}

	public static String getCocos2dxWritablePath() {
		return sWritablePath;
	}

	public static void onPause() {
	}

	public static void onResume() {
	}

	public static void terminateProcess() {
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
