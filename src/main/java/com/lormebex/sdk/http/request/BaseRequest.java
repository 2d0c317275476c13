package com.lormebex.sdk.http.request;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.util.Date;

import org.apache.http.cookie.Cookie;

/**
 * Collects the path, parameters and headers. Every setter returns this so calls can be chained.
 */
public abstract class BaseRequest implements Request {

	protected UrlBuilder urlBuilder;

	protected HeaderMap headers = new HeaderMapImpl();

	public BaseRequest(URI uri) {
		this.urlBuilder = new UrlBuilder(uri);
	}

	@Override
	public Request self() {
		return this;
	}

	@Override
	public Request putParam(Param param) {
		urlBuilder.addParam(param.name, param.value);
		return this;
	}

	@Override
	public Request addHeaders(HeaderMap headers) {
		for (String name : headers.names()) {
			this.headers.putHeader(name, headers.getHeader(name));
		}
		return this;
	}

	@Override
	public Request setPath(String path) {
		// This appends a segment, the same as addSegment; calling it twice gives two segments.
		urlBuilder.addPathSegment(path);
		return this;
	}

	@Override
	public Request addFlag(String name, boolean value) {
		urlBuilder.addParam(name, value);
		return this;
	}

	@Override
	public Request addParams(String name, Object... val) {
		// Values are joined with commas: addParams("ids", 1, 2, 3) gives ids=1,2,3, and no values
		// gives an empty value.
		StringBuilder values = new StringBuilder();
		for (int i = 0; i < val.length; i++) {
			if (i > 0) {
				values.append(",");
			}
			values.append(val[i]);
		}
		urlBuilder.addParam(name, values.toString());
		return this;
	}

	@Override
	public Request setDate(Date date, boolean useRFC) {
		// With useRFC the DateUtils format is used; otherwise the header holds epoch milliseconds
		// as text.
		headers.putHeader("Date", useRFC ? DateUtils.createHttpDateFormat()
				.format(date) : String.valueOf(date.getTime()));
		return this;
	}

	@Override
	public Request addCookie(Cookie cookie) {
		String cookies = headers.getHeader("Cookie");
		// Each cookie is appended to the one header with "; ", so a=1 then b=2 gives "a=1; b=2".
		// Names and values are not escaped.
		headers.putHeader("Cookie", (cookies == null ? "" : cookies + "; ")
				+ cookie.getName() + "=" + cookie.getValue());
		return this;
	}

	@Override
	public Request putParams(Param... param) {
		for (Param p : param) {
			putParam(p);
		}
		return this;
	}

	@Override
	public Request setPaths(String... paths) {
		for (String path : paths) {
			setPath(path);
		}
		return this;
	}

	@Override
	public Request addSegment(String segment) {
		urlBuilder.addPathSegment(segment);
		return this;
	}

	@Override
	public Request addSegments(String... segments) {
		for (String segment : segments) {
			addSegment(segment);
		}
		return this;
	}

	@Override
	public Request setQuery(String query) {
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			// Pairs with no '=' or an empty name are skipped. Only the value is decoded, and
			// everything after the first '=' is kept: a=x%20y=z adds a with "x y=z".
			if (eq > 0) {
				try {
					urlBuilder.addParam(pair.substring(0, eq),
							URLDecoder.decode(pair.substring(eq + 1), "utf-8"));
				} catch (UnsupportedEncodingException e) {
					// UTF-8 is always supported, so this branch is not expected to run.
					e.printStackTrace();
				}
			}
		}
		return this;
	}

	@Override
	public Request setQueries(String... queries) {
		for (String query : queries) {
			setQuery(query);
		}
		return this;
	}
}
