package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

/**
 * Stand-in for the Facebook SDK's CallbackManager: hands the login screen's result to the login callback.
 */
public class CallbackManager {

	private FacebookCallback<LoginResult> loginCallback;

	public void setLoginCallback(FacebookCallback<LoginResult> callback) {
		this.loginCallback = callback;
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != LoginManager.REQUEST_CODE || loginCallback == null) {
			return false;
		}
		AccessToken token = AccessToken.getCurrentAccessToken();
		if (resultCode == Activity.RESULT_OK && token != null) {
			loginCallback.onSuccess(new LoginResult(token));
		} else {
			loginCallback.onCancel();
		}
		return true;
	}

	public static class Factory {
		public static CallbackManager create() {
			return new CallbackManager();
		}
	}
}
