package com.lanrevan.interfaceClass;

/**
 * 支付页面的 JavaScript 接口 "entry"
 */
public interface IJSPay {
    /**
     * Called from the payment page's JavaScript, so these calls arrive off the UI thread.
     */
    String getPrices4cashcard(String pubcode);

    void payBySms();

    void payByBank();

    void payByCashcard(String cardNum, String serialNum, String pubCode);

    void payByLine();

    void payByAd();

    void payByBlueClient();

    void cancel();

    String idr();

    String happy();

    String vinaphone();

    String vtc();

    String truemoney();

    String unipin();

    String viettel();

    String mobifone();

    String telkomsel();

    String oneTwoCall();
}
