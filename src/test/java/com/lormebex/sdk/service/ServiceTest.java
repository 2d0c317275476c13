package com.lormebex.sdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.provider.Settings;

import com.lormebex.sdk.GumpSDK;
import com.lormebex.sdk.bean.AccountInfo;
import com.lormebex.sdk.bean.SessionData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubs.server.GumpServer;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

	/**
	 * An AccountInfo comes only with code 100000; the three error codes and null JSON give null.
	 */
	@Test
	public void userInfoOnlyOnSuccess() throws Exception {
		AccountInfo info = UserInfoParser.parseUserInfo(new JSONObject(
				"{code:100000,nick:'ann',passwd:'pw',userId:'42',sessionKey:'s1'}"));
		assertEquals("nick:ann,userId:42,passwd:pw,sessionKey:s1", info.toString());
		for (int code : new int[] {UserInfoParser.CODE_PWD_INVALID, UserInfoParser.CODE_USER_EXIST,
				UserInfoParser.CODE_USER_NOT_EXIST}) {
			assertNull(UserInfoParser.parseUserInfo(new JSONObject().put("code", code).put("userId", "42")));
		}
		assertNull(UserInfoParser.parseUserInfo(null));
	}

	@Test
	public void fetchesTheAppsMessages() throws Exception {
		GumpServer.start();
		GumpServer.postMessage("2002", 3, "Update", "Version 2 is out");
		// Posted for another app id, so not fetched.
		GumpServer.postMessage("3003", 1, "Other", "Not for this app");
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "device1");
		GumpSDK.appId = "2002";
		GumpSDK.login(game);

		List messages = new PushFetchService(game).fetchMessages();
		assertEquals(1, messages.size());
		SessionData message = (SessionData) messages.get(0);
		// The message's type lands in userType, its title in token and its text in name.
		assertEquals(3, message.userType);
		assertEquals("Update", message.token);
		assertEquals("Version 2 is out", message.name);
		assertEquals(3600, message.timestamp);
	}
}
