package com.lormebex.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lormebex.sdk.bean.GumpUser;
import com.lormebex.sdk.login.LoginActivity;

public class GumpSDK {

	public static String appId;
	public static String appKey;
	public static String channelId;
	public static String userId;
	public static String fbAppId;
	public static int vkAppId;
	public static boolean fbEnabled;
	public static boolean vkEnabled;
	public static boolean forceFbWithWeb;
	public static boolean logoShow;

	public static LoginStateListener loginStateListener;

	public interface LoginStateListener {
		void onLoginSuccess(GumpUser user);
	}

	/**
	 * 打开登录界面：有保存的登录时自动登录，否则选择登录方式
	 */
	public static void login(Activity activity) {
		GumpPreference.getInstance(activity).setAppId(appId);
		activity.startActivity(new Intent(activity, LoginActivity.class));
	}

	/**
	 * 忘记保存的登录，下次登录界面显示登录方式选择
	 */
	public static void logout(Context context) {
		GumpPreference.getInstance(context).setLoginType(0);
		userId = null;
	}
}
