package com.lanrevan.data;

import com.lanrevan.pay.Client;

import java.io.Serializable;

/**
 * 支付页面的支付信息
 */
public class PayEntry implements Serializable {
    /**
     * The fixed version id keeps serialized entries readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    public String customId;
    public String transactionId;
    public String currency;
    public String price;
    public String propsName;
    public String scheme;
    public int smsId;

    public String getCustomId() {
        return customId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getCurrency() {
        return currency;
    }

    public String getPrice() {
        return price;
    }

    public String getPropsName() {
        return propsName;
    }

    public int getSmsId() {
        return smsId;
    }

    /**
     * Product and promotion ids are not stored here. They are read from Client on each call and
     * are null until Client.init.
     */
    public String getProductId() {
        return Client.getProductId();
    }

    public String getPromotionId() {
        return Client.getPromotionId();
    }
}
