package com.lormebex.sdk.http.request;

import java.net.URI;
import java.util.Date;

import org.apache.http.cookie.Cookie;

public class RequestBuilder extends BaseRequest {
	public static boolean debugEnabled = false;

	ApiResponse response;
	RequestSender sender;
	EntityFactory entityFactory = new StringEntityFactory();
	ResultHandler resultHandler = new DefaultResultHandler();

	@Override
	public Request self() {
		return selfChain();
	}

	@Override
	public Request putParam(Param param) {
		return addParam(param);
	}

	@Override
	public Request addHeaders(HeaderMap headers) {
		return addHeadersChain(headers);
	}

	@Override
	public Request setPath(String path) {
		return setPathChain(path);
	}

	@Override
	public Request addFlag(String name, boolean value) {
		return addFlagChain(name, value);
	}

	@Override
	public Request addParams(String name, Object... val) {
		return addParamsChain(name, val);
	}

	@Override
	public Request setDate(Date date, boolean useRFC) {
		return setDateChain(date, useRFC);
	}

	@Override
	public Request addCookie(Cookie cookie) {
		return addCookieChain(cookie);
	}

	@Override
	public Request putParams(Param... param) {
		return putParamsChain(param);
	}

	@Override
	public Request setPaths(String... paths) {
		return setPathsChain(paths);
	}

	@Override
	public Request addSegment(String segment) {
		return addSegmentChain(segment);
	}

	@Override
	public Request addSegments(String... segments) {
		return addPathSegments(segments);
	}

	@Override
	public Request setQuery(String query) {
		return setQueryChain(query);
	}

	@Override
	public Request setQueries(String... queries) {
		return setQueriesChain(queries);
	}

	public RequestBuilder selfChain() {
		return (RequestBuilder) super.self();
	}

	public RequestBuilder addParam(Param param) {
		return (RequestBuilder) super.putParam(param);
	}

	public RequestBuilder addHeadersChain(HeaderMap headers) {
		return (RequestBuilder) super.addHeaders(headers);
	}

	public RequestBuilder setPathChain(String path) {
		return (RequestBuilder) super.setPath(path);
	}

	public RequestBuilder putParamsChain(Param... param) {
		return (RequestBuilder) super.putParams(param);
	}

	public RequestBuilder setPathsChain(String... paths) {
		return (RequestBuilder) super.setPaths(paths);
	}

	public RequestBuilder addSegmentChain(String segment) {
		return (RequestBuilder) super.addSegment(segment);
	}

	public RequestBuilder addPathSegments(String... segments) {
		return (RequestBuilder) super.addSegments(segments);
	}

	public RequestBuilder setQueryChain(String query) {
		return (RequestBuilder) super.setQuery(query);
	}

	public RequestBuilder setQueriesChain(String... queries) {
		return (RequestBuilder) super.setQueries(queries);
	}

	public RequestBuilder addFlagChain(String name, boolean value) {
		return (RequestBuilder) super.addFlag(name, value);
	}

	public RequestBuilder setDateChain(Date date, boolean useRFC) {
		return (RequestBuilder) super.setDate(date, useRFC);
	}

	public RequestBuilder addCookieChain(Cookie cookie) {
		return (RequestBuilder) super.addCookie(cookie);
	}

	public RequestBuilder addParamsChain(String name, Object... val) {
		return (RequestBuilder) super.addParams(name, val);
	}

	protected RequestBuilder(String url) {
		super(URI.create(url));
	}

	protected RequestBuilder(URI uri) {
		super(uri);
	}

	public static RequestBuilder create(String url) {
		return new RequestBuilder(url);
	}

	public static RequestBuilder create(URI uri) {
		return new RequestBuilder(uri);
	}

	public RequestBuilder addPathSegment(String pathSegment) {
		this.urlBuilder.addPathSegment(pathSegment);
		return this;
	}

	public RequestBuilder addParam(String name, Object value) {
		this.urlBuilder.addParam(name, value);
		return this;
	}

	public ApiResponse get() {
		send(RequestSender.HttpMethod.GET);
		return getResponse();
	}

	public ApiResponse post() {
		send(RequestSender.HttpMethod.POST);
		return getResponse();
	}

	public ApiResponse put() {
		send(RequestSender.HttpMethod.PUT);
		return getResponse();
	}

	public ApiResponse delete() {
		send(RequestSender.HttpMethod.DELETE);
		return getResponse();
	}

	private void send(RequestSender.HttpMethod httpMethod) {
		sender = new RequestSender();
		response = sender.execute(urlBuilder, httpMethod,
				this.headers, entityFactory, resultHandler);
	}

	@Override
	public ApiResponse getResponse() {
		return response;
	}

	public RequestBuilder setEntityFactory(EntityFactory factory) {
		this.entityFactory = factory;
		return this;
	}

	public RequestBuilder setResultHandler(ResultHandler handler) {
		this.resultHandler = handler;
		return this;
	}

	public void cancel() {
		if (sender != null) {
			sender.cancel();
		}
	}

}
