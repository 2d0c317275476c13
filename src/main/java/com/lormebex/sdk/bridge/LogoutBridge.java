package com.lormebex.sdk.bridge;

/**
 * @remark Interface for Logging out.
 * @extends {@link LoginBridge}
 * @see com.lormebex.sdk.bridge.impl.FBLoginBridgeImpl
 */

public interface LogoutBridge extends LoginBridge {

	/**
	 * @description Log out of the login platform, such as facebook.
	 * */
	public void logout();
}
