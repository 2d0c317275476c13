/*
 * Single-method callback that receives an HTTP response body as a string.
 */
package com.garririx.sdk;

public interface MQHttpCallback {
	void response(String response);
}
