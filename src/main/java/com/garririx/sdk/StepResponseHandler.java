/*
 * Handles the step upload: success clears the service's pendingPostData, so CrashTimerTask then
 * sees nothing pending; failure leaves the data for the next tick to flush again.
 */
package com.garririx.sdk;

import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

class StepResponseHandler extends AsyncHttpResponseHandler {
	
	final MQCrashService service;
	
	StepResponseHandler(MQCrashService service) {
		this.service = service;
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		service.pendingPostData = null;
		Log.d(MQCrashService.logTag, "step ok");
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
			Throwable error) {
		error.printStackTrace();
	}
}
