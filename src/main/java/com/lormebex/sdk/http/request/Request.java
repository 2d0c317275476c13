package com.lormebex.sdk.http.request;

import java.util.Date;

import org.apache.http.cookie.Cookie;

/**
 * A fluent request builder. Every method except getResponse returns the request for chaining.
 */
public interface Request {

	public Request self();

	public Request putParam(Param param);

	public Request addHeaders(HeaderMap headers);

	/**
	 * In BaseRequest this appends a path segment, like addSegment.
	 */
	public Request setPath(String path);

	public Request addFlag(String name, boolean value);

	public Request addParams(String name, Object... val);

	public Request setDate(Date date, boolean useRFC);

	public Request addCookie(Cookie cookie);

	public Request putParams(Param... param);

	public Request setPaths(String... paths);

	public Request addSegment(String segment);

	public Request addSegments(String... segments);

	public Request setQuery(String query);

	public Request setQueries(String... queries);

	public ApiResponse getResponse();
}
