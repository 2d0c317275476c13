package com.lormebex.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lormebex.sdk.bean.GumpUser;
import com.lormebex.sdk.login.LoginActivity;
import com.lormebex.sdk.ui.pay.PayActivity;

/**
 * Static entry point. The game sets the fields before calling login or pay; pay reads appId,
 * channelId and userId.
 */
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
		// appId is stored before the login screen opens, so it can be read from preferences there.
		GumpPreference.getInstance(activity).setAppId(appId);
		activity.startActivity(new Intent(activity, LoginActivity.class));
	}

	/**
	 * 忘记保存的登录，下次登录界面显示登录方式选择
	 */
	public static void logout(Context context) {
		// Type 0 makes the next LoginActivity show the sign choice instead of logging in
		// automatically.
		GumpPreference.getInstance(context).setLoginType(0);
		userId = null;
	}

	/**
	 * 打开支付界面：角色roleId的订单，extra为游戏自己的订单数据；支付成功时以RESULT_OK结束
	 */
	public static void pay(Activity activity, int requestCode, String roleId, String extra) {
		// Only roleId and extra are URL-encoded. The other values go in as they are, and a null
		// one becomes the text "null".
		String query = "?" + ApiConstants.ParamKeys.appIdParam + "=" + appId + "&channelId=" + channelId
				+ "&userId=" + userId;
		Intent intent = new Intent(activity, PayActivity.class);
		intent.putExtra(ApiConstants.ParamKeys.urlParam, ApiConstants.getApiHost() + "/v2/p/pay.do" + query
				+ "&" + ApiConstants.PayParamKeys.roleIdParam + "=" + Uri.encode(roleId));
		// This query ends in an empty amount= parameter. It carries extra, while the url extra
		// carries roleId instead.
		intent.putExtra(ApiConstants.ParamKeys.urlQueryParam, query + "&extra=" + Uri.encode(extra) + "&amount=");
		activity.startActivityForResult(intent, requestCode);
	}
}
