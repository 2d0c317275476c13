package com.lormebex.sdk;

/**
 * Holds the server host and the parameter names used in requests. Key strings are sent as written.
 */
public class ApiConstants {

	private static final String API_HOST = "https://server.example";

	public static String getApiHost() {
		return API_HOST;
	}

	public static class ParamKeys {
		public static final String urlParam = "url";
		public static final String urlQueryParam = "urlQuery";
		public static final String deviceIdParam = "deviceId";
		public static final String appIdParam = "appId";
		/**
		 * This key is all lower case, unlike the others; changing its text changes what the server
		 * receives.
		 */
		public static final String appKeyParam = "appkey";
		public static final String emailParam = "email";
		public static final String passwdParam = "passwd";
		public static final String oldPwdParam = "oldPasswd";
		public static final String newPwdParam = "newPasswd";
	}

	public static class PayParamKeys {
		public static final String paySubGroupParam = "paySubGroup";
		public static final String roleIdParam = "roleId";
	}
}
