/*
 * Asks the quick registration endpoint for a new account for this device and app. It saves the
 * returned name and password as quick credentials with login type 4 and immediately starts an
 * automatic quick login through Passport. If the response does not parse into an account, it shows
 * an error toast instead.
 */
package com.lormebex.sdk.passport;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.lormebex.sdk.ApiConstants;
import com.lormebex.sdk.GumpPreference;
import com.lormebex.sdk.GumpSDK;
import com.lormebex.sdk.NetCheckTask;
import com.lormebex.sdk.bean.AccountInfo;
import com.lormebex.sdk.http.request.ApiClient;
import com.lormebex.sdk.http.request.ApiResponse;
import com.lormebex.sdk.service.UserInfoParser;
import com.lormebex.sdk.util.DeviceUtil;
import com.lormebex.sdk.util.GumpLog;
import com.lormebex.sdk.util.ResourceUtil;

import org.json.JSONObject;

class QuickRegTask extends NetCheckTask {

    final Passport passport;
    private final Activity activity;

    QuickRegTask(Passport passport, Context context,  Activity activity) {
        super(context);
        this.passport = passport;
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return requestQuickRegister((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleQuickRegister((ApiResponse) result);
    }


    protected ApiResponse requestQuickRegister(Void... params) {
        ApiClient apiClient = ApiClient.create(activity);
        return apiClient.path("/quick/reg.do")
                .param(ApiConstants.ParamKeys.deviceIdParam,
                        DeviceUtil.getDeviceId(activity))
                .param(ApiConstants.ParamKeys.appIdParam,
                        GumpSDK.appId)
                .param(ApiConstants.ParamKeys.appKeyParam, GumpSDK.appKey)
                .execute();
    }

    protected void handleQuickRegister(ApiResponse result) {
        super.onPostExecute(result);
        // the response body carries the generated password, so it is not logged
        GumpLog.log("Passport", "response received");
        AccountInfo info = UserInfoParser.parseUserInfo((JSONObject) result
                .getData());
        if (info != null) {
            // Saving before quickLogin matters, because QuickLoginTask reads the quick password
            // from these preferences when it builds its request.
            GumpPreference.getInstance(activity).setLoginType(4);
            GumpPreference.getInstance(activity).setQuickUname(
                    info.nick);
            GumpPreference.getInstance(activity).setQuickPwd(
                    info.passwd);
            // autoLogin true with a null callback makes the finish runnable ignore the interrupt
            // flag and keeps failures from reaching any callback.
            passport.quickLogin(activity,true,null);
        } else {
            Toast.makeText(
                    activity,
                    ResourceUtil.getString(activity,
                            "gen_quick_acc_err"), Toast.LENGTH_SHORT).show();
        }
    }
}
