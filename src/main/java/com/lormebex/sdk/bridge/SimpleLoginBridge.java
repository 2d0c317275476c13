package com.lormebex.sdk.bridge;

/**
 * @remark Interface for Logging in, such as VK.
 * @see com.lormebex.sdk.bridge.impl.VKLoginBridgeImpl
 */

public interface SimpleLoginBridge extends LoginBridge {

}
