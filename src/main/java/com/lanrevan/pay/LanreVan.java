package com.lanrevan.pay;

import android.app.Activity;
import android.content.Intent;

import com.lanrevan.core.database.TransRecordDao;
import com.lanrevan.core.pay.BlueManager;
import com.lanrevan.core.pay.ResponseParser;
import com.lanrevan.data.Billing;
import com.lanrevan.data.ErrorCode;
import com.lanrevan.data.ErrorMessages;
import com.lanrevan.data.ServerConfig;
import com.lanrevan.interfaceClass.MsisdnCallback;
import com.lanrevan.sdk.error.ApiException;
import com.lanrevan.sdk.store.FileUtil;
import com.lanrevan.sdk.store.HttpClient;
import com.lanrevan.ui.BlueADPayActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Starts the payments on the server, records them and follows each to its result.
 * SMS, cash card, ad and offline payments are polled by PaymentPollTask; bank and wallet
 * payments open their page in BlueADPayActivity and are asked by PayQueryTask.
 */
public class LanreVan {
    static final int PAY_SMS = 1;
    static final int PAY_BANK = 2;
    static final int PAY_OFFLINE = 3;
    static final int PAY_CASHCARD = 4;
    static final int PAY_WALLET = 5;
    static final int PAY_AD = 8;
    /**
     * Rounds handed to PaymentPollTask and PayQueryTask. FileUtil.retryDelays is indexed by the
     * rounds left.
     */
    private static final int RETRY_COUNT = 3;

    private static LanreVan instance;
    /**
     * Static, so it applies to every cash card payment until it is changed.
     */
    private static boolean showCardLoading;

    public static synchronized LanreVan getInstance() {
        if (instance == null) {
            instance = new LanreVan();
        }
        return instance;
    }

    public static void setShowCardLoading(boolean show) {
        showCardLoading = show;
        // Turning it off also hides a loading dialog that is already up.
        if (!show) {
            FileUtil.dismissLoadingDialog();
        }
    }

    private static Billing billing(Activity activity, String transactionId, int payType, String price,
            boolean getResult, IPayCallback callback) {
        Billing billing = new Billing(activity, transactionId, payType, price);
        billing.getResult = getResult;
        billing.callback = callback;
        return billing;
    }

    /**
     * Values may be null (the cash card passes no currency or price) and are sent to HttpClient as
     * given.
     */
    private static Map params(String pay, String transactionId, String currency, String price, String propsName) {
        Map params = new HashMap();
        params.put("pay", pay);
        params.put("t_id", transactionId);
        params.put("productid", Client.getProductId());
        params.put("promotionid", Client.getPromotionId());
        params.put("currency", currency);
        params.put("price", price);
        params.put("prop_name", propsName);
        return params;
    }

