package com.lormebex.sdk.http.request;

/**
 * The response to one request. getContent, getResult and getData all return the same body.
 */
public abstract class ApiResponse {

	/**
	 * The unparsed response text; the body is what the ResultHandler made of it.
	 */
	public abstract String getRawValue();

	public abstract Object getBody();

	public abstract int getStatusCode();

	public abstract HeaderMap getHeaders();

	public abstract int getContentLength();

	public abstract String getContentType();

	public abstract String getContentEncoding();

	public abstract String getContentLanguage();

	public abstract String getLocation();

	public abstract String getContentLocation();

	public abstract String getETag();

	public abstract String getLastModified();

	public abstract String getCacheControl();

	public abstract String getExpires();

	public abstract long getCacheExpires();

	public abstract String getSetCookie();

	public Object getContent() {
		return getBody();
	}

	public Object getResult() {
		return getBody();
	}

	public Object getData() {
		return getBody();
	}
}
