package com.lormebex.sdk.web;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.lormebex.sdk.GumpPreference;
import com.lormebex.sdk.GumpSDK;
import com.lormebex.sdk.bean.AccountInfo;
import com.lormebex.sdk.bean.GumpUser;
import com.lormebex.sdk.service.UserInfoParser;
import com.lormebex.sdk.util.GumpLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页登录的JS接口（名为sdk）：登录页把服务器的登录结果交给它
 */
public class JSPassport {

	private static final String TAG = "JSPassport";

	private Activity activity;

	public JSPassport(Activity activity) {
		this.activity = activity;
	}

	@JavascriptInterface
	public void loginResult(String result) {
		AccountInfo info = null;
		try {
			info = UserInfoParser.parseUserInfo(new JSONObject(result));
		} catch (JSONException e) {
			GumpLog.error(TAG, "login result: " + e.getMessage());
		}
		if (info != null) {
			final AccountInfo userInfo = info;
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Type 7 marks a web login, so the next LoginActivity opens LoginFragment with
					// it.
					GumpPreference.getInstance(activity).setLoginType(7);
					GumpSDK.userId = userInfo.userId;
					// userId is set and the activity finishes even when no listener is registered.
					if (GumpSDK.loginStateListener != null) {
						GumpUser user = new GumpUser();
						user.setAccountType(7);
						user.setSessionKey(userInfo.sessionKey);
						user.setUid(userInfo.userId);
						GumpSDK.loginStateListener.onLoginSuccess(user);
					}
					activity.finish();
				}
			});
		}
	}
}
