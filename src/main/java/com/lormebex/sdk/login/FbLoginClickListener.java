/*
 * Starts Facebook login from the sign-choice screen. GumpSDK.forceFbWithWeb chooses the way: a
 * WebFragment that loads the server's Facebook login page, or the native flow in Passport.
 */
package com.lormebex.sdk.login;

import android.os.Bundle;
import android.view.View;

import com.lormebex.sdk.ApiConstants;
import com.lormebex.sdk.GumpSDK;
import com.lormebex.sdk.util.ResourceUtil;

class FbLoginClickListener implements View.OnClickListener {

    final SignChoiceFragment fragment;

    FbLoginClickListener(SignChoiceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        if(GumpSDK.forceFbWithWeb) {

            Bundle args = new Bundle();
            String host = ApiConstants.getApiHost();
            // Builds host + "/facebook2/login.do?" + appId key + "=" + appId. For example, host
            // "h" and appId 7 give "h/facebook2/login.do?<appIdParam>=7", stored under urlParam
            // for the web fragment.
            args.putString(ApiConstants.ParamKeys.urlParam,
                    new StringBuilder(String.valueOf(host)).append("/facebook2/login.do").append("?")
                            .append(ApiConstants.ParamKeys.appIdParam).append("=").append(GumpSDK.appId).toString());
            WebFragment webFragment = new WebFragment();
            webFragment.setArguments(args);
            // The parent's fragment manager is used, so the page replaces the whole login_root
            // area rather than only the container inside AuthContainerFragment.
            fragment.getParentFragment().getFragmentManager().beginTransaction()
                    .replace(ResourceUtil.getId(fragment.getActivity(), "login_root"), webFragment)
                    .commit();
        } else {
            fragment.authHelper.fbLogin(fragment);
        }
    }
}
