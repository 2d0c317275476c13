package com.facebook.login;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.UUID;

/**
 * Stand-in for the Facebook SDK's LoginManager: instead of Facebook's login screen it signs the device's
 * user in with a token it makes, and answers the fragment as that screen's result would.
 */
public class LoginManager {

	public static final int REQUEST_CODE = 64206;

	private static final LoginManager instance = new LoginManager();

	public static LoginManager getInstance() {
		return instance;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		callbackManager.setLoginCallback(callback);
	}

	/**
	 * Permissions are ignored and no login screen shows, unlike Facebook's SDK.
	 */
	public void logInWithReadPermissions(final Fragment fragment, Collection<String> permissions) {
		AccessToken.setCurrentAccessToken(new AccessToken("fb-" + UUID.randomUUID()));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				fragment.onActivityResult(REQUEST_CODE, Activity.RESULT_OK, new Intent());
			}
		});
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
	}
}
