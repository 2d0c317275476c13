/*
 * Opens the sign-up form in the parent's "container", recorded on the back stack under "login", so
 * the back button returns to sign choice.
 */
package com.lormebex.sdk.login;

import android.view.View;

import com.lormebex.sdk.util.ResourceUtil;

class SignUpClickListener implements View.OnClickListener{
    final SignChoiceFragment fragment;
    SignUpClickListener(SignChoiceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getFragmentManager().beginTransaction()
                .addToBackStack("login")
                .replace(ResourceUtil.getId(fragment.getActivity(), "container"), new SignUpFragment())
                .commit();
    }
}
