package com.lormebex.sdk.http.request;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class JsonEntityFactory extends EntityFactory {

	@Override
	public HttpEntity createEntity(UrlBuilder urlBuilder,
			HeaderMap headerMap) {
		return createStringEntity(new JSONObject(urlBuilder.getParams())
				.toString());
	}

}
