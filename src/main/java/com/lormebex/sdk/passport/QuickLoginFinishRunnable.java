/*
 * Completes a quick login on the main thread by reporting a user with account type 4 to the login
 * listener and finishing the activity. The exception is a login that is not automatic after
 * interruptAutoLogin has run; then it only clears the flag.
 */
package com.lormebex.sdk.passport;

import android.app.Activity;

import com.lormebex.sdk.GumpSDK;
import com.lormebex.sdk.bean.AccountInfo;
import com.lormebex.sdk.bean.GumpUser;

class QuickLoginFinishRunnable implements Runnable {


    final QuickLoginTask task;
    private final boolean autoLogin;
    private final AccountInfo loginInfo;
    private final Activity activity;

    QuickLoginFinishRunnable(QuickLoginTask task, boolean autoLogin, AccountInfo loginInfo, Activity activity) {
        this.task = task;
        this.autoLogin = autoLogin;
        this.loginInfo = loginInfo;
        this.activity = activity;
    }

    public void run() {
        // When autoLogin is true the interrupt flag is neither checked nor cleared, so logins
        // started by QuickRegTask always complete.
        if (!autoLogin && Passport.autoLoginInterrupted) {
            Passport.autoLoginInterrupted = false;
        } else {
            if (GumpSDK.loginStateListener != null) {
                GumpUser user = new GumpUser();
                user.setAccountType(4);
                user.setSessionKey(loginInfo.sessionKey);
                user.setUid(loginInfo.userId);
                GumpSDK.loginStateListener.onLoginSuccess(user);
            }
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
