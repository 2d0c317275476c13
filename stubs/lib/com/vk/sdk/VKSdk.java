package com.vk.sdk;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.vk.sdk.api.VKError;

import java.util.Random;
import java.util.UUID;

/**
 * Stand-in for the VK SDK's VKSdk: instead of VK's login screen it signs the device's user in with a token
 * it makes, and answers the fragment as that screen's result would. The app id, API version and login
 * state are the fields the SDK's users set by reflection.
 */
public class VKSdk {

	public static final int VK_SDK_REQUEST_CODE = 0xf228;

	public enum LoginState {
		Unknown, LoggedOut, LoggedIn
	}

	private static int sCurrentAppId;

	private static String sCurrentApiVersion;

	private static LoginState sCurrentLoginState = LoginState.Unknown;

	public static boolean wakeUpSession(Context context) {
		sCurrentLoginState = VKAccessToken.currentToken() != null ? LoginState.LoggedIn : LoginState.LoggedOut;
		return sCurrentLoginState == LoginState.LoggedIn;
	}

	/**
	 * Scope is ignored and no VK login screen shows; the user id is random.
	 */
	public static void login(final Fragment fragment, String... scope) {
		VKAccessToken.setCurrentToken(new VKAccessToken("vk-" + UUID.randomUUID(),
				String.valueOf(new Random().nextInt(Integer.MAX_VALUE))));
		sCurrentLoginState = LoginState.LoggedIn;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				fragment.onActivityResult(VK_SDK_REQUEST_CODE, Activity.RESULT_OK, new Intent());
			}
		});
	}

	public static boolean onActivityResult(int requestCode, int resultCode, Intent data,
			VKCallback<VKAccessToken> callback) {
		if (requestCode != VK_SDK_REQUEST_CODE) {
			return false;
		}
		VKAccessToken token = VKAccessToken.currentToken();
		if (resultCode == Activity.RESULT_OK && token != null) {
			callback.onResult(token);
		} else {
			callback.onError(new VKError("login cancelled"));
		}
		return true;
	}

	public static void logout() {
		VKAccessToken.setCurrentToken(null);
		sCurrentLoginState = LoginState.LoggedOut;
	}
}
