/*
 * The first screen inside AuthContainerFragment, offering email sign-in, sign-up, quick play, VK
 * and Facebook login, and password change. onCreateView finds the views and hides the social
 * buttons turned off in GumpSDK. onActivityCreated sets the parent's header and attaches one
 * listener per control, each holding this fragment. The listeners read back the package-private
 * inputs and the Passport instance taken in onCreate. Activity results, forwarded by the parent,
 * go to Passport first.
 */
package com.lormebex.sdk.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormebex.sdk.GumpSDK;
import com.lormebex.sdk.passport.Passport;
import com.lormebex.sdk.ui.base.BaseFragment;
import com.lormebex.sdk.util.GumpLog;
import com.lormebex.sdk.util.ResourceUtil;

public class SignChoiceFragment extends BaseFragment {

    private static final String TAG = "SignChoiceFragment";

    /**
     * These inputs are package-private so SignInClickListener can read the typed name and
     * password.
     */
    EditText usernameInput;
    EditText pwdInput;
    private Button loginButton, regButton, playButton;
    private ImageView vkLoginView, fbLoginView;
    private TextView modPwdView;

    /**
     * Set in onCreate, before any listener is attached; the sign-in, play, VK and Facebook
     * listeners all call it.
     */
    Passport authHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GumpLog.e(TAG, "fbId:" + GumpSDK.fbAppId);
        authHelper = Passport.getInstance(getActivity());

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cast requires this fragment to be hosted by AuthContainerFragment. The back button
        // is hidden and the title cleared each time the view is built, including on return from
        // sign-up, which had set both.
        AuthContainerFragment parent = (AuthContainerFragment) getParentFragment();
        parent.setBackButtonVisibility(View.INVISIBLE);
        parent.setTitle("");

        // When logoShow is off, the logo visibility is left as the parent has it.
        if(GumpSDK.logoShow) {
            parent.setLogoVisibility(View.VISIBLE);
            parent.setLogoImage(ResourceUtil.getDrawableId(getActivity(), "logo"));
        }

        loginButton.setOnClickListener(new SignInClickListener(this));
        regButton.setOnClickListener(new SignUpClickListener(this));
        playButton.setOnClickListener(new PlayClickListener(this));
        vkLoginView.setOnClickListener(new VkLoginClickListener(this));
        fbLoginView.setOnClickListener(new FbLoginClickListener(this));
        modPwdView.setOnClickListener(new ModPwdClickListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "fragment_sign_choice"), container, false);
        usernameInput = (EditText) view.findViewById(ResourceUtil.getId(getActivity(), "username"));
        pwdInput = (EditText) view.findViewById(ResourceUtil.getId(getActivity(), "pwd"));
        loginButton = (Button) view.findViewById(ResourceUtil.getId(getActivity(), "gump_login"));
        regButton = (Button) view.findViewById(ResourceUtil.getId(getActivity(), "gump_reg"));
        playButton = (Button) view.findViewById(ResourceUtil.getId(getActivity(), "play"));
        vkLoginView = (ImageView) view.findViewById(ResourceUtil.getId(getActivity(), "vk_login"));
        fbLoginView = (ImageView) view.findViewById(ResourceUtil.getId(getActivity(), "fb_login"));
        modPwdView = (TextView) view.findViewById(ResourceUtil.getId(getActivity(), "mod_pwd"));
        ImageView orLineView = (ImageView) view.findViewById(ResourceUtil.getId(getActivity(), "or_line"));

        // Each social button hides when its provider is off. The "or" divider hides only when both
        // are off; for example, VK alone still shows it.
        if(!GumpSDK.fbEnabled) {
            fbLoginView.setVisibility(View.GONE);
        }

        if(!GumpSDK.vkEnabled) {
            vkLoginView.setVisibility(View.GONE);
        }

        if(!GumpSDK.fbEnabled && !GumpSDK.vkEnabled) {
            orLineView.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passport gets the first claim on a result, such as a social login callback; unclaimed
        // results reach the base class.
        if(!authHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
