package com.lormebex.sdk.http.request;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultResultHandler implements ResultHandler {

	@Override
	public Object handleResult(String rawValue) {
		try {
			// A body that is not a JSON object, including an empty one, gives a null body instead
			// of an exception.
			return new JSONObject(rawValue);
		} catch (JSONException e) {
			Log.d("DefaultResultHandler", "not a json body: " + e.getMessage());
			return null;
		}
	}
}
