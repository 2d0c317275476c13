/*
 * Runs a delayed vkBridge login for Passport.login, passing false where vkLogin passes true. If
 * interruptAutoLogin ran first, it logs that and only clears the flag.
 */
package com.lormebex.sdk.passport;

import android.support.v4.app.Fragment;
import android.util.Log;

class VkLoginRunnable implements Runnable {


    final Passport passport;
    private final Fragment fragment;

    VkLoginRunnable(Passport passport, Fragment fragment) {
        this.passport = passport;
        this.fragment = fragment;
    }

    public void run() {
        if (Passport.autoLoginInterrupted) {
            Log.d("Passport", "autologin interrupt");
            Passport.autoLoginInterrupted = false;
        } else {
            if (passport.vkBridge != null) {
                passport.vkBridge.login(fragment, false);
            }
        }
    }
}
