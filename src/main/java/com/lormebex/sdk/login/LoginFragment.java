/*
 * Shows the auto-login screen. Once created, it reads the "actionType" argument and asks Passport
 * to log in, with the result coming back to onResult. While this runs, the switch-user and
 * change-password links each interrupt the auto login and replace login_root. A success while the
 * fragment is visible replaces login_root with AuthContainerFragment. Activity results go to
 * Passport first.
 */
package com.lormebex.sdk.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormebex.sdk.passport.Passport;
import com.lormebex.sdk.passport.ResultListener;
import com.lormebex.sdk.ui.base.BaseFragment;
import com.lormebex.sdk.util.ResourceUtil;

public class LoginFragment extends BaseFragment implements ResultListener {

    private Passport authHelper;
    private TextView changePwdView;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The fragment must be created with arguments; a missing "actionType" key reads as 0.
        int actionType = getArguments().getInt("actionType");

        changePwdView.setVisibility(View.VISIBLE);
        // This fragment is passed both as the host and as the listener whose onResult receives the
        // outcome.
        authHelper.login(this, actionType, this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        authHelper = Passport.getInstance(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "fragment_loging"), container,
            false);
        TextView switchUserView = (TextView) view.findViewById(ResourceUtil.getId(getActivity(), "switch_user"));
        changePwdView = (TextView) view.findViewById(ResourceUtil.getId(getActivity(), "change_pwd"));

        switchUserView.setOnClickListener(new SwitchUserClickListener(this));
        changePwdView.setOnClickListener(new ChangePwdClickListener(this));

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passport gets the first claim on the result; the base class sees only results that
        // Passport reports as unhandled.
        if(!authHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResult(boolean success, Object... args) {
        // isVisible stops the swap once the fragment is no longer shown, for example after switch
        // user has already replaced it. A failure changes nothing.
        if(success && isVisible()) {
            getFragmentManager().beginTransaction()
                    .replace(ResourceUtil.getId(getActivity(), "login_root"),
                            Fragment.instantiate(getActivity(), AuthContainerFragment.class.getName()))
                    .commit();
        }
    }
}
