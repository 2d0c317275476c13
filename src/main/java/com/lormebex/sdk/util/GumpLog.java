package com.lormebex.sdk.util;

import android.util.Log;

/**
 * Thin wrappers over android.util.Log; error and e do the same thing.
 */
public class GumpLog {

	public static void log(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
