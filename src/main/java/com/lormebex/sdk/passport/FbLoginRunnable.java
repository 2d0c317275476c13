/*
 * Runs a delayed fbBridge login for Passport.login, passing false where fbLogin passes true. If
 * interruptAutoLogin ran first, it only clears the flag so the next attempt is not blocked.
 */
package com.lormebex.sdk.passport;

import android.support.v4.app.Fragment;

class FbLoginRunnable implements Runnable {

    final Passport passport;
    private final Fragment fragment;

    FbLoginRunnable(Passport passport, Fragment fragment) {
        this.passport = passport;
        this.fragment = fragment;
    }

    public void run() {
        if (Passport.autoLoginInterrupted) {
            Passport.autoLoginInterrupted = false;
        } else {
            if (passport.fbBridge != null) {
                passport.fbBridge.login(fragment, false);
            }
        }
    }
}
