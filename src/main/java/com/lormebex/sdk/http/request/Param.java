package com.lormebex.sdk.http.request;

/**
 * A name and value pair for putParam. Both fields are final.
 */
public class Param {

	public final String name;

	public final Object value;

	public Param(String name, Object value) {
		this.name = name;
		this.value = value;
	}
}
