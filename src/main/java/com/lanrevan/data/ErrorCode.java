package com.lanrevan.data;

/**
 * 计费结果码
 */
public class ErrorCode {
    /**
     * Only SUCCESS and CANCEL get their own callback result. Every other code reaches IPayCallback
     * as 2.
     */
    public static final int SUCCESS = 200;
    /** still running: the status is asked again */
    public static final int PROCESSING = 201;
    public static final int PENDING = 202;
    public static final int UNKNOWN = 400;
    public static final int NETWORK_ERROR = 402;
    public static final int PERMISSION_DENIED = 403;
    public static final int CONNECTION_ERROR = 408;
    public static final int INVALID_STATUS = 601;
    public static final int CANCEL = 603;
    public static final int TIMEOUT = 605;
}
