package com.lanrevan.pay;

/**
 * 计费结果
 */
public class BlueMessage {
    /**
     * Holds an ErrorCode value; callbacks turn it into 1, 0 or 2.
     */
    private int code;
    private String desc;
    private String price;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
