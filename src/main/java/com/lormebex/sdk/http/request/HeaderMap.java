package com.lormebex.sdk.http.request;

import java.util.Set;

/**
 * Holds one value per header name.
 */
public interface HeaderMap {

	public String getHeader(String name);

	public void putHeader(String name, String value);

	public void remove(String name);

	public Set<String> names();
}
