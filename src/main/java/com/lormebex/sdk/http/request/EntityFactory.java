package com.lormebex.sdk.http.request;

import java.nio.charset.UnsupportedCharsetException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

public abstract class EntityFactory {

	public abstract HttpEntity createEntity(UrlBuilder urlBuilder,
			HeaderMap headerMap);

	protected StringEntity createStringEntity(String content) {
		StringEntity entity = null;
		try {
			entity = new StringEntity(content, "UTF-8");
		} catch (UnsupportedCharsetException e) {
			e.printStackTrace();
		}
		return entity;
	}

}
