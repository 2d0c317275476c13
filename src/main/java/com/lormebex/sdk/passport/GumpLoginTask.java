/*
 * Logs in again with the email and password saved in GumpPreference, posting them to the server's
 * login endpoint off the main thread. On a success code it sets GumpSDK.userId and schedules
 * GumpLoginFinishRunnable on Passport's handler, so the login completes no sooner than three
 * seconds after Passport.login began. Every failure shows a toast and calls the callback with
 * true. Passport.gumpLogin starts it on NetCheckTask.threadPool with an empty Void array.
 */
package com.lormebex.sdk.passport;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.lormebex.sdk.ApiConstants;
import com.lormebex.sdk.GumpPreference;
import com.lormebex.sdk.GumpSDK;
import com.lormebex.sdk.bean.AccountInfo;
import com.lormebex.sdk.http.request.ApiClient;
import com.lormebex.sdk.http.request.ApiResponse;
import com.lormebex.sdk.service.UserInfoParser;
import com.lormebex.sdk.util.DeviceUtil;
import com.lormebex.sdk.util.GumpLog;
import com.lormebex.sdk.util.ResourceUtil;

import org.json.JSONObject;

class GumpLoginTask extends AsyncTask {

    final Passport passport;
    private final Activity activity;
    /**
     * May be null; every failure branch checks it before calling onResult.
     */
    private final ResultListener callback;

    GumpLoginTask(Passport passport, Activity activity, ResultListener callback) {
        this.passport = passport;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // The cast to Void[] holds because gumpLogin passes new Void[0].
        return requestGumpLogin((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleGumpLogin((ApiResponse) result);
    }



    protected ApiResponse requestGumpLogin(Void... params) {
        ApiClient apiClient = ApiClient.create(activity);
        // The credentials are whatever last wrote the quick name and password, such as SignUpTask
        // or QuickRegTask.
        String uname = GumpPreference.getInstance(activity)
                .getQuickUname();
        String pwd = GumpPreference.getInstance(activity)
                .getQuickPwd();
        return apiClient.path("/gump/login.do")
                .param(ApiConstants.ParamKeys.deviceIdParam,
                        DeviceUtil.getDeviceId(activity))
                .param(ApiConstants.ParamKeys.appIdParam, GumpSDK.appId)
                .param(ApiConstants.ParamKeys.appKeyParam, GumpSDK.appKey)
                .param(ApiConstants.ParamKeys.emailParam, uname)
                .param(ApiConstants.ParamKeys.passwdParam, pwd)
                .execute();
    }

    protected void handleGumpLogin(ApiResponse result) {
        super.onPostExecute(result);
        if (result != null) {
            // the response body carries the session key, so it is not logged
            GumpLog.log("Passport", "response received");
            JSONObject json = (JSONObject) result.getData();
            if (json != null) {
                int code = json.optInt("code");
                if (code == UserInfoParser.CODE_SUCCESS) {
                    AccountInfo info = UserInfoParser.parseUserInfo(json);
                    if (info != null) {
                        GumpSDK.userId = info.userId;
                        // Example: a response 1200 ms after Passport.login gives an 1800 ms delay,
                        // while one after 3500 ms gives 0, so the finish runs at once.
                        long autoLoginDelay = passport.remainingAutoLoginDelay();
                        passport.handler.postDelayed(new GumpLoginFinishRunnable(this, info, activity), autoLoginDelay);
                    }
                } else if (code == UserInfoParser.CODE_PWD_INVALID) {
                    Toast.makeText(activity,ResourceUtil.getString(activity, "illegal_pwd_invalid"), Toast.LENGTH_SHORT).show();
                    if (callback != null) {
                        callback.onResult(true);
                    }
                } else if (code == UserInfoParser.CODE_USER_NOT_EXIST) {
                    Toast.makeText(activity,ResourceUtil.getString(activity, "illegal_user_not_exist"), Toast.LENGTH_SHORT).show();
                    if (callback != null) {
                        callback.onResult(true);
                    }
                } else {
                    Toast.makeText(activity,ResourceUtil.getString(activity, "login_fail"), Toast.LENGTH_SHORT).show();
                    if (callback != null) {
                        callback.onResult(true);
                    }
                }
            }
        } else {
            Toast.makeText(activity,ResourceUtil.getString(activity, "login_fail"), Toast.LENGTH_SHORT).show();
            if (callback != null) {
               callback.onResult(true);
            }
        }
    }
}
