package com.lanrevan.interfaceClass;

/**
 * Client.init calls this once, synchronously, with "200" or "400".
 */
public interface BlueInitCallback {
    /**
     * @param code "200" when the SDK is ready
     */
    void initComplete(String code, String desc);
}
