/*
 * Logs a user in through Facebook, then trades the Facebook access token for a session at the
 * SDK's own server. init registers one callback with LoginManager. login either reuses a current
 * unexpired token or opens the Facebook permission dialog, whose result comes back through
 * handleActivityResult to that callback. Both paths run an FBLoginTask, which posts the token,
 * stores the login, notifies the listener and finishes the activity. init must run before
 * handleActivityResult, and refreshContext before login.
 */
package com.lormebex.sdk.bridge.impl;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.lormebex.sdk.GumpPreference;
import com.lormebex.sdk.GumpSDK;
import com.lormebex.sdk.bean.AccountInfo;
import com.lormebex.sdk.bean.GumpUser;
import com.lormebex.sdk.bridge.LogoutBridge;
import com.lormebex.sdk.util.DeviceUtil;
import com.lormebex.sdk.util.GumpLog;
import com.lormebex.sdk.util.ResourceUtil;
import com.lormebex.sdk.http.request.ApiClient;
import com.lormebex.sdk.http.request.ApiResponse;
import com.lormebex.sdk.http.request.RequestBuilder;
import com.lormebex.sdk.service.UserInfoParser;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * @remark The base implement for facebook login.
 */

public class FBLoginBridgeImpl implements LogoutBridge {

	private static final String TAG = "FBLoginBridgeImpl";

	/**
	 * The latest task, kept so the Facebook callback does not start a second one while this one is
	 * RUNNING; login does not check it.
	 */
	FBLoginTask thirdLoginTask = null;
	/**
	 * Set only by refreshContext and handed to every task; onPreExecute calls isFinishing on it,
	 * so it must be set before a login starts.
	 */
	private Activity currentActivity;
	/**
	 * Created only in init; handleActivityResult uses it to route results to the registered
	 * callback.
	 */
	private CallbackManager callbackManager;
	/**
	 * When true, the next successful task started with showProgress false drops its result and
	 * resets this flag; tasks started with showProgress true ignore it.
	 */
	private boolean interruptAutoLogin = false;

	/**
	 * @description Init facebook sdk
	 * @param activity
	 * */
	@Override
	public void init(final Activity activity) {

		FacebookSdk.setApplicationId(GumpSDK.fbAppId);
		FacebookSdk.sdkInitialize(activity.getApplicationContext());

		callbackManager = CallbackManager.Factory.create();

		LoginManager.getInstance().registerCallback(callbackManager,
				new FacebookCallback<LoginResult>() {

					@Override
					public void onSuccess(LoginResult loginResult) {
						// A second success while a task is RUNNING is only logged. Tasks from this
						// callback always show progress, so interruptAutoLogin never cancels them.
						if (thirdLoginTask != null
								&& thirdLoginTask.getStatus() == AsyncTask.Status.RUNNING) {
							GumpLog.debug(TAG, "thirdLogin is running");
						} else {
							thirdLoginTask = new FBLoginTask(currentActivity,
									loginResult.getAccessToken().getToken(),
									true);
							thirdLoginTask.execute();
						}
					}

					@Override
					public void onCancel() {
					}

					@Override
					public void onError(FacebookException exception) {
						GumpLog.error(TAG,
								"Facebook login error:" + exception.getMessage());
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

	/**
	 * @description fbLogin need to refresh currentContext
	 * @param activity
	 */
	@Override
	public void refreshContext(Activity activity) {
		this.currentActivity = activity;
	}

	/**
	 * @description Login facebook
	 * @param fragment
	 * */
	@Override
	public void login(Fragment fragment, boolean showProgress) {

		// 如果已有有效的facebook token，那么直接登录
		AccessToken token = AccessToken.getCurrentAccessToken();
		// A missing or expired token opens the dialog instead; its result arrives later through
		// handleActivityResult and onSuccess, not here.
		if (token != null && !token.isExpired()) {
			thirdLoginTask = new FBLoginTask(currentActivity, token.getToken(),
					showProgress);
			thirdLoginTask.execute();
		} else {
			LoginManager.getInstance().logInWithReadPermissions(fragment,
					Arrays.asList("public_profile"));
		}

	}

	/**
	 * @description HandleActivityResult from multi-platform
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 * */
	@Override
	public boolean handleActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Returns whether the Facebook SDK consumed the result; false means the result was not for
		// Facebook.
		return callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * @description logout from FB
	 * */
	@Override
	public void logout() {
		LoginManager.getInstance().logOut();
	}

	public class FBLoginTask extends AsyncTask<Void, Void, ApiResponse> {

		private String token;
		private Activity activity;
		ProgressDialog pd;
		// 是否显示Loading Dialog，如果是直接跳过登陆的，则不需要显示
		private boolean showProgress;

		public FBLoginTask(Activity activity, String token, boolean showProgress) {
			this.token = token;
			this.activity = activity;
			this.showProgress = showProgress;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Silent logins and finishing activities get no dialog; pd then stays null, which
			// onPostExecute checks.
			if (!activity.isFinishing() && showProgress) {
				pd = ProgressDialog.show(activity, "",
						ResourceUtil.getString(activity, "loading"));
			}
		}

		@Override
		protected void onPostExecute(ApiResponse result) {
			if (pd != null && pd.isShowing()) {
				pd.cancel();
			}

			// A null result (no device id or no reply) or an unparsable body falls through to the
			// logout below.
			if (result != null) {
				GumpLog.debug(TAG, "/facebook/loginsdk.do response received");
				AccountInfo userInfo = UserInfoParser.parseUserInfo((JSONObject) result
						.getData());
				if (userInfo != null) {
					// An interrupted silent login consumes the flag and returns without storing
					// anything, calling the listener, finishing the activity or logging out.
					if(!showProgress && interruptAutoLogin){
						interruptAutoLogin = false;
						return;
					}
					GumpPreference.getInstance(activity).setLoginType(5);
					GumpPreference.getInstance(activity).setQuickUname(
							userInfo.nick);
					GumpSDK.userId = userInfo.userId;
					if (GumpSDK.loginStateListener != null) {
						GumpUser user = new GumpUser();
						user.setAccountType(5);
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
			// Logging out clears Facebook's current token, so the next login opens the dialog
			// rather than resending a token that failed.
			LoginManager.getInstance().logOut();
			super.onPostExecute(result);
		}

		@Override
		protected ApiResponse doInBackground(Void... params) {
			RequestBuilder builder = ApiClient.newBuilder(activity);
			String deviceId = DeviceUtil.getDeviceId(activity);
			// With no device id no request is sent; the null return sends onPostExecute down its
			// failure path.
			if (TextUtils.isEmpty(deviceId)) {
				return null;
			}
			return builder.addPathSegment("/facebook/loginsdk.do")
					.addParam("deviceId", deviceId)
					.addParam("appId", GumpSDK.appId)
					.addParam("appkey", GumpSDK.appKey)
					.addParam("token", token).addParam("isAndroid", 1).post();
		}
	}

}
