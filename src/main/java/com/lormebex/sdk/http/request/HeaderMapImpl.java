package com.lormebex.sdk.http.request;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class HeaderMapImpl implements HeaderMap {

	// header names are case-insensitive
	private Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

	@Override
	public String getHeader(String name) {
		return headers.get(name);
	}

	@Override
	public void putHeader(String name, String value) {
		// Names that differ only in case share one entry. A later put replaces the value but keeps
		// the first spelling.
		headers.put(name, value);
	}

	@Override
	public void remove(String name) {
		headers.remove(name);
	}

	@Override
	public Set<String> names() {
		// This is a live view, sorted without regard to case; removing a name from it removes the
		// header.
		return headers.keySet();
	}
}
