/*
 * Polls the server for a transaction's final status after a first 10 second wait and reports the
 * outcome through BlueManager.mExecuteCallback.notifyResult. The request carries operator, product
 * and transaction id in a form body and in a map that also holds a fixed v value and a hash of the
 * body with Client.getEncrypt(). Each round maps the status text to a result by the billing's pay
 * type and isGetResult flag, ending on the first final status; once the rounds run out, pay type 4
 * reports the last status through FileUtil.errorCodeFor and other types report ErrorCode.TIMEOUT.
 */
package com.lanrevan.sdk.store;

import com.lanrevan.core.pay.BlueManager;
import com.lanrevan.core.pay.ResponseParser;
import com.lanrevan.data.BillingApi;
import com.lanrevan.data.Billing;
import com.lanrevan.data.ErrorCode;
import com.lanrevan.data.ServerConfig;
import com.lanrevan.pay.Client;
import com.lanrevan.sdk.error.ApiException;
import com.lanrevan.sdk.log.Trace;

import java.util.HashMap;
import java.util.Map;

class PaymentPollTask implements Runnable {
    private final BillingApi billingApi;
    private final String transactionId;
    /**
     * Only the first element is read: it sets the number of rounds and, when above 6, a flat 10
     * second pause between them.
     */
    private final int[] retryCounts;

    PaymentPollTask(BillingApi billingApi, String transactionId, int[] retryCounts) {
        this.billingApi = billingApi;
        this.transactionId = transactionId;
        this.retryCounts = retryCounts;
    }

    @Override
    public void run() {
        // The cast requires any non-null billingApi to be a Billing.
        Billing billing = (Billing) this.billingApi;
        String endpoint = ServerConfig.getServerUrl();
        Map headers = new HashMap();
        // Pay type 8 uses the fixed operator id 21; all other cases use the current Client
        // operator id.
        if (billing == null || billing.getPayType() != 8) {
            headers.put("operatorId", Integer.valueOf(Client.m_iOperatorId));
        } else {
            headers.put("operatorId", Integer.valueOf(21));
        }
        headers.put("t_id", this.transactionId);
        headers.put("productid", Client.getProductId());
        headers.put("v", Integer.valueOf(100036001));
        String body = "operatorId=" + headers.get("operatorId").toString() +
                "&productid=" + headers.get("productid").toString() +
                "&t_id=" + headers.get("t_id");
        headers.put("encrypt", Md5Util.hashString(body + Client.getEncrypt()));
        // Round count, 6 when the array is empty. It also indexes FileUtil.retryDelays, so for
        // counts up to 6 that array needs at least retryCount + 1 entries; with 6 the pauses read
        // retryDelays[6], then [5], down to [1].
        int retryCount = this.retryCounts.length > 0 ? this.retryCounts[0] : 6;
        try {
            Thread.sleep(10000L);
            String status;
            do {
                try {
                    String response = HttpClient.fetchWithNetworkCheck(billing.getActivity(), endpoint, body, headers).getBody();
                    ResponseParser.Result responseResult = ResponseParser.parse(response);
                    Trace.i("result:" + response);
                    try {
                        // The trimmed status text drives every decision below; it is compared as a
                        // string and never parsed.
                        status = new String(responseResult.getString("status")).trim();
                    } catch (Exception e) {
                        status = new String(responseResult.getString("status") + "").trim();
                    }
                    // "404" and "201" fall through to the next polling round
                    if (!status.equals("404") && !status.equals("201")) {
                        if (status.equals("0")) {
                            // asks again right away, without waiting or using up a round
                            Trace.i("default code:" + status);
                            continue;
                        }
                        // Pay types 3 and 4 with isGetResult set always end here: 200 recalculates
                        // the price with BlueManager.calculatePrice and reports ErrorCode.SUCCESS
                        // with code 3, and any other status reports ErrorCode.TIMEOUT with 14.
                        // Without isGetResult, type 4 maps the raw status through
                        // FileUtil.errorCodeFor, reports it with code 8 and ends, while type 3
                        // drops to the checks below.
                        switch (billing.getPayType()) {
                            case 3:
                            case 4:
                                if (billing.isGetResult()) {
                                    if (status.equals("200")) {
                                        String finalPrice = BlueManager.calculatePrice(billing.getOrderTID(), billing.getPrice());
                                        billing.setPrice(finalPrice);
                                        BlueManager.mExecuteCallback.notifyResult(3, ErrorCode.SUCCESS, 0, billing);
                                        return;
                                    }
                                    if (status.equals("605")) {
                                        BlueManager.mExecuteCallback.notifyResult(14, ErrorCode.TIMEOUT, 0, billing);
                                        return;
                                    }
                                    BlueManager.mExecuteCallback.notifyResult(14, ErrorCode.TIMEOUT, 0, billing);
                                    return;
                                } else if (billing.getPayType() == 4) {
                                    billing.desc = status;
                                    BlueManager.mExecuteCallback.notifyResult(8, FileUtil.errorCodeFor(status, 0), 0, billing);
                                    return;
                                }
                                break;
                            default:
                                break;
                        }
                        // Final statuses for the remaining cases are 200, 601 and the numeric text
                        // of ErrorCode.PENDING; any other status waits for the next round.
                        if (status.equals("200")) {
                            BlueManager.mExecuteCallback.notifyResult(14, ErrorCode.SUCCESS, 0, billing);
                            return;
                        } else if (status.equals("601")) {
                            BlueManager.mExecuteCallback.notifyResult(14, ErrorCode.INVALID_STATUS, 0, billing);
                            return;
                        } else if (status.equals(ErrorCode.PENDING + "")) {
                            BlueManager.mExecuteCallback.notifyResult(14, ErrorCode.PENDING, 0, billing);
                            return;
                        }
                    }
                } catch (ApiException e) {
                    // A failed request ends polling at once with ErrorCode.NETWORK_ERROR and the
                    // error text in billing.desc.
                    e.printStackTrace();
                    billing.desc = e.getLocalizedMessage();
                    BlueManager.mExecuteCallback.notifyResult(14, ErrorCode.NETWORK_ERROR, 0, billing);
                    return;
                }
                // The pause is a flat 10 seconds when the first count exceeds 6, otherwise the
                // delay table entry for the number of rounds still left.
                Thread.sleep(this.retryCounts[0] > 6 ? 10000 : FileUtil.retryDelays[retryCount]);
                retryCount--;
            } while (retryCount != 0);
            // status holds the last round's text here, because every pass assigns it before
            // reaching the pause.
            if (billing.getPayType() == 4) {
                billing.desc = status;
                BlueManager.mExecuteCallback.notifyResult(8, FileUtil.errorCodeFor(status, 0), 0, billing);
            } else {
                BlueManager.mExecuteCallback.notifyResult(14, ErrorCode.TIMEOUT, 0, billing);
            }
        } catch (Exception e) {
            // An interrupted sleep or any other unexpected error ends with ErrorCode.UNKNOWN and
            // the message in billing.desc.
            billing.desc = e.getMessage();
            BlueManager.mExecuteCallback.notifyResult(14, ErrorCode.UNKNOWN, 0, billing);
        }
    }
}
