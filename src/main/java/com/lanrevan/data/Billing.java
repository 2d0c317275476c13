package com.lanrevan.data;

import android.app.Activity;

import com.lanrevan.pay.IPayCallback;

/**
 * 一次计费：支付类型、事务号、价格，以及接收结果的回调
 */
public class Billing implements BillingApi {
    private final Activity activity;
    private final String orderTID;
    private final int payType;
    /**
     * The price is the only field that can change after construction.
     */
    private String price;
    /** the caller waits for the final result */
    public boolean getResult;
    /**
     * BlueManager's handler calls this without a check, so it must be set before any result is
     * notified.
     */
    public IPayCallback callback;
    /**
     * Carries the error message that becomes the BlueMessage desc.
     */
    public String desc;

    public Billing(Activity activity, String orderTID, int payType, String price) {
        this.activity = activity;
        this.orderTID = orderTID;
        this.payType = payType;
        this.price = price;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getOrderTID() {
        return orderTID;
    }

    public int getPayType() {
        return payType;
    }

    public boolean isGetResult() {
        return getResult;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
