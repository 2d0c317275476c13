/*
 * Validates the password form for a reset. Only when every check passes does it ask Passport to
 * reset the named account to the new password, with ModPwdFragment receiving the result. The
 * old-password field is not read.
 */
package com.lormebex.sdk.login;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.lormebex.sdk.passport.Passport;
import com.lormebex.sdk.util.DeviceUtil;
import com.lormebex.sdk.util.ResourceUtil;

class ModPwdResetListener implements View.OnClickListener {

    final ModPwdFragment fragment;

    ModPwdResetListener(ModPwdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        String uname = fragment.usernameInput.getText().toString();
        String newPwd = fragment.newPwdInput.getText().toString();

        // The first failing check shows its toast and stops: a name under 4 characters, then a
        // name that is not an email, then a new password outside 6 to 20 characters. For example,
        // "ab" gets the name tip, never the email tip.
        if(TextUtils.isEmpty(uname) || uname.length() < 4) {
            Toast.makeText(fragment.getActivity(), ResourceUtil.getString(fragment.getActivity(), "illegal_uname_tip"),
                Toast.LENGTH_SHORT).show();
        } else if (!DeviceUtil.isEmail(uname)) {
            Toast.makeText(fragment.getActivity(), ResourceUtil.getString(fragment.getActivity(), "invalid_email"), Toast.LENGTH_SHORT).show();
        } else if(!fragment.isValidPassword(newPwd)) {
            Toast.makeText(fragment.getActivity(), ResourceUtil.getString(fragment.getActivity(), "illegal_pwd_tip"),
                    Toast.LENGTH_SHORT).show();
        } else {
            Passport authHelper = Passport.getInstance(fragment.getActivity());
            authHelper.resetPassword(fragment.getActivity(), uname, newPwd, fragment);
        }
    }
}
