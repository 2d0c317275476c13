/*
 * Opens the password-change form in AuthContainerFragment's "container" and records it on the back
 * stack under "login". It marks the form fromSignChoice, so the form hides its own title bar and
 * pops back on success.
 */
package com.lormebex.sdk.login;

import android.view.View;

import com.lormebex.sdk.util.ResourceUtil;

class ModPwdClickListener implements View.OnClickListener {

    final SignChoiceFragment fragment;
    ModPwdClickListener(SignChoiceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ModPwdFragment modPwdFragment = new ModPwdFragment();
        modPwdFragment.fromSignChoice = true;
        fragment.getFragmentManager().beginTransaction()
                .addToBackStack("login")
                .replace(ResourceUtil.getId(fragment.getActivity(), "container"), modPwdFragment)
                .commit();
    }
}
