package com.lormebex.sdk.service;

import android.content.Context;

import com.lormebex.sdk.bean.AccountInfo;

import org.json.JSONObject;

public class UserInfoParser {
	private Context context;

	public static final int CODE_SUCCESS = 100000;
	public static final int CODE_PWD_INVALID = 100010;
	public static final int CODE_USER_EXIST = 100011;
	public static final int CODE_USER_NOT_EXIST = 100012;

	public UserInfoParser(Context context) {
		this.context = context;
	}

	public static AccountInfo parseUserInfo(JSONObject jsonResult) {
		AccountInfo account = null;
		if (jsonResult != null) {
			if (jsonResult.optInt("code") == CODE_SUCCESS) {
				account = new AccountInfo();
				account.nick = jsonResult.optString("nick");
				account.passwd = jsonResult.optString("passwd");
				account.userId = jsonResult.optString("userId");
				account.sessionKey = jsonResult.optString("sessionKey");
			}
		}
		return account;
	}

}
