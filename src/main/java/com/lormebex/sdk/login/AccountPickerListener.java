/*
 * Handles a tap in the account picker dialog built by SignUpFragment. It maps the tapped row index
 * to the account at that position in the same list and fills the sign-up form with it.
 */
package com.lormebex.sdk.login;

import android.accounts.Account;
import android.content.DialogInterface;

import java.util.List;

class AccountPickerListener implements DialogInterface.OnClickListener {

    final SignUpFragment fragment;
    private final List accounts;

    AccountPickerListener(SignUpFragment fragment, List accounts) {
        this.fragment = fragment;
        this.accounts = accounts;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Account account = (Account)accounts.get(which);
        fragment.fillAccount(account);
    }
}
