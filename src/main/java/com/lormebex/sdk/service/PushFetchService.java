package com.lormebex.sdk.service;

import android.content.Context;
import android.util.Log;

import com.lormebex.sdk.GumpPreference;
import com.lormebex.sdk.bean.SessionData;
import com.lormebex.sdk.http.request.ApiClient;
import com.lormebex.sdk.http.request.ApiResponse;
import com.lormebex.sdk.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushFetchService {
	private static final String TAG = "PushFetchService";
	private Context context;
	private String messagePath = "/v2/message/getMessage.do";

	public PushFetchService(Context context) {
		this.context = context;
	}

	protected boolean isSuccess(ApiResponse response) {
		boolean success = false;
		if (response.getContentLength() >= 0 && response.getBody() != null) {
			success = 200 == response.getStatusCode();
		} else {
			response.getContentLength();
		}
		return success;
	}

	/**
	 * 获取服务器信息
	 */
	public List fetchMessages(String... params) {
		ApiResponse response = buildRequest(null, messagePath, params);
		if (isSuccess(response)) {
			return parseMessages(response, messagePath, params);
		}
		return null;
	}

	protected ApiResponse buildRequest(String urlSet, String path,
			String... params) {
		ApiClient apiClient = ApiClient.create(context, "https://server.example");
		String ids = GumpPreference.getInstance(context).getPushIds();
		return apiClient.addPathSegment(path)
				.addParam("appId", GumpPreference.getInstance(context).getAppId())
				.addParam("deviceId", DeviceUtil.getDeviceId(context))
				.addParam("ids", ids)
				.addParam("lang", Locale.getDefault().getLanguage())
				.addParam("version", "3.3.15").post();
	}

	protected List parseMessages(ApiResponse response, String path,
			String... params) {
		try {
			Log.d(TAG, new StringBuilder(String.valueOf(path)).append("==>")
					.append(response.getRawValue()).toString());
			JSONObject result = (JSONObject) response.getBody();
			if (result != null
					&& result.optInt("code") == UserInfoParser.CODE_SUCCESS) {
				long interval = result.optLong("interval");
				JSONArray jsonArray = result.optJSONArray("data");
				List list = new ArrayList();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObj = jsonArray.optJSONObject(i);
					SessionData session = new SessionData();
					session.status = jsonObj.optInt("id");
					session.userType = jsonObj.optInt("type");
					session.token = jsonObj.optString("title");
					session.name = jsonObj.optString("message");
					session.timestamp = interval;
					list.add(session);
				}
				return list;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
