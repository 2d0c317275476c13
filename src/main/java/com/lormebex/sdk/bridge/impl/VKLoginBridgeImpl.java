/*
 * Logs a user in through VK, then trades the VK access token and user id for a session at the
 * SDK's own server. init writes private static fields of VKSdk by reflection and wakes the stored
 * session. login reuses a current unexpired token or starts the VK permission request, whose
 * result handleActivityResult hands to a callback. Both paths run a VKLoginTask, which posts the
 * token and VK id, then stores the login, notifies the listener and finishes the activity, or logs
 * out of VK on failure. refreshContext must run before login, since tasks use the stored activity.
 */
package com.lormebex.sdk.bridge.impl;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.lormebex.sdk.GumpPreference;
import com.lormebex.sdk.GumpSDK;
import com.lormebex.sdk.bean.AccountInfo;
import com.lormebex.sdk.bean.GumpUser;
import com.lormebex.sdk.bridge.SimpleLoginBridge;
import com.lormebex.sdk.util.DeviceUtil;
import com.lormebex.sdk.util.GumpLog;
import com.lormebex.sdk.util.ResourceUtil;
import com.lormebex.sdk.http.request.ApiClient;
import com.lormebex.sdk.http.request.ApiResponse;
import com.lormebex.sdk.http.request.RequestBuilder;
import com.lormebex.sdk.service.UserInfoParser;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;

import java.lang.reflect.Field;

import org.json.JSONObject;

/**
 * @remark VK Login Platform
 * @see com.lormebex.sdk.bridge.LoginBridge
 * @see com.vk.sdk.VKSdk
 * @extend com.lormebex.sdk.bridge.SimpleLoginBridge
 */

public class VKLoginBridgeImpl implements SimpleLoginBridge {

	private static final String TAG = "VKLoginBridgeImpl";

	/**
	 * The latest task; the activity-result callback skips starting another while this one is
	 * RUNNING.
	 */
	VKLoginTask vkLoginTask;
	/**
	 * Set only by refreshContext and handed to each new task.
	 */
	Activity context;
	/**
	 * When true, the next successful silent task (showProgress false) drops its result and resets
	 * this flag; tasks from handleActivityResult always show progress and ignore it.
	 */
	private boolean interruptAutoLogin = false;

