/*
 * Asks the server for the result of one transaction and hands a BlueMessage to
 * FileUtil.reportPayResult. It checks its inputs, shows the loading dialog, builds a form body
 * from operator id, product id and transaction id plus a signed value map, then polls until the
 * status is neither ErrorCode.PROCESSING nor ErrorCode.TIMEOUT or the request budget is spent. Bad
 * parameters, each loop exit and the outer catch all end in a single reportPayResult call.
 */
package com.lanrevan.sdk.store;

import android.app.Activity;
import android.text.TextUtils;

import com.lanrevan.core.pay.ResponseParser;
import com.lanrevan.data.ErrorCode;
import com.lanrevan.data.ErrorMessages;
import com.lanrevan.data.OperatorCodes;
import com.lanrevan.data.ServerConfig;
import com.lanrevan.pay.BlueMessage;
import com.lanrevan.pay.Client;
import com.lanrevan.pay.IPayCallback;
import com.lanrevan.sdk.error.ApiException;

import java.util.HashMap;
import java.util.Map;

class PayQueryTask implements Runnable {
    private final IPayCallback callback;
    private final String transactionId;
    private final Activity activity;
    private final String channel;
    private final int retryCount;

    PayQueryTask(IPayCallback callback, String transactionId, Activity activity, String channel, int retryCount) {
        this.callback = callback;
        this.transactionId = transactionId;
        this.activity = activity;
        this.channel = channel;
        this.retryCount = retryCount;
    }

    @Override
    public void run() {
        int pollCount = 6;
        BlueMessage blueMessage = new BlueMessage();
        try {
            // Invalid input is reported with ErrorCode.UNKNOWN before the loading dialog or any
            // request.
            if (this.callback == null || TextUtils.isEmpty(this.transactionId) || this.activity == null) {
                blueMessage.setCode(ErrorCode.UNKNOWN);
                blueMessage.setDesc("parameter error");
                FileUtil.reportPayResult(this.callback, this.activity, blueMessage);
                return;
            }
            // Bank charging, when enabled, replaces the SIM operator id; the channel check below
            // replaces both with 19.
            int operatorId = Client.m_BankChargeInfo.enabled ? OperatorCodes.BANK : Client.m_iOperatorId;
            FileUtil.showLoadingDialog(this.activity, "", "Loading");
            String endpoint = ServerConfig.getServerUrl();
            if (this.channel.equals("line")) {
                operatorId = 19;
            }
            // The map goes with the body to HttpClient.fetchWithNetworkCheck; its encrypt entry is
            // the hash of the body followed by Client.getEncrypt(), so the body and the map must
            // carry the same three values, while v appears only in the map.
            Map headers = new HashMap();
            headers.put("operatorId", Integer.valueOf(operatorId));
            headers.put("t_id", this.transactionId);
            headers.put("productid", Client.getProductId());
            headers.put("v", Integer.valueOf(100036001));
            String body = "operatorId=" + headers.get("operatorId").toString()
                    + "&productid=" + headers.get("productid").toString()
                    + "&t_id=" + headers.get("t_id");
            headers.put("encrypt", Md5Util.hashString(body + Client.getEncrypt()));
            // counts between 3 and 6 are used as given, counts above 6 keep 6, all others become 3
            if (this.retryCount > 3 && this.retryCount < 6) {
                // For example, a retryCount of 5 allows five requests, 6 allows three, and 10
                // keeps the default of six.
                pollCount = this.retryCount;
            } else if (this.retryCount <= 6) {
                pollCount = 3;
            }
            // The pause starts at 2000 ms and grows by 1 ms each round through the post-increment
            // in the sleep call.
            int sleepMs = 2000;
            while (true) {
                ResponseParser.Result responseResult = null;
                // Counted down before the request, so the pass that reaches 0 still sends one and
                // then reports whatever status came back.
                pollCount--;
                int status;
                try {
                    responseResult = ResponseParser.parse(HttpClient.fetchWithNetworkCheck(this.activity, endpoint, body, headers).getBody());
                    status = Integer.parseInt(responseResult.getString("status"));
                } catch (Exception e) {
                    // A status that fails integer parsing is read with getInt instead, and the
                    // exception text becomes the description.
                    status = responseResult.getInt("status");
                    blueMessage.setDesc(e.getMessage());
                }
                blueMessage.setCode(status);
                try {
                    // The price is stored as a decimal string; if reading it fails, only the
                    // description changes.
                    blueMessage.setPrice(responseResult.getInt("price") + "");
                } catch (Exception e) {
                    blueMessage.setDesc(e.getMessage());
                }
                // The last allowed request reports its status as it is, even one that is still
                // processing.
                if (pollCount == 0) {
                    FileUtil.reportPayResult(this.callback, this.activity, blueMessage);
                    return;
                }
                // Any status other than processing or timeout is final and reported at once.
                if (status != ErrorCode.PROCESSING && status != ErrorCode.TIMEOUT) {
                    FileUtil.reportPayResult(this.callback, this.activity, blueMessage);
                    return;
                }
                Thread.sleep(sleepMs++);
                if (pollCount == 0) {
                    blueMessage.setCode(ErrorCode.TIMEOUT);
                    FileUtil.reportPayResult(this.callback, this.activity, blueMessage);
                    return;
                }
            }
        } catch (Exception e) {
            // Service errors keep their own code and message; anything else becomes
            // ErrorCode.UNKNOWN with a stock text from ErrorMessages.
            if (e instanceof ApiException) {
                blueMessage.setCode(((ApiException) e).getErrorCode());
                blueMessage.setDesc(((ApiException) e).getMessage());
            } else {
                blueMessage.setCode(ErrorCode.UNKNOWN);
                blueMessage.setDesc(ErrorMessages.getMessage((byte) 45));
            }
            FileUtil.reportPayResult(this.callback, this.activity, blueMessage);
        }
    }
}
