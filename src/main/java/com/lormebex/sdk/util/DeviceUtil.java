package com.lormebex.sdk.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Patterns;

import java.util.Arrays;
import java.util.List;

public class DeviceUtil {

	public static String getDeviceId(Context context) {
		// May return null. On Android 8 and later the value differs for each app signing key.
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	public static boolean isEmail(String text) {
		// Null or empty text is never an email. Otherwise the whole text must match the platform
		// pattern.
		return !TextUtils.isEmpty(text) && Patterns.EMAIL_ADDRESS.matcher(text).matches();
	}

	/**
	 * 设备上的Google帐号
	 */
	public static List<Account> getAccounts(Context context) {
		// Returns an empty list when no Google account is visible to this app.
		return Arrays.asList(AccountManager.get(context).getAccountsByType("com.google"));
	}

	public static boolean isGooglePlayAvailable(Context context) {
		try {
			// Finding the Play Store package counts as available; whether it is enabled is not
			// checked.
			context.getPackageManager().getPackageInfo("com.android.vending", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
