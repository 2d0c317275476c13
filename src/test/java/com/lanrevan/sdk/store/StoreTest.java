package com.lanrevan.sdk.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.lanrevan.TestSupport;
import com.lanrevan.core.pay.ResponseParser;
import com.lanrevan.data.AppRecord;
import com.lanrevan.data.ErrorCode;
import com.lanrevan.data.ServerConfig;
import com.lanrevan.pay.Client;
import com.lanrevan.sdk.error.ApiException;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubs.server.PaymentServer;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

	/**
	 * Passes only if the call throws ApiException with this code. A normal return fails the test,
	 * and any other exception propagates.
	 */
	private static void fails(int code, Callable<?> call) throws Exception {
		try {
			call.call();
			fail();
		} catch (ApiException e) {
			assertEquals(code, e.getErrorCode());
		}
	}

	@Test
	public void httpClientSignsAndFailsWithCodes() throws Exception {
		final Activity activity = TestSupport.start();
		final String url = ServerConfig.getServerUrl();
		PaymentServer.setStatus("c-1", "201");
		final Map<String, Object> map = new HashMap<String, Object>();
		String query = "operatorId=56&productid=1100&t_id=c-1";
		// The stub checks "encrypt" as the MD5 of the query followed by Client.getEncrypt(). Any
		// other secret gets a null body, not an exception.
		map.put("encrypt", Md5Util.hashString(query + Client.getEncrypt()));
		assertEquals("201", ResponseParser.parse(HttpClient.fetchWithNetworkCheck(activity, url, query, map).getBody())
				.getString("status"));
		map.put("encrypt", Md5Util.hashString(query + "another secret"));
		assertNull(HttpClient.fetchWithNetworkCheck(activity, url, query, map).getBody());
		PaymentServer.setMsisdn("5200 1", "66812345678");
		map.put("imsi", "5200 1");
		assertEquals("66812345678", ResponseParser.parse(HttpClient.getWithParams(url, map).getBody()).getString("msisdn"));
		Map<String, Object> order = new HashMap<String, Object>();
		// A t_id of "c-" plus 1000 '中' characters checks that a long non-ASCII body comes back
		// unchanged.
		order.put("t_id", "c-" + new String(new char[1000]).replace('\0', '中'));
		assertEquals(order.get("t_id"), ResponseParser.parse(HttpClient.post(url, order).getBody()).getString("t_id"));

		// An unknown path and a closed port both surface as CONNECTION_ERROR.
		fails(ErrorCode.CONNECTION_ERROR, () -> HttpClient.post("http://www.payment-host.example/none", map));
		fails(ErrorCode.CONNECTION_ERROR, () -> HttpClient.getWithParams("http://www.payment-host.example:1/charge", map));
		// This stays last because the permission remains denied for the rest of the test.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
		fails(ErrorCode.PERMISSION_DENIED, () -> HttpClient.fetchWithNetworkCheck(activity, url, "", map));
	}

	@Test
	public void adStoreKeepsAppsAndAds() throws Exception {
		AdDatabaseManager store = AdDatabaseManager.getInstance(RuntimeEnvironment.getApplication());
		// Opens are summed per package: com.a with 1 and 2 becomes one record with opens 3, listed
		// before com.b.
		store.recordAppOpen("com.a", "A", "1.0", 1, 1);
		store.recordAppOpen("com.a", "A", "1.0", 1, 2);
		store.recordAppOpen("com.b", "B", "2.0", 2, 0);
		List records = store.loadAppsRecords();
		assertEquals(2, records.size());
		assertEquals(3, ((AppRecord) records.get(0)).opens);
		JSONArray json = AdDatabaseManager.appRecordsToJson(records);
		// Keys appear in this order, and com.b is at index 1.
		assertEquals("{\"packageName\":\"com.b\",\"appName\":\"B\",\"versionCode\":2,\"versionName\":\"2.0\",\"opens\":0}",
				json.getJSONObject(1).toString());
		// An empty list gives null, not an empty array.
		assertNull(AdDatabaseManager.appRecordsToJson(new ArrayList()));

		ContentValues ad = new ContentValues();
		ad.put("packagename", "com.ad");
		ad.put("HistoryId", 9);
		ad.put("PolicyId", 12L);
		// Both ad tables get the same row directly through the database, which is closed again
		// before the store's own reads.
		SQLiteDatabase db = store.openDatabase();
		db.insert("download_ad", null, ad);
		db.insert("present_again", null, ad);
		store.closeDatabase();
		AdData.DownloadAd last = store.getLastDownloadAd();
		assertEquals("com.ad", last.packageName);
		assertEquals(12L, last.policyId);
		store.deleteDownloadAd(last);
		store.deletePresentAgain("com.ad");
		// After deleteDownloadAd there is no last ad left, and deletePresentAgain by package name
		// empties present_again.
		assertNull(store.getLastDownloadAd());
		assertEquals(0, DatabaseUtils.queryNumEntries(store.openDatabase(), "present_again"));
		store.closeDatabase();
		store.release();
	}

	@Test
	public void adMessageParsesAndWritesJson() {
		String text = "{\"title\":\"T\",\"admin_status\":1,\"msg_policy_id\":7,\"content\":[{\"history_id\":3,\"title\":\"t\","
				+ "\"content\":\"c\",\"apk_detail\":\"d\",\"link\":\"l\",\"apksize\":1.5,\"img_link\":\"i\"}]}";
		AdData.AdMessage message = AdData.AdMessage.parse(text);
		assertEquals(7, message.policyId);
		assertEquals("l", ((AdData.AdMessage.AdMessageItem) message.items.get(0)).link);
		// toJson must reproduce the parsed text exactly, including key order and the 1.5 apksize.
		assertEquals(text, AdData.AdMessage.toJson(message));
		// A message without content parses to null, and an empty message writes null.
		assertNull(AdData.AdMessage.parse("{\"title\":\"T\"}"));
		assertNull(AdData.AdMessage.toJson(new AdData.AdMessage()));
	}
}
