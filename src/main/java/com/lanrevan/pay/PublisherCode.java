package com.lanrevan.pay;

/**
 * 各国的充值卡发行商：0 泰国，1 越南，2 印尼
 */
public class PublisherCode {
    /**
     * Names match the IJSPay method names, except "12call", which is oneTwoCall there.
     */
    public static final String[][] PUBLISHERS_CONTRY = {
            {"12call", "truemoney", "happy"},
            {"viettel", "mobifone", "vinaphone", "vtc"},
            {"telkomsel", "unipin"}
    };
}
