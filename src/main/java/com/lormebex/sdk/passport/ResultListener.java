/*
 * Callback for the password tasks; both call onResult(true) with no extra arguments, and only on
 * success.
 */
package com.lormebex.sdk.passport;

public abstract interface ResultListener {
    public abstract void onResult(boolean success, Object... args);
}
