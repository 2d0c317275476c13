/*
 * Shows a password form with a username field, old and new password fields, and two buttons.
 * Submit requests a change through ModPwdSubmitListener, and reset requests a reset through
 * ModPwdResetListener. Both listeners check passwords with isValidPassword and report to onResult
 * here. fromSignChoice, set before the fragment is shown, decides whether the title bar shows and
 * where a success leads.
 */
package com.lormebex.sdk.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.lormebex.sdk.GumpPreference;
import com.lormebex.sdk.passport.ResultListener;
import com.lormebex.sdk.ui.base.BaseFragment;
import com.lormebex.sdk.util.ResourceUtil;

public class ModPwdFragment extends BaseFragment implements ResultListener {

    /**
     * These inputs are package-private so the submit and reset listeners can read them directly.
     */
    EditText usernameInput;
    EditText oldPwdInput;
    EditText newPwdInput;
    private Button submitButton, resetButton;
    private View titleBar;
    /**
     * This is a plain field, not an argument, so it reads false again if the system recreates the
     * fragment.
     */
    public boolean fromSignChoice = false;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Type 1 is the login type RegisterTask stores together with the registered email, so that
        // email is prefilled.
        if(GumpPreference.getInstance(getActivity()).getLoginType() == 1) {
            String username = GumpPreference.getInstance(getActivity()).getQuickUname();
            usernameInput.setText(username);
        }

        titleBar.setVisibility(fromSignChoice ? View.GONE : View.VISIBLE);
        submitButton.setOnClickListener(new ModPwdSubmitListener(this));
        resetButton.setOnClickListener(new ModPwdResetListener(this));
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "fragment_mod_password"), container,
            false);
        usernameInput = (EditText) view.findViewById(ResourceUtil.getId(getActivity(), "username"));
        oldPwdInput = (EditText) view.findViewById(ResourceUtil.getId(getActivity(), "old_pwd"));
        newPwdInput = (EditText) view.findViewById(ResourceUtil.getId(getActivity(), "new_pwd"));
        submitButton = (Button) view.findViewById(ResourceUtil.getId(getActivity(), "submit"));
        resetButton = (Button) view.findViewById(ResourceUtil.getId(getActivity(), "reset"));
        titleBar = view.findViewById(ResourceUtil.getId(getActivity(), "title_bar"));
        // The title bar's back button is hidden whatever the value of fromSignChoice.
        titleBar.findViewById(ResourceUtil.getId(getActivity(), "btn_back")).setVisibility(View.GONE);

        return view;
    }

    /**
     * Accepts 6 to 20 characters inclusive: "abc12" (5) fails, "abc123" (6) passes, and 21
     * characters fail. isEmpty also rejects null.
     */
    final boolean isValidPassword(String pwd) {
        return !TextUtils.isEmpty(pwd) && pwd.length() >= 6 && pwd.length() <= 20;
    }

    @Override
    public void onResult(boolean success, Object... args) {
        // A failure does nothing here. From sign choice, popping returns to the screen saved under
        // "login"; otherwise login_root gets a fresh AuthContainerFragment.
        if(success) {
            if(fromSignChoice) {
                getFragmentManager().popBackStack();
            } else {
                getFragmentManager().beginTransaction()
                        .replace(ResourceUtil.getId(getActivity(), "login_root"), new AuthContainerFragment())
                        .commit();
            }
        }
    }
}
