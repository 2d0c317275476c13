/*
 * Looks up the msisdn for Client.m_iIMSI, sending one SMS with ClientHelper.getExploreContent() to
 * the service number the first time none is known, then trying again up to three times 15 seconds
 * apart. A found number is stored with Client.setMsNum and passed to the callback with code 1, an
 * ApiException reports -1 with null, and running out of attempts opens the phone input prompt
 * instead.
 */
package com.lanrevan.sdk.store;

import android.content.Context;

import com.lanrevan.interfaceClass.MsisdnCallback;
import com.lanrevan.pay.Client;
import com.lanrevan.pay.ClientHelper;
import com.lanrevan.sdk.error.ApiException;
import com.lanrevan.sdk.log.Trace;

class MsisdnExploreTask implements Runnable {
    private final MsisdnCallback callback;
    private final Context context;

    MsisdnExploreTask(MsisdnCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void run() {
        boolean smsSent = false;
        // At most three lookups: if none finds a number, the SMS goes out once, three sleeps pass
        // (about 45 seconds), then the prompt opens.
        int attempt = 3;
        while (attempt > 0) {
            try {
                String msisdn = FileUtil.getMsisdn(Client.m_iIMSI);
                if (msisdn == null) {
                    if (!smsSent) {
                        Trace.i("now send a message to server to explore msisdn");
                        SmsSender.trySendSms(this.context, Client.m_DcbInfo.serviceNumber, ClientHelper.getExploreContent());
                        // Later empty rounds only wait and look again without sending another SMS.
                        smsSent = true;
                    }
                    attempt--;
                    try {
                        Thread.sleep(15000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    Client.setMsNum(msisdn);
                    this.callback.onComplete(1, msisdn);
                    Trace.i("msisdn:" + msisdn);
                    return;
                }
            } catch (ApiException e) {
                this.callback.onComplete(-1, null);
                Trace.e("there is a error occured when explore the msisdn :" + e.getMessage());
                return;
            }
        }
        // no number found after all attempts: ask the user for it
        FileUtil.showPhoneInput(this.context, "", this.callback);
    }
}
