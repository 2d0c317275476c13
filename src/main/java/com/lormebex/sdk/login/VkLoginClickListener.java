/*
 * Starts VK login through the sign-choice fragment's Passport and passes the fragment, whose
 * onActivityResult routes results back to Passport.
 */
package com.lormebex.sdk.login;

import android.view.View;

class VkLoginClickListener implements View.OnClickListener {

    final SignChoiceFragment fragment;

    VkLoginClickListener(SignChoiceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.authHelper.vkLogin(fragment);
    }
}
