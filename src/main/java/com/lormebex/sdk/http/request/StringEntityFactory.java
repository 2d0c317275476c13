package com.lormebex.sdk.http.request;

import android.util.Log;

import org.apache.http.HttpEntity;

public class StringEntityFactory extends EntityFactory {

	@Override
	public HttpEntity createEntity(UrlBuilder urlBuilder,
			HeaderMap headerMap) {
		String paramsStr = urlBuilder.getQueryString();
		Log.d("RequestEntityImplString", "params str:" + paramsStr);
		return createStringEntity(paramsStr);
	}

}
