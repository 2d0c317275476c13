/*
 * Leaves the auto-login screen for the password-change form. It first stops the pending auto login
 * through Passport, then replaces the whole "login_root" view with ModPwdFragment without a
 * back-stack entry.
 */
package com.lormebex.sdk.login;

import android.support.v4.app.Fragment;
import android.view.View;

import com.lormebex.sdk.passport.Passport;
import com.lormebex.sdk.util.ResourceUtil;

class ChangePwdClickListener implements View.OnClickListener {
    final LoginFragment fragment;

    ChangePwdClickListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The auto login is stopped before the swap, so it cannot finish and navigate while the
        // password form is open.
        Passport.interruptAutoLogin();

        fragment.getFragmentManager().beginTransaction()
                .replace(ResourceUtil.getId(fragment.getActivity(), "login_root"),
                        Fragment.instantiate(fragment.getActivity(), ModPwdFragment.class.getName()))
                .commit();
    }
}
