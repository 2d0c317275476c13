package com.lanrevan.pay;

import java.io.Serializable;

/**
 * Subclasses are serialized with this version id, so anything they capture must be serializable
 * too.
 */
public abstract class IPayCallback implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * @param result 1 paid, 2 failed, 0 cancelled
     */
    public abstract void onFinished(int result, BlueMessage message);
}
