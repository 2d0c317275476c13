package com.lormebex.sdk.http.request;

import android.content.Context;

import com.lormebex.sdk.ApiConstants;

/**
 * 指向Gump服务器的请求，参数以POST发送
 */
public class ApiClient extends RequestBuilder {

	protected ApiClient(String host) {
		super(host);
	}

	public static ApiClient create(Context context) {
		return create(context, ApiConstants.getApiHost());
	}

	/**
	 * The context is unused. Every call builds a new client, so getInstance returns no shared
	 * object.
	 */
	public static ApiClient create(Context context, String host) {
		return new ApiClient(host);
	}

	public static ApiClient getInstance(Context context) {
		return create(context);
	}

	public static RequestBuilder newBuilder(Context context) {
		return create(context);
	}

	/**
	 * Each call appends a segment, so url, path and setPath all add to the path rather than
	 * replace it.
	 */
	public ApiClient path(String path) {
		addPathSegment(path);
		return this;
	}

	public ApiClient url(String url) {
		return path(url);
	}

	@Override
	public ApiClient setPath(String path) {
		return path(path);
	}

	public ApiClient param(String name, Object value) {
		return addParam(name, value);
	}

	@Override
	public ApiClient addParam(String name, Object value) {
		super.addParam(name, value);
		return this;
	}

	/**
	 * execute and request both send a POST.
	 */
	public ApiResponse execute() {
		return post();
	}

	public ApiResponse request() {
		return post();
	}
}
