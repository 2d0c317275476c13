/*
 * Single entry point for the SDK's login flows. getInstance keeps one Passport bound to the latest
 * activity, login dispatches on a login type to account, quick, fb, vk or web login, and the other
 * public methods start the matching background task. The fb and vk bridges are loaded by
 * reflection and stay null when their class is absent, so each use checks for null. Automatic
 * logins finish after a delay counted from loginStartTime, and the static autoLoginInterrupted
 * flag lets interruptAutoLogin cancel them.
 */
package com.lormebex.sdk.passport;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.lormebex.sdk.ApiConstants;
import com.lormebex.sdk.GumpSDK;
import com.lormebex.sdk.NetCheckTask;
import com.lormebex.sdk.bridge.LogoutBridge;
import com.lormebex.sdk.bridge.SimpleLoginBridge;
import com.lormebex.sdk.login.WebFragment;
import com.lormebex.sdk.util.GumpLog;
import com.lormebex.sdk.util.ResourceUtil;

public class Passport {
	private static final String tag = "Passport";
	private static Activity activity;
	private static Passport instance = null;

	/**
	 * Set by interruptAutoLogin, reset at the start of login, and consumed by whichever delayed
	 * runnable checks it next.
	 */
	static boolean autoLoginInterrupted = false;

	/**
	 * 中断自动登录处理
	 */
	public static void interruptAutoLogin() {
		autoLoginInterrupted = true;
		if (instance.vkBridge != null) {
			instance.vkBridge.interruptAutoLogin(true);
		}
	}

	public static Passport getInstance(Activity activity) {
		// Assigned before instance is created because the handler initializer and the constructor
		// both read this static field.
		Passport.activity = activity;
		GumpLog.log(tag, "activity=" + activity);
		if (instance == null) {
			instance = new Passport();
		}

		// Later calls with a new activity pass it to the existing bridges instead of building new
		// ones.
		if (instance.vkBridge != null) {
			instance.vkBridge.refreshContext(Passport.activity);
		}
		if (instance.fbBridge != null) {
			instance.fbBridge.refreshContext(Passport.activity);
		}

		return instance;
	}

	LogoutBridge fbBridge;
	SimpleLoginBridge vkBridge;
	/**
	 * Bound to the main looper, so every delayed runnable posted here runs on the UI thread.
	 */
	Handler handler = new Handler(activity.getMainLooper());
	private long loginStartTime;

	private Passport() {
		if (GumpSDK.fbEnabled) {
			fbBridge = createFbBridge();
			if (fbBridge != null) {
				fbBridge.init(activity);
			}
		}
		if (GumpSDK.vkEnabled) {
			vkBridge = createVkBridge();
			if (vkBridge != null) {
				vkBridge.init(activity);
			}
		}
	}

