package com.facebook;

/**
 * Stand-in for the Facebook SDK's access token: the token the login stand-in made for the device's user,
 * kept as the current one until logout.
 */
public class AccessToken {

	private static final long LIFETIME = 60L * 24 * 3600 * 1000;

	private static AccessToken current;

	private final String token;

	private final long expires;

	public AccessToken(String token) {
		this.token = token;
		this.expires = System.currentTimeMillis() + LIFETIME;
	}

	public static AccessToken getCurrentAccessToken() {
		return current;
	}

	public static void setCurrentAccessToken(AccessToken token) {
		current = token;
	}

	public String getToken() {
		return token;
	}

	public boolean isExpired() {
		return System.currentTimeMillis() > expires;
	}
}