	@Override
	public void init(Activity activity) {
		// set VKSdk's private static fields through reflection
		try {
			// Field.set ignores its first argument for static fields, so passing VKSdk.class
			// writes the class's own value. If any field is missing, the remaining steps,
			// wakeUpSession included, are skipped and the exception is only printed.
			Field fieldAppId = VKSdk.class.getDeclaredField("sCurrentAppId");
			fieldAppId.setAccessible(true);
			fieldAppId.set(VKSdk.class, GumpSDK.vkAppId);

			Field fieldSdkVersion = VKSdk.class
					.getDeclaredField("sCurrentApiVersion");
			fieldSdkVersion.setAccessible(true);
			fieldSdkVersion.set(VKSdk.class, "5.21");

			Field fieldLoginState = VKSdk.class
					.getDeclaredField("sCurrentLoginState");
			fieldLoginState.setAccessible(true);
			fieldLoginState.set(VKSdk.class, VKSdk.LoginState.Unknown);

			VKSdk.wakeUpSession(activity.getApplicationContext());

		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param activity
	 * @description Replace the context used to start the login task
	 */
	@Override
	public void refreshContext(Activity activity) {
		this.context = activity;
	}

	/**
	 * @description check if there is any valid vk token first
	 * @param fragment
	 **/
	@Override
	public void login(Fragment fragment, boolean showProgress) {
		VKAccessToken token = VKAccessToken.currentToken();
		// A missing or expired token starts the VK login for the listed scopes; its result comes
		// back through handleActivityResult.
		if (token != null && !token.isExpired()) {
			vkLoginTask = new VKLoginTask(context, token.accessToken,
					token.userId, showProgress);
			vkLoginTask.execute();
		} else {
			VKSdk.login(fragment, new String[] {
					"friends", "wall", "photos",
					"messages", "docs" });

		}
	}

	/**
	 * @description handleActivityResult for VK
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 * */
	@Override
	public boolean handleActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Returns VKSdk's answer on whether it handled the result; false means the result was not
		// for VK.
		return VKSdk.onActivityResult(requestCode, resultCode, data,
				new VKCallback<VKAccessToken>() {
					@Override
					public void onResult(VKAccessToken res) {
						String token = res.accessToken;
						String uid = res.userId;

						// A second result while a task is RUNNING is only logged, so one server
						// login runs at a time from this path.
						if (vkLoginTask != null
								&& vkLoginTask.getStatus() == AsyncTask.Status.RUNNING) {
							GumpLog.debug(TAG, "thirdLogin is running");
						} else {
							vkLoginTask = new VKLoginTask(context, token, uid,
									true);
							vkLoginTask.execute();
						}
					}

					@Override
					public void onError(VKError error) {
						GumpLog.error(TAG, "Vk login error:" + error.errorMessage);
					}
				});
	}

	/**
	 * @description Interrupt autoLogin if needed
	 * @param interrupt
	 * */
	@Override
	public void interruptAutoLogin(boolean interrupt) {
		this.interruptAutoLogin = interrupt;
	}

	class VKLoginTask extends AsyncTask<Void, Void, ApiResponse> {

		private String token;
		private String uid;
		private Activity activity;
		ProgressDialog pd;
		// 是否显示Loading Dialog，如果是直接跳过登陆的，则不需要显示
		private boolean showProgress;

		public VKLoginTask(Activity activity, String token, String uid,
				boolean showProgress) {
			this.token = token;
			this.uid = uid;
			this.activity = activity;
			this.showProgress = showProgress;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Silent logins leave pd null, which onPostExecute checks before cancelling.
			if (showProgress) {
				pd = ProgressDialog.show(activity, "",
						ResourceUtil.getString(activity, "loading"));
			}
		}

		@Override
		protected void onPostExecute(ApiResponse result) {

			if (pd != null && pd.isShowing()) {
				pd.cancel();
			}

			if (result != null) {
				GumpLog.debug(TAG, "/v1/sdk/vk_login.do response received");
				AccountInfo userInfo = UserInfoParser.parseUserInfo((JSONObject) result
						.getData());
				if (userInfo != null) {
					// An interrupted silent login consumes the flag and returns before storing
					// anything, calling the listener, finishing the activity or logging out of VK.
					if (!showProgress && interruptAutoLogin) {
						Log.d(TAG, "vk task interrupt");
						interruptAutoLogin = false;
						return;
					}
					// Login type and account type are both 6 here, where the Facebook bridge uses
					// 5.
					GumpPreference.getInstance(activity).setLoginType(6);
					GumpPreference.getInstance(activity).setQuickUname(
							userInfo.nick);
					GumpSDK.userId = userInfo.userId;
					if (GumpSDK.loginStateListener != null) {
						GumpUser user = new GumpUser();
						user.setAccountType(6);
						user.setSessionKey(userInfo.sessionKey);
						user.setUid(userInfo.userId);
						GumpSDK.loginStateListener.onLoginSuccess(user);
					}
					if (activity != null) {
						activity.finish();
					}
					return;
				}
			}
			// Reached on a null response or an unparsable body; logging out of VK keeps the next
			// login from resending the same token.
			VKSdk.logout();
			super.onPostExecute(result);

		}

		@Override
		protected ApiResponse doInBackground(Void... params) {
			RequestBuilder builder = ApiClient.newBuilder(activity);
			String deviceId = DeviceUtil.getDeviceId(activity);
			// With no device id no request is sent; the null result takes onPostExecute's logout
			// path.
			if (TextUtils.isEmpty(deviceId)) {
				return null;
			}
			// The VK user id goes as vkId beside the token; the Facebook task sends isAndroid
			// instead.
			return builder.addPathSegment("/v1/sdk/vk_login.do")
					.addParam("deviceId", deviceId)
					.addParam("appId", GumpSDK.appId)
					.addParam("appkey", GumpSDK.appKey)
					.addParam("token", token).addParam("vkId", uid).post();
		}
	}
}
