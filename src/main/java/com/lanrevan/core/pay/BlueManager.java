package com.lanrevan.core.pay;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanrevan.data.Billing;
import com.lanrevan.data.ErrorCode;
import com.lanrevan.pay.BlueMessage;
import com.lanrevan.pay.IPayCallback;

public class BlueManager {
    /** true: pay at once, false: ask the user to confirm first */
    public static boolean g_bIsShowSecondDialog;
    /**
     * Bound to the main looper, so results reach callbacks on the UI thread whatever thread
     * notifies.
     */
    public static ExecuteCallback mExecuteCallback = new ExecuteCallback();
    private static IPayCallback callback;

    /**
     * @return the callback PaymentActivity reports its results to
     */
    public static IPayCallback getCallback() {
        return callback;
    }

    public static void setCallback(IPayCallback payCallback) {
        callback = payCallback;
    }

    /**
     * @return the price the transaction is charged
     */
    public static String calculatePrice(String transactionId, String price) {
        // Returns the price unchanged; the transaction id is not used.
        return price;
    }

    /**
     * Hands a billing's result to its callback, on the UI thread.
     */
    public static class ExecuteCallback extends Handler {
        ExecuteCallback() {
            super(Looper.getMainLooper());
        }

        public void notifyResult(int what, int code, int arg, Billing billing) {
            // arg1 carries the result code and obj the billing. arg2 is never read by
            // handleMessage.
            obtainMessage(what, code, arg, billing).sendToTarget();
        }

        @Override
        public void handleMessage(Message msg) {
            Billing billing = (Billing) msg.obj;
            BlueMessage message = new BlueMessage();
            message.setCode(msg.arg1);
            message.setDesc(billing.desc);
            message.setPrice(billing.getPrice());
            // billing.callback must be set. SUCCESS maps to 1, CANCEL to 0, and any other code,
            // e.g. TIMEOUT 605, to 2.
            billing.callback.onFinished(msg.arg1 == ErrorCode.SUCCESS ? 1 : msg.arg1 == ErrorCode.CANCEL ? 0 : 2,
                    message);
        }
    }
}
