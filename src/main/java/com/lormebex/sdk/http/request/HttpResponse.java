package com.lormebex.sdk.http.request;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class HttpResponse extends ApiResponse {

	private int statusCode;

	private int contentLength;

	private String rawValue;

	private Object body;

	private HeaderMap headers = new HeaderMapImpl();

	public void setRawValue(String rawValue) {
		this.rawValue = rawValue;
	}

	@Override
	public String getRawValue() {
		return rawValue;
	}

	@Override
	public Object getBody() {
		return body;
	}

	@Override
	public int getStatusCode() {
		return statusCode;
	}

	@Override
	public HeaderMap getHeaders() {
		return headers;
	}

	@Override
	public int getContentLength() {
		return contentLength;
	}

	protected void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public void setContentLength(int contentLength) {
		this.contentLength = contentLength;
	}

	protected void setBody(Object body) {
		this.body = body;
	}

	@Override
	public String getContentType() {
		return getHeaderValue("Content-Type").toString();
	}

	@Override
	public String getContentEncoding() {
		return getHeaderValue("Content-Encoding").toString();
	}

	@Override
	public String getContentLanguage() {
		return getHeaderValue("Content-Language").toString();
	}

	@Override
	public String getLocation() {
		return getHeaderValue("Location").toString();
	}

	@Override
	public String getContentLocation() {
		return getHeaderValue("Content-Location").toString();
	}

	@Override
	public String getETag() {
		return getHeaderValue("ETag").toString();
	}

	@Override
	public String getLastModified() {
		return getHeaderValue("Last-Modified").toString();
	}

	@Override
	public String getCacheControl() {
		return getHeaderValue("Cache-Control").toString();
	}

	@Override
	public String getExpires() {
		return getHeaderValue("Expires").toString();
	}

	@Override
	public long getCacheExpires() {
		long expiry = 0;
		String cacheExpiry = getHeaderValue("Cache-Expires").toString();
		if (cacheExpiry != null && cacheExpiry.length() != 0) {
			try {
				expiry = Long.valueOf(cacheExpiry) * 1000l;
			} catch (Exception e) {
				/* ignore */
			}
		}
		return expiry;
	}

	@Override
	public String getSetCookie() {
		return getHeaderValue("Set-Cookie").toString();
	}

	public void setHeader(String name, String value) {
		if (value == null) {
			headers.remove(name);
		} else {
			headers.putHeader(name, value.toString());
		}
	}

	private Object getHeaderValue(String name) {
		Object value = headers.getHeader(name);
		return value != null ? value : "";
	}

	public String formatDate(Date date) {
		return DateUtils.createHttpDateFormat().format(date);
	}

	public Date parseDate(String dateValue) {
		SimpleDateFormat httpDate = DateUtils.createHttpDateFormat();
		Date date = null;
		try {
			date = httpDate.parse(dateValue);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

}
