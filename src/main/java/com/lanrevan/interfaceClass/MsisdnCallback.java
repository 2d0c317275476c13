package com.lanrevan.interfaceClass;

/**
 * payBySMS retries on 1, maps 2 to CANCEL and any other value to NETWORK_ERROR.
 */
public interface MsisdnCallback {
    /**
     * @param result 1 the number is known, 2 the user cancelled, -1 error
     */
    void onComplete(int result, String msisdn);
}
