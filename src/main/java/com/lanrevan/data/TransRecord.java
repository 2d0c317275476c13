package com.lanrevan.data;

/**
 * 计费请求事务记录
 */
public class TransRecord {
    public String transactionId;
    public String productId;
    public String promotionId;
    public String imsi;
    public String imei;
    public String timestamp;
    public String sdkVersion;
    public String payType;
    public String uploadFlag;
    /**
     * Plain record; every field except romVersion is kept as a string.
     */
    public int romVersion;
}
