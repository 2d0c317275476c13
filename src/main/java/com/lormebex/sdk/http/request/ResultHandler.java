package com.lormebex.sdk.http.request;

/**
 * RequestSender calls this once per response, with the text decoded as UTF-8.
 */
public interface ResultHandler {

	/**
	 * 将响应内容转换为body
	 */
	public Object handleResult(String rawValue);
}
