package com.lormebex.sdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wraps the gump_sdk shared preferences. Each getInstance call makes a new wrapper over the same
 * file.
 */
public class GumpPreference {

	private static final String NAME = "gump_sdk";
	private static final String KEY_QUICK_UNAME = "quick_uname";
	private static final String KEY_QUICK_PWD = "quick_pwd";
	private static final String KEY_LOGIN_TYPE = "login_type";
	private static final String KEY_PUSH_IDS = "push_ids";
	private static final String KEY_APP_ID = "app_id";

	private SharedPreferences preferences;

	private GumpPreference(Context context) {
		preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static GumpPreference getInstance(Context context) {
		return new GumpPreference(context);
	}

	public String getQuickUname() {
		// Returns an empty string, not null, when nothing is saved.
		return preferences.getString(KEY_QUICK_UNAME, "");
	}

	public void setQuickUname(String uname) {
		// apply writes to disk in the background. The value can be read back at once in this
		// process, but may not be on disk yet.
		preferences.edit().putString(KEY_QUICK_UNAME, uname).apply();
	}

	public String getQuickPwd() {
		return preferences.getString(KEY_QUICK_PWD, "");
	}

	public void setQuickPwd(String pwd) {
		preferences.edit().putString(KEY_QUICK_PWD, pwd).apply();
	}

	/**
	 * 登录类型：0 未登录，1 邮箱，4 快速登录，5 Facebook，6 VK，7 网页登录
	 */
	public int getLoginType() {
		// 0 means no saved login, and LoginActivity then shows the sign choice.
		return preferences.getInt(KEY_LOGIN_TYPE, 0);
	}

	public void setLoginType(int type) {
		preferences.edit().putInt(KEY_LOGIN_TYPE, type).apply();
	}

	public String getPushIds() {
		return preferences.getString(KEY_PUSH_IDS, "");
	}

	public String getAppId() {
		return preferences.getString(KEY_APP_ID, "");
	}

	public void setAppId(String appId) {
		preferences.edit().putString(KEY_APP_ID, appId).apply();
	}
}
