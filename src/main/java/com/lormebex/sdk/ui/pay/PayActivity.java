package com.lormebex.sdk.ui.pay;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import com.lormebex.sdk.pay.LanreVanHelper;

/**
 * Hosts the payment page: PayFragment on the url and url query it was started with
 */
public class PayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Skipped on restore, because the restored fragment is already in android.R.id.content.
        if(savedInstanceState == null) {
            // The url and urlQuery extras from GumpSDK.pay become PayFragment's arguments.
            Fragment fragment = Fragment.instantiate(this, PayFragment.class.getName(), getIntent().getExtras());
            getFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment)
                    .commit();
        }
    }

    @Override
    protected void onDestroy() {
        // Runs whenever the page closes, whether paid or not.
        LanreVanHelper.exit();
        super.onDestroy();
    }
}
