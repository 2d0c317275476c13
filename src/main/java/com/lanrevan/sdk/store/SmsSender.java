package com.lanrevan.sdk.store;

import android.content.Context;
import android.telephony.SmsManager;

import com.lanrevan.sdk.log.Trace;

public class SmsSender {
    /**
     * Sends the text; a phone that can't send it only logs the failure.
     */
    public static void trySendSms(Context context, String number, String text) {
        try {
            // No sent or delivery intents are passed, so the caller never learns whether the
            // message went out.
            SmsManager.getDefault().sendTextMessage(number, null, text, null, null);
        } catch (Exception e) {
            Trace.e("sms not sent:" + e.getMessage());
        }
    }
}
