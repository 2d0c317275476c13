/*
 * Response handler for a crash upload: success only logs under the service's tag, and failure
 * prints the stack trace; neither touches the service's state.
 */
package com.garririx.sdk;

import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

// 崩溃上传
class CrashReportResponseHandler extends AsyncHttpResponseHandler {
	
	final MQCrashService service;
	
	CrashReportResponseHandler(MQCrashService service) {
		this.service = service;
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		// Unlike StepResponseHandler, success here does not clear pendingPostData.
		Log.d(MQCrashService.logTag, "crash ok");
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
			Throwable error) {
		error.printStackTrace();
	}
}
