/*
 * Hosts the sign-in screens. It inflates a frame with a back button, a title and a logo, and the
 * current step lives in its child fragment manager under the "container" view. On first creation
 * it adds SignChoiceFragment with the tag "signChoice"; after recreation it finds that fragment
 * again by the tag. Child screens call the four setters to adjust the shared header, and the back
 * button pops the child back stack. Activity results are handed to the sign-choice child.
 */
package com.lormebex.sdk.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormebex.sdk.ui.base.BaseFragment;
import com.lormebex.sdk.util.ResourceUtil;

public class AuthContainerFragment extends BaseFragment {

    private SignChoiceFragment signChoiceFragment;
    private ImageView backButton;
    private TextView titleView;
    private ImageView logoView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "fragment_container"), container, false);
        backButton = (ImageView) view.findViewById(ResourceUtil.getId(getActivity(), "btn_back"));

        titleView = (TextView) view.findViewById(ResourceUtil.getId(getActivity(), "title"));
        logoView = (ImageView) view.findViewById(ResourceUtil.getId(getActivity(), "log"));

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        backButton.setOnClickListener(new BackClickListener(this));

        // The child is added only without saved state, because after recreation the child fragment
        // manager restores it by itself, and adding again would stack a second copy.
        if(savedInstanceState == null) {
            signChoiceFragment = new SignChoiceFragment();
            getChildFragmentManager().beginTransaction()
                    .add(ResourceUtil.getId(getActivity(), "container"), signChoiceFragment, "signChoice")
                    .commit();
        } else {
            signChoiceFragment = (SignChoiceFragment) getChildFragmentManager().findFragmentByTag("signChoice");
        }
    }

    public void setBackButtonVisibility(int visibility) {
        backButton.setVisibility(visibility);
    }

    public void setLogoVisibility(int visibility) {
        logoView.setVisibility(visibility);
    }

    public void setLogoImage(int resId) {
        logoView.setImageResource(resId);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the sign-choice child, which lets Passport handle it first; super
        // is not called here.
        signChoiceFragment.onActivityResult(requestCode, resultCode, data);
    }
}
