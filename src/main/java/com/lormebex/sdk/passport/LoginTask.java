/*
 * Logs a user in with an account and password: doInBackground sends the request through
 * requestLogin, and onPostExecute passes the response to handleLoginResult on the UI thread. On
 * success it stores the platform ID, account and password in GumpPreference and logs out the
 * owner's fbBridge if one is set. It then sets GumpSDK.userId, gives the login state listener a
 * GumpUser of type 1, and finishes the activity. Known error codes each show their own toast.
 */
package com.lormebex.sdk.passport;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.lormebex.sdk.ApiConstants;
import com.lormebex.sdk.GumpPreference;
import com.lormebex.sdk.GumpSDK;
import com.lormebex.sdk.NetCheckTask;
import com.lormebex.sdk.bean.AccountInfo;
import com.lormebex.sdk.bean.GumpUser;
import com.lormebex.sdk.util.DeviceUtil;
import com.lormebex.sdk.util.ResourceUtil;
import com.lormebex.sdk.http.request.ApiClient;
import com.lormebex.sdk.http.request.ApiResponse;
import com.lormebex.sdk.service.UserInfoParser;

import org.json.JSONObject;

class LoginTask extends NetCheckTask {

    /**
     * Sent to the server as platformId and, on success, saved as the login type.
     */
    private final int platformId;
    private final Activity activity;
    private final String password;
    private final String account;
    final Passport owner;

    LoginTask(Passport owner, Context context, Activity activity, String account, String password,
            int platformId) {
        super(context);
        this.owner = owner;
        this.activity = activity;
        this.account = account;
        this.password = password;
        this.platformId = platformId;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return requestLogin((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleLoginResult((ApiResponse) result);
    }

    /**
     * Runs on the background thread. It sends the device ID, the app ID and key from GumpSDK's
     * static fields, the account under the email parameter, the password and the platform ID. The
     * ApiResponse it returns goes to handleLoginResult.
     */
    protected ApiResponse requestLogin(Void[] params) {
        return ApiClient.create(this.activity)
                .url("/gump/login.do")
                .param(ApiConstants.ParamKeys.deviceIdParam, DeviceUtil.getDeviceId(this.activity))
                .param(ApiConstants.ParamKeys.appIdParam, GumpSDK.appId)
                .param(ApiConstants.ParamKeys.appKeyParam, GumpSDK.appKey)
                .param(ApiConstants.ParamKeys.emailParam, this.account)
                .param(ApiConstants.ParamKeys.passwdParam, this.password)
                .param("platformId", platformId).execute();
    }

    protected void handleLoginResult(ApiResponse response) {
        // The base post-execute step runs first, before any toast, preference write or finish.
        super.onPostExecute(response);
        Log.d("Passport", "login response received");
        JSONObject json = (JSONObject) response.getData();
        // A null payload ends the method silently: no toast, no callback, and the activity stays
        // open.
        if (json != null) {
            // optInt reads a missing code as 0.
            int code = json.optInt("code");
            if (code == UserInfoParser.CODE_SUCCESS) {
                AccountInfo info = UserInfoParser.parseUserInfo(json);
                // If the payload reports success but cannot be parsed, nothing is saved or shown.
                if (info != null) {
                    GumpPreference.getInstance(this.activity).setLoginType(platformId);
                    GumpPreference.getInstance(this.activity).setQuickUname(this.account);
                    GumpPreference.getInstance(this.activity).setQuickPwd(this.password);
                    // The fbBridge is logged out before the new user is published.
                    if (this.owner.fbBridge != null) {
                        this.owner.fbBridge.logout();
                    }
                    // Set before the listener call so the listener can read GumpSDK.userId.
                    GumpSDK.userId = info.userId;
                    if (GumpSDK.loginStateListener != null) {
                        GumpUser user = new GumpUser();
                        user.setUid(info.userId);
                        user.setSessionKey(info.sessionKey);
                        user.setAccountType(1);
                        GumpSDK.loginStateListener.onLoginSuccess(user);
                    }
                    // The activity is finished only on the success path; after any error toast it
                    // stays open for another attempt.
                    this.activity.finish();
                }
            } else if (code == UserInfoParser.CODE_PWD_INVALID) {
                Toast.makeText(this.activity, ResourceUtil.getString(this.activity, "illegal_pwd_invalid"), Toast.LENGTH_SHORT).show();
            } else if (code == UserInfoParser.CODE_USER_NOT_EXIST) {
                Toast.makeText(this.activity, ResourceUtil.getString(this.activity, "illegal_user_not_exist"), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this.activity, ResourceUtil.getString(this.activity, "login_fail"), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