    /**
     * Records the transaction and starts it on the server, off the UI thread; then follows it
     * with PaymentPollTask, or, with a channel, opens the page the server gives and asks with PayQueryTask.
     */
    private static void start(final Billing billing, final Map params, final String channel) {
        // The database insert and the network call block, so they run on a new thread that nothing
        // joins.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Activity activity = billing.getActivity();
                String transactionId = billing.getOrderTID();
                // Recorded before the request, so the transaction is stored even when the post
                // fails.
                new TransRecordDao(activity).insertRecord(transactionId,
                        new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()), billing.getPayType());
                try {
                    // The body is parsed only when there is a channel; without one the status is
                    // polled instead.
                    String body = HttpClient.post(ServerConfig.getServerUrl(), params).getBody();
                    if (channel == null) {
                        FileUtil.pollPayment(billing, transactionId, RETRY_COUNT);
                    } else {
                        Intent intent = new Intent(activity, BlueADPayActivity.class);
                        // Throws JSONException when the body has no "url"; the catch below reports
                        // it.
                        intent.putExtra("BluelURL", ResponseParser.parse(body).getString("url"));
                        activity.startActivity(intent);
                        // Querying starts right after the page opens, not after it closes.
                        FileUtil.queryPayment(billing.callback, transactionId, activity, channel, RETRY_COUNT);
                    }
                } catch (Exception e) {
                    // An ApiException supplies its own code. Any other failure, JSON errors
                    // included, reports UNKNOWN, which the callback sees as 2.
                    billing.desc = e.getMessage();
                    BlueManager.mExecuteCallback.notifyResult(14,
                            e instanceof ApiException ? ((ApiException) e).getErrorCode() : ErrorCode.UNKNOWN, 0, billing);
                }
            }
        }).start();
    }

    /**
     * Pays by the phone bill: the phone's number is explored first when it is not known yet.
     */
    public void payBySMS(final Activity activity, final String transactionId, final String currency,
            final String price, final int smsId, final String propsName, final boolean getResult,
            final IPayCallback callback) {
        final Billing billing = billing(activity, transactionId, PAY_SMS, price, getResult, callback);
        // msNum is static, so the number is explored once per process and later payments reuse it.
        if (Client.msNum == null) {
            FileUtil.exploreMsisdn(activity, new MsisdnCallback() {
                @Override
                public void onComplete(int result, String msisdn) {
                    if (result == 1) {
                        Client.setMsNum(msisdn);
                        // msNum is set now, so this second call goes straight to the request.
                        payBySMS(activity, transactionId, currency, price, smsId, propsName, getResult, callback);
                    } else {
                        // Result 2 reaches the callback as 0 (cancelled); any other result reaches
                        // it as 2.
                        BlueManager.mExecuteCallback.notifyResult(14,
                                result == 2 ? ErrorCode.CANCEL : ErrorCode.NETWORK_ERROR, 0, billing);
                    }
                }
            });
            return;
        }
        Map params = params("sms", transactionId, currency, price, propsName);
        // sms_id goes in as an Integer, unlike the other values, which are strings.
        params.put("sms_id", smsId);
        params.put("msisdn", Client.msNum);
        start(billing, params, null);
    }

    public void payByCashcard(Activity activity, String customId, String transactionId, String propsName,
            String pubCode, String cardNo, String serialNo, IPayCallback callback) {
        // Not dismissed here; setShowCardLoading(false) or reportPayResult hides the dialog.
        if (showCardLoading) {
            FileUtil.showLoadingDialog(activity, "", ErrorMessages.getMessage((byte) 6));
        }
        // No currency or price is sent, and the Billing's price is null as well.
        Map params = params("cashcard", transactionId, null, null, propsName);
        params.put("customid", customId);
        params.put("pubcode", pubCode);
        params.put("card_no", cardNo);
        params.put("serial_no", serialNo);
        // Cash card payments never wait for the final result.
        start(billing(activity, transactionId, PAY_CASHCARD, null, false, callback), params, null);
    }

    public void payByBank(Activity activity, String transactionId, String currency, String price,
            String propsName, boolean getResult, IPayCallback callback) {
        // The "bank" channel opens the page the server returns and queries with PayQueryTask.
        start(billing(activity, transactionId, PAY_BANK, price, getResult, callback),
                params("bank", transactionId, currency, price, propsName), "bank");
    }

    public void payByWallet(Activity activity, String customId, String transactionId, String currency,
            String price, String propsName, String walletType, String scheme, boolean getResult,
            IPayCallback callback) {
        Map params = params("wallet", transactionId, currency, price, propsName);
        params.put("customid", customId);
        params.put("wallet", walletType);
        params.put("scheme", scheme);
        // The wallet type is both a parameter and the channel. A null walletType is therefore
        // polled like a payment without a page.
        start(billing(activity, transactionId, PAY_WALLET, price, getResult, callback), params, walletType);
    }

    public void paybyAd(Activity activity, String transactionId, String customId, String propsName,
            String currency, String price, boolean getResult, IPayCallback callback) {
        Map params = params("ad", transactionId, currency, price, propsName);
        params.put("customid", customId);
        start(billing(activity, transactionId, PAY_AD, price, getResult, callback), params, null);
    }

    public void payByOffline(Activity activity, String transactionId, String customId, String currency,
            String price, String propsName, boolean getResult, IPayCallback callback) {
        Map params = params("offline", transactionId, currency, price, propsName);
        params.put("customid", customId);
        start(billing(activity, transactionId, PAY_OFFLINE, price, getResult, callback), params, null);
    }
}
