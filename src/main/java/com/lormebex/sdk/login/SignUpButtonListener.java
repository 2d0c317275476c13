/*
 * Forwards a tap on the sign-up button to SignUpFragment.submitSignUp, where validation and
 * registration take place.
 */
package com.lormebex.sdk.login;

import android.view.View;

class SignUpButtonListener implements View.OnClickListener {
    final SignUpFragment fragment;

    SignUpButtonListener(SignUpFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.submitSignUp();
    }
}
