/*
 * Wraps another HTTP callback: calls utils.loadEnd() first, then passes the response string
 * unchanged to the wrapped callback.
 */
package com.garririx.sdk;

class ChainedHttpCallback implements MQHttpCallback {
	
	final MQUtils utils;
	final MQHttpCallback callback;
	
	ChainedHttpCallback(MQUtils utils, MQHttpCallback callback) {
		this.utils = utils;
		this.callback = callback;
	}
	
	@Override
	public void response(String content) {
		utils.loadEnd();
		callback.response(content);
	}
}
