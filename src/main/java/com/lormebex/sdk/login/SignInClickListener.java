/*
 * Checks the email and password typed on the sign-choice screen and, when both are valid, asks
 * Passport to check the account, passing 1 with these credentials.
 */
package com.lormebex.sdk.login;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.lormebex.sdk.util.DeviceUtil;
import com.lormebex.sdk.util.ResourceUtil;

class SignInClickListener implements View.OnClickListener {
    final SignChoiceFragment fragment;

    SignInClickListener(SignChoiceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        String uname = fragment.usernameInput.getText().toString();
        String pwd = fragment.pwdInput.getText().toString();

        // Only the first failure shows a toast: a name under 4 characters, then a name that is not
        // an email, then a password outside 6 to 20 characters. For example, "a@b" (3 characters)
        // gets the name tip before the email check runs.
        if(TextUtils.isEmpty(uname) || uname.length() < 4) {
            Toast.makeText(fragment.getActivity(), ResourceUtil.getString(fragment.getActivity(), "illegal_uname_tip"),
                    Toast.LENGTH_SHORT).show();
        } else if (!DeviceUtil.isEmail(uname)) {
            Toast.makeText(fragment.getActivity(), ResourceUtil.getString(fragment.getActivity(), "invalid_email"), Toast.LENGTH_SHORT).show();
        } else if(TextUtils.isEmpty(pwd) || pwd.length() < 6 || pwd.length() > 20){
            Toast.makeText(fragment.getActivity(), ResourceUtil.getString(fragment.getActivity(), "illegal_pwd_tip"),
                    Toast.LENGTH_SHORT).show();
        } else {
            fragment.authHelper.checkAccount(fragment.getActivity(), 1, uname, pwd);
        }
    }
}
