/*
 * Starts a quick registration through the sign-choice fragment's Passport when play is tapped; no
 * form input is used.
 */
package com.lormebex.sdk.login;

import android.view.View;

class PlayClickListener implements View.OnClickListener {

    final SignChoiceFragment fragment;

    PlayClickListener(SignChoiceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.authHelper.quickRegister(fragment.getActivity());
    }
}
