/*
 * Collects an email and password for a new account. On creation it sets the parent header to show
 * a back button and a sign-up title, and prefills the email from the device accounts, asking
 * through a dialog when there are several. submitSignUp validates the input and starts
 * RegisterTask under a "sign" progress. On success that task calls performLogin, which runs
 * SignUpTask under a "login" progress with the same credentials.
 */
package com.lormebex.sdk.login;

import android.accounts.Account;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lormebex.sdk.ui.base.BaseFragment;
import com.lormebex.sdk.util.DeviceUtil;
import com.lormebex.sdk.util.ResourceUtil;

import java.util.List;

public class SignUpFragment extends BaseFragment {

    private static final String TAG = "SignUpFragment";
    private EditText usernameInput;
    private EditText pwdInput;
    private Button signUpButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "fragment_signup"), container, false);
        usernameInput = (EditText) view.findViewById(ResourceUtil.getId(getActivity(), "username"));
        pwdInput = (EditText) view.findViewById(ResourceUtil.getId(getActivity(), "pwd"));

        signUpButton = (Button) view.findViewById(ResourceUtil.getId(getActivity(), "signup"));

        signUpButton.setOnClickListener(new SignUpButtonListener(this));

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        AuthContainerFragment parent = (AuthContainerFragment) getParentFragment();
        parent.setLogoVisibility(View.GONE);
        parent.setBackButtonVisibility(View.VISIBLE);
        parent.setTitle(ResourceUtil.getString(getActivity(), "signup"));

        // This runs after onCreateView, because fillAccount writes into the inputs found there.
        chooseAccount();

        onResume(getClass().getName());

        super.onActivityCreated(savedInstanceState);
    }

    // Prefills the user name from the device accounts, asking which one when there are several
    private void chooseAccount() {
        List<Account> accounts = DeviceUtil.getAccounts(getActivity());

        // A null or empty list leaves the name empty, and a single account is filled without
        // asking.
        if(accounts != null && !accounts.isEmpty()) {
            if(accounts.size() == 1){
                fillAccount(accounts.get(0));
            } else {

                // The dialog rows follow list order, so the index that AccountPickerListener
                // receives selects the same account.
                String[] accountNames = new String[accounts.size()];

                for(int i = 0;i < accounts.size();i++) {
                    accountNames[i] = accounts.get(i).name;
                }

                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                dialogBuilder.setItems(accountNames, new AccountPickerListener(this, accounts));

                final AlertDialog dialog = dialogBuilder.create();
                // A touch outside does not close the picker; the user picks a row or presses Back.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        }
    }

    /**
     * Called from chooseAccount or the picker. Once the name is filled, focus moves to the
     * password.
     */
    void fillAccount(Account account) {
        usernameInput.setText(account.name);
        pwdInput.requestFocus();
    }

    final void submitSignUp() {
        String uname = usernameInput.getText().toString();
        String pwd = pwdInput.getText().toString();


        // Only the first failure shows a toast. For example, "ab@c" passes the 4-character check
        // and then goes to the email check.
        if(TextUtils.isEmpty(uname) || uname.length() < 4) {
            Toast.makeText(getActivity(), ResourceUtil.getString(getActivity(), "illegal_uname_tip"),
                    Toast.LENGTH_SHORT).show();
        } else if (!DeviceUtil.isEmail(uname)) {
            Toast.makeText(getActivity(), ResourceUtil.getString(getActivity(), "invalid_email"), Toast.LENGTH_SHORT).show();
        } else if(TextUtils.isEmpty(pwd) || pwd.length() < 6 || pwd.length() > 20){
            Toast.makeText(getActivity(), ResourceUtil.getString(getActivity(), "illegal_pwd_tip"),
                    Toast.LENGTH_SHORT).show();
        } else {
            // The "sign" progress stays open until RegisterTask dismisses it on success.
            showProgress("sign");
            new RegisterTask(this, getActivity(), uname, pwd).executeIfNetOk();
        }
    }

    /**
     * Called by RegisterTask after a successful registration, so the new account logs in at once.
     */
    final void performLogin(String uname, String pwd) {
        showProgress("login");
        new SignUpTask(this, getActivity(), uname, pwd).executeIfNetOk();
    }
}
