/*
 * Handles the back button of AuthContainerFragment by popping its child back stack, which undoes
 * the sign-up or password screens added with addToBackStack.
 */
package com.lormebex.sdk.login;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final AuthContainerFragment fragment;

    BackClickListener(AuthContainerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getChildFragmentManager().popBackStack();
    }
}
