package com.lormebex.sdk.bridge;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * @remark Login platform Bridge
 * @see {@link LogoutBridge}
 * @see {@link SimpleLoginBridge}
 * @see com.lormebex.sdk.bridge.impl.FBLoginBridgeImpl
 * @see com.lormebex.sdk.bridge.impl.VKLoginBridgeImpl
 */

public interface LoginBridge {

	/**
	 * @description Initialization
	 * @param activity
	 * */
	public void init(Activity activity);

	/**
	 * @description Interrupts auto-login
	 * @param interrupt
	 */
	public void interruptAutoLogin(boolean interrupt);

	/**
	 * @description Replace context,when you Relogin, it needs to finish the
	 *              previous context
	 * @param activity
	 */
	public void refreshContext(Activity activity);

	/**
	 * @description Login
	 * @param fragment
	 * */
	public void login(Fragment fragment, boolean showProgress);

	/**
	 * @description Aggregate Login activity result callback
	 * @param requestCode
	 * @param resultCode
	 * @param result
	 * */
	public boolean handleActivityResult(int requestCode, int resultCode,
			Intent result);

}
