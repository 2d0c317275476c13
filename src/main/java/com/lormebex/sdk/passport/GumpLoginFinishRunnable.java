/*
 * Delivers a finished account login on the main thread after Passport's remaining delay. If
 * interruptAutoLogin ran meanwhile it just clears the flag; otherwise it reports a user with
 * account type 1 to the login listener and finishes the activity.
 */
package com.lormebex.sdk.passport;

import android.app.Activity;

import com.lormebex.sdk.GumpSDK;
import com.lormebex.sdk.bean.AccountInfo;
import com.lormebex.sdk.bean.GumpUser;

class GumpLoginFinishRunnable implements Runnable {


    final GumpLoginTask task;
    private final AccountInfo loginInfo;
    private final Activity activity;

    GumpLoginFinishRunnable(GumpLoginTask task, AccountInfo loginInfo, Activity activity) {
        this.task = task;
        this.loginInfo = loginInfo;
        this.activity = activity;
    }

    public void run() {
        // The flag is consumed here, so an interrupt cancels only the first pending runnable that
        // checks it.
        if (Passport.autoLoginInterrupted) {
            Passport.autoLoginInterrupted = false;
        } else {
            if (GumpSDK.loginStateListener != null) {
                GumpUser user = new GumpUser();
                user.setUid(loginInfo.userId);
                user.setSessionKey(loginInfo.sessionKey);
                user.setAccountType(1);
                GumpSDK.loginStateListener.onLoginSuccess(user);

            }
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
