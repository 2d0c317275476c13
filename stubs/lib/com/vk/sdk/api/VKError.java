package com.vk.sdk.api;

/**
 * Stand-in for the VK SDK's VKError.
 */
public class VKError {

	public String errorMessage;

	public VKError(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
