package com.lormebex.sdk.login;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import com.lormebex.sdk.GumpPreference;
import com.lormebex.sdk.util.ResourceUtil;

/**
 * Hosts the login screens: auto-login when a login is saved, else the sign choice
 */
public class LoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "activity_login"));

        // Runs only on first creation. After a restore the FragmentManager brings the fragment
        // back, and adding it again would stack a second one.
        if(savedInstanceState == null) {
            int loginType = GumpPreference.getInstance(this).getLoginType();
            Fragment fragment;
            // Any saved type other than 0 goes straight to LoginFragment with that type as
            // actionType.
            if(loginType != 0) {
                Bundle args = new Bundle();
                args.putInt("actionType", loginType);
                fragment = Fragment.instantiate(this, LoginFragment.class.getName(), args);
            } else {
                fragment = new AuthContainerFragment();
            }
            getFragmentManager().beginTransaction()
                    .add(ResourceUtil.getId(this, "login_root"), fragment)
                    .commit();
        }
    }
}
