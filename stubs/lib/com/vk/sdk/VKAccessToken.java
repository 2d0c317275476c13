package com.vk.sdk;

/**
 * Stand-in for the VK SDK's access token: the token the login stand-in made for the device's user.
 */
public class VKAccessToken {

	private static VKAccessToken current;

	public String accessToken;

	public String userId;

	public VKAccessToken(String accessToken, String userId) {
		this.accessToken = accessToken;
		this.userId = userId;
	}

	public static VKAccessToken currentToken() {
		return current;
	}

	static void setCurrentToken(VKAccessToken token) {
		current = token;
	}

	/**
	 * Never expires, unlike VK's token.
	 */
	public boolean isExpired() {
		return false;
	}
}
