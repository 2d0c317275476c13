/*
 * Changes a user's password. doInBackground posts the email with the old and new passwords through
 * requestPasswordChange, and onPostExecute hands the response to handlePasswordResult. That method
 * shows a toast for the result code, calls the ResultListener with true only on success, and then
 * runs the base post-execute step. The showProgress flag is passed through to NetCheckTask.
 */
package com.lormebex.sdk.passport;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.lormebex.sdk.ApiConstants;
import com.lormebex.sdk.GumpSDK;
import com.lormebex.sdk.NetCheckTask;
import com.lormebex.sdk.util.ResourceUtil;
import com.lormebex.sdk.http.request.ApiClient;
import com.lormebex.sdk.http.request.ApiResponse;
import com.lormebex.sdk.service.UserInfoParser;

import org.json.JSONObject;

class ModPasswordTask extends NetCheckTask {

    private final String oldPassword;
    private final String email;
    private final String newPassword;
    /**
     * May be null; it is called only on success and never reports failure.
     */
    private final ResultListener callback;

    private final Activity activity;
    final Passport owner;

    ModPasswordTask(Passport owner, Context context, boolean showProgress, Activity activity, String email,
            String oldPassword, String newPassword, ResultListener callback) {
        super(context, showProgress);
        this.owner = owner;
        this.activity = activity;
        this.email = email;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return requestPasswordChange((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        handlePasswordResult((ApiResponse) result);
    }

    /**
     * Sends the app ID and key from GumpSDK, the email and both passwords; runs on the background
     * thread.
     */
    protected ApiResponse requestPasswordChange(Void[] params) {
        return ApiClient.create(this.activity).url("/v1/user/mod_passwd.do")
                .param(ApiConstants.ParamKeys.appIdParam, GumpSDK.appId)
                .param(ApiConstants.ParamKeys.appKeyParam, GumpSDK.appKey)
                .param(ApiConstants.ParamKeys.emailParam, this.email)
                .param(ApiConstants.ParamKeys.oldPwdParam, this.oldPassword)
                .param(ApiConstants.ParamKeys.newPwdParam, this.newPassword).execute();
    }

    /**
     * A null payload skips every toast and the callback, but the base post-execute step below
     * still runs.
     */
    protected void handlePasswordResult(ApiResponse response) {
        JSONObject json = (JSONObject) response.getData();
        if (json != null) {
            // optInt turns a missing code into 0, which then matches whichever case equals 0, or
            // else the default.
            int code = json.optInt("code");
            switch (code) {
            case UserInfoParser.CODE_SUCCESS:
                Toast.makeText(this.activity, ResourceUtil.getString(this.activity, "mod_pwd_success"), Toast.LENGTH_SHORT).show();
                if (this.callback != null) {
                    this.callback.onResult(true);
                }
                break;
            case UserInfoParser.CODE_PWD_INVALID:
                Toast.makeText(this.activity, ResourceUtil.getString(this.activity, "illegal_pwd_invalid"), Toast.LENGTH_SHORT).show();
                break;
            case UserInfoParser.CODE_USER_NOT_EXIST:
                Toast.makeText(this.activity, ResourceUtil.getString(this.activity, "illegal_user_not_exist"), Toast.LENGTH_SHORT).show();
                break;
            // Any code not listed above, e.g. a server error, falls through to the generic failure
            // toast.
            default:
                Toast.makeText(this.activity, ResourceUtil.getString(this.activity, "cant_change"), Toast.LENGTH_SHORT).show();
            }
        }
        // Runs last here, after the toast and callback, which is the reverse of LoginTask's order.
        super.onPostExecute(response);
    }
}
