package com.garririx.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.lormebex.sdk.GumpSDK;
import com.lormebex.sdk.bean.GumpUser;
import com.lormebex.sdk.pay.LanreVanHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 平台层: 把壳的调用交给Gump SDK, 结果经MQHelper回到引擎。
 * */
public class IBase implements GumpSDK.LoginStateListener {
	static final int REQUEST_PAY = 0x6d71;

	private static IBase instance = null;

	private MQActivity activity = null;
	private MQUtils utils = null;
	private MQHelper helper = null;

	/**
	 * Synchronized so that racing threads get one instance. init must run before any MQ call,
	 * since those use activity and helper.
	 */
	public static synchronized IBase getInstance() {
		if (instance == null) {
			instance = new IBase();
		}
		return instance;
	}

	public void init(MQActivity activity) {
		this.activity = activity;
		utils = new MQUtils();
		helper = new MQHelper(activity.getPackageName());

		GumpSDK.appId = MQUtils.getConfig(activity, "GumpAppID");
		GumpSDK.appKey = MQUtils.getConfig(activity, "GumpAppKey");
		GumpSDK.channelId = MQUtils.getConfig(activity, "GumpChannelID");
		GumpSDK.fbAppId = MQUtils.getConfig(activity, "GumpFbAppID");
		// A missing or empty app id turns that login off, because TextUtils.isEmpty treats null as
		// empty.
		GumpSDK.fbEnabled = !TextUtils.isEmpty(GumpSDK.fbAppId);
		String vkAppId = MQUtils.getConfig(activity, "GumpVkAppID");
		GumpSDK.vkEnabled = !TextUtils.isEmpty(vkAppId);
		// parseInt throws NumberFormatException on a set but non-numeric id. That ends init before
		// the listener is set and setSdkInited runs.
		GumpSDK.vkAppId = GumpSDK.vkEnabled ? Integer.parseInt(vkAppId) : 0;
		// Only the exact string "true" turns these on; "TRUE" or "1" leave them off.
		GumpSDK.forceFbWithWeb = "true".equals(MQUtils.getConfig(activity, "GumpFbWithWeb"));
		GumpSDK.logoShow = "true".equals(MQUtils.getConfig(activity, "GumpLogoShow"));
		GumpSDK.loginStateListener = this;
		helper.setSdkInited(true);
	}

	public MQActivity getMQActivity() {
		return activity;
	}

	public MQUtils getMQUtils() {
		return utils;
	}

	public MQHelper getMQHelper() {
		return helper;
	}

	@Override
	public void onLoginSuccess(GumpUser user) {
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("uid", user.getUid());
		result.put("sessionKey", user.getSessionKey());
		result.put("accountType", user.getAccountType());
		helper.loginEnd(result);
	}

	public void MQEnter(String info) {
		MQUtils.dumpD("enter: " + info);
	}

	public void MQExit() {
		LanreVanHelper.exit();
	}

	public void MQCpInfo(String info) {
		MQUtils.dumpD("cp info: " + info);
	}

	public void MQCheckUpdate() {
	}

	public void MQSdkModuleOpt(String option) {
	}

	public void MQLogin() {
		GumpSDK.login(activity);
	}

	public void MQLogout() {
		GumpSDK.logout(activity);
		helper.logoutEnd();
	}

	/**
	 * 退出是否由SDK处理, 否则由MQUtils询问玩家
	 */
	public boolean MQDestroy() {
		// Always false, so quitting is left to MQUtils.
		return false;
	}

	public void MQRechargeBegin() {
	}

	public void MQRecharge(RechargeInfo info) {
		// The result comes back through onActivityResult under REQUEST_PAY.
		GumpSDK.pay(activity, REQUEST_PAY, info.playerId, info.extData);
	}

	public void MQRechargeEnd() {
	}

	public void MQInvoke(String method, String value) {
		// Every invoke is answered at once on the GL thread with an empty value. The value passed
		// in is not used.
		activity.runOnGLThread(new InvokeEndTask(method, ""));
	}

	public void MQShare(String desc) {
		// Sharing always reports failure.
		helper.shareEnd(false);
	}

	public void background() {
	}

	public void foreground() {
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onStart() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}

	public void onNewIntent(Intent intent) {
	}

	public void onRestart() {
	}

	public void onBackPressed() {
	}

	public void onWindowFocusChanged(boolean hasFocus) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_PAY) {
			// Only RESULT_OK counts as paid; cancelling or any other code reports failure.
			helper.rechargeEnd(resultCode == Activity.RESULT_OK);
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
	}

	public void onSaveInstanceState(Bundle outState) {
	}
}
