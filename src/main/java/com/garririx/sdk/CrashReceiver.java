/*
 * Broadcast receiver that takes crash-log broadcasts and hands them to its MQCrashService, which
 * either posts them at once or keeps them for its timer. It acts only when the broadcast's game id
 * matches this app's GameID config, ignoring case. The URL and log extras must also be non-empty.
 */
package com.garririx.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

class CrashReceiver extends BroadcastReceiver {
    final MQCrashService service;

    CrashReceiver(MQCrashService crashService) {
        this.service = crashService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.garririx.sdk.MQCrashService.Crash")) {
            String postUrl = intent.getStringExtra("Url");
            String postData = intent.getStringExtra("Log");
            String gameId = intent.getStringExtra("GameID");
            String type = intent.getStringExtra("Type");
            String currentGameId = MQUtils.getConfig(context, "GameID");

            if (!TextUtils.isEmpty(gameId) && !TextUtils.isEmpty(currentGameId) && gameId.equalsIgnoreCase(currentGameId) && !TextUtils.isEmpty(postUrl) && !TextUtils.isEmpty(postData)) {
                // Type "report" in any case posts now. Any other or missing type only stores the
                // pending data and starts the timer if none exists, so a later broadcast
                // overwrites an earlier unsent one.
                if ("report".equalsIgnoreCase(type)) {
                    service.postCrashReport(context, postUrl, postData);
                } else {
                    service.context = context;
                    // The URL and log are joined with a bar: a URL "u" and a log "x" give "u|x".
                    service.pendingPostData = postUrl + "|" + postData;
                    if (service.timer == null) {
                        service.startTimer();
                    }
                }
            }
        }
    }
}