	private SimpleLoginBridge createVkBridge() {
		SimpleLoginBridge bridge = null;
		// Any of the three caught exceptions leaves bridge null, which disables vk login without
		// failing construction.
		try {
			bridge = (SimpleLoginBridge) Class.forName(
					"com.lormebex.sdk.bridge.impl.VKLoginBridgeImpl")
					.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return bridge;
	}

	private LogoutBridge createFbBridge() {
		LogoutBridge bridge = null;
		try {
			bridge = (LogoutBridge) Class.forName(
					"com.lormebex.sdk.bridge.impl.FBLoginBridgeImpl")
					.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return bridge;
	}

	/**
	 * 自动登陆
	 * 
	 */
	public void login(Fragment fragment, int loginType, ResultListener callback) {
		// Start time for remainingAutoLoginDelay. Together with the fixed 3000 ms posts below, the
		// account, quick, fb and vk paths complete no earlier than about three seconds after this
		// call.
		loginStartTime = System.currentTimeMillis();
		autoLoginInterrupted = false;
		if (vkBridge != null) {
			vkBridge.interruptAutoLogin(false);
		}
		Bundle args = null;
		// Handled types are 1 account, 4 quick, 5 fb, 6 vk and 7 web page; any other value does
		// nothing.
		switch (loginType) {
		case 1:
			gumpLogin(fragment.getActivity(), callback);
			break;
		case 5:
			handler.postDelayed(new FbLoginRunnable(this, fragment),
					3000L);
			break;
		case 6:
			handler.postDelayed(new VkLoginRunnable(this, fragment),
					3000L);
			break;
		case 7:
			args = new Bundle();
			// The web page gets appId as its only query parameter, and the WebFragment replaces
			// whatever is in login_root.
			String uri = ApiConstants.getApiHost()
					+ "/facebook2/login.do" + "?"
					+ ApiConstants.ParamKeys.appIdParam + "=" + GumpSDK.appId;
			args.putString(ApiConstants.ParamKeys.urlParam, uri);
			WebFragment webFragment = new WebFragment();
			webFragment.setArguments(args);
			fragment.getFragmentManager()
					.beginTransaction()
					.replace(
							ResourceUtil.getId(activity,
									"login_root"), webFragment)
					.commit();
			break;
		case 4:
			quickLogin(fragment.getActivity(),false,callback);
			break;
		}
	}

	//快速注册
	public void quickRegister(Activity activity) {
		new QuickRegTask(this, activity, activity).executeIfNetOk();
	}
    //快速登录
	 AsyncTask quickLogin(Activity activity, boolean autoLogin, ResultListener callback) {
		// The activity is passed as both context and activity, and autoLogin also serves as
		// NetCheckTask's handleProgress flag.
		final NetCheckTask quickTask = new QuickLoginTask(this, activity, autoLogin,
				activity, autoLogin, callback);
		quickTask.executeIfNetOk();
		return quickTask;
	}

    //gump登录
	private AsyncTask gumpLogin(Activity activity, ResultListener callback) {
		AsyncTask task = new GumpLoginTask(this, activity, callback);
		// Started directly on the shared pool because GumpLoginTask is a plain AsyncTask.
		task.executeOnExecutor(NetCheckTask.threadPool, new Void[0]);
		return task;
	}

	public AsyncTask checkAccount(Activity activity, int platId,
			String account, String password) {
		final NetCheckTask task = new LoginTask(this, activity, activity, account, password, platId);
		task.executeIfNetOk();
		return task;
	}

	public AsyncTask modPassword(Activity activity,
			String email, String oldPasswd, String newPasswd,
			ResultListener callback) {
		AsyncTask task = new ModPasswordTask(this, activity, true,
				activity, email, oldPasswd, newPasswd, callback);
		task.executeOnExecutor(NetCheckTask.threadPool, new Void[0]);
		return task;
	}

	public AsyncTask resetPassword(Activity activity, String email, String newPasswd,
			ResultListener callback) {

		AsyncTask task = new ResetPasswordTask(this, activity, true,
				activity, email, newPasswd, callback);
		task.executeOnExecutor(NetCheckTask.threadPool, new Void[0]);
		return task;
	}

	// fb登陆
	public void fbLogin(Fragment fragment) {
		if (fbBridge != null) {
			fbBridge.login(fragment, true);
		}
	}

	// vk登陆
	public void vkLogin(Fragment fragment) {
		if (vkBridge != null) {
			vkBridge.login(fragment, true);
		}
	}

	// 处理fb、vk登陆回调
	public boolean handleActivityResult(int requestCode, int resultCode,
			Intent data) {
		boolean callbackHandled = false;
		if (fbBridge != null) {
			// callbackHandled is still false here, so the fb bridge always sees the result.
			callbackHandled = callbackHandled
					|| fbBridge.handleActivityResult(requestCode, resultCode,
							data);
		}
		if (vkBridge != null) {
			// The vk call comes first in the OR, so it runs even when fb already handled the
			// result.
			callbackHandled = vkBridge.handleActivityResult(requestCode,
					resultCode, data)
					|| callbackHandled;
		}
		return callbackHandled;
	}

	final long remainingAutoLoginDelay() {
		// Example: 1200 ms after login started gives 1800, and at 3500 ms the raw value of -500 is
		// clamped to 0.
		long autoLoginDelay = 3000L
				- (System.currentTimeMillis() - loginStartTime);
		autoLoginDelay = autoLoginDelay < 0 ? 0 : autoLoginDelay;
		return autoLoginDelay;
	}
}
