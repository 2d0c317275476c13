package com.lormebex.sdk.http.request;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UrlBuilder {
	private URI baseUri;
	private List pathSegments = new ArrayList();
	private LinkedHashMap params = new LinkedHashMap();

	public UrlBuilder(URI baseUri) {
		this.baseUri = baseUri;
	}

	public void addPathSegment(String pathSegment) {
		this.pathSegments.add(pathSegment);
	}

	public void addParam(String name, Object value) {
		this.params.put(name, value);
	}

	public URI getBaseUri() {
		return baseUri;
	}

	public URI getPathUrl() {
		return URI.create(baseUri.toString() + getPath());
	}

	public URI getUrl() {
		return URI.create(baseUri.toString() + getPathAndQuery());
	}

	private String getPathAndQuery() {
		StringBuilder pathBuilder = new StringBuilder(getPath());
		String query = getQueryString();
		if (query != null && query.length() > 0) {
			pathBuilder.append("?").append(query);
		}
		return pathBuilder.toString();
	}

	private String getPath() {
		String retStr = "";
		if (pathSegments != null && pathSegments.size() > 0) {
			StringBuilder path = new StringBuilder();
			for (Iterator i = pathSegments.iterator(); i.hasNext();) {
				String node = (String) i.next();
				path.append("/").append(node);
			}
			retStr = path.toString();
		}
		return retStr;
	}

	public String getQueryString() {
		String retStr = "";
		if (params != null && params.size() > 0) {
			StringBuilder query = new StringBuilder();
			Iterator i = params.entrySet().iterator();
			for (int index = 0; i.hasNext(); index++) {
				Map.Entry entry = (Map.Entry) i.next();
				if (index > 0) {
					query.append("&");
				}
				try {
					Object value = entry.getValue();
					query.append(entry.getKey()).append("=")
							.append(URLEncoder.encode(value == null ? "" : value.toString(), "utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			retStr = query.toString();
		}
		return retStr;
	}

	public LinkedHashMap getParams() {
		return this.params;
	}

}
