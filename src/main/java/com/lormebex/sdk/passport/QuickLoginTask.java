/*
 * Logs in with the device id and the stored quick password against the quick login endpoint
 * through NetCheckTask. A parsed account sets GumpSDK.userId and schedules
 * QuickLoginFinishRunnable after Passport's remaining delay. Anything else shows an error toast
 * and, for non-automatic logins only, reports failure to the callback.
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

class QuickLoginTask extends NetCheckTask {

    final Passport passport;
    private final Activity activity;
    private final boolean autoLogin;
    private final ResultListener callback;

    /**
     * handleProgress is passed through to NetCheckTask; Passport.quickLogin supplies the autoLogin
     * value for it.
     */
    QuickLoginTask(Passport passport, Context context, boolean handleProgress, Activity activity,boolean autoLogin, ResultListener callback) {
        super(context,handleProgress);
        this.passport = passport;
        this.activity = activity;
        this.autoLogin = autoLogin;
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return requestQuickLogin((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleQuickLogin((ApiResponse) result);
    }

    protected ApiResponse requestQuickLogin(Void... params) {
        ApiClient apiClient = ApiClient.create(activity);
        // Only the stored password is sent along with the device and app ids; the quick name is
        // not part of this request.
        String quickPwd = GumpPreference.getInstance(activity)
                .getQuickPwd();
        return apiClient.path("/quick/login.do")
                .param(ApiConstants.ParamKeys.deviceIdParam,
                        DeviceUtil.getDeviceId(activity))
                .param(ApiConstants.ParamKeys.appIdParam,
                        GumpSDK.appId)
                .param(ApiConstants.ParamKeys.passwdParam, quickPwd)
                .execute();
    }

    protected void handleQuickLogin(ApiResponse result) {
        super.onPostExecute(result);
        if (result != null) {
            // the response body carries the session key, so it is not logged
            GumpLog.log("Passport", "response received");
            // Unlike GumpLoginTask, this checks no response code; success depends only on whether
            // UserInfoParser returns an account.
            AccountInfo info = UserInfoParser.parseUserInfo((JSONObject) result
                    .getData());
            if (info != null) {
                GumpSDK.userId = info.userId;
                long autoLoginDelay = passport.remainingAutoLoginDelay();
                passport.handler.postDelayed(new QuickLoginFinishRunnable(this, autoLogin, info, activity), autoLoginDelay);

            } else {
                Toast.makeText(activity,ResourceUtil.getString(activity, "quick_login_err"), Toast.LENGTH_SHORT).show();
                // Automatic logins, such as the one QuickRegTask starts with a null callback, skip
                // the callback.
                if (!autoLogin && callback != null) {
                   callback.onResult(true);
                }
            }
        } else {
            Toast.makeText(activity,ResourceUtil.getString(activity, "quick_login_err"), Toast.LENGTH_SHORT).show();
            if (!autoLogin && callback != null) {
               // A missing response uses the two-argument onResult with 1, while a rejected body
               // uses the one-argument form.
               callback.onResult(true, 1);
            }
        }
    }
}
