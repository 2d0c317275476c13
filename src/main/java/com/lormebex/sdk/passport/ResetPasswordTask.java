/*
 * Asks the server to reset an account's password to a given new one. doInBackground sends the
 * request through requestPasswordReset, and onPostExecute hands the response to handleResetResult.
 * That method shows a toast for the result, calls the ResultListener with true only on success,
 * and then runs the base post-execute step.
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

class ResetPasswordTask extends NetCheckTask {

    private final String account;
    private final String newPassword;
    private final ResultListener callback;

    private final Activity activity;
    final Passport owner;

    ResetPasswordTask(Passport owner, Context context, boolean showProgress, Activity activity, String account,
            String newPassword, ResultListener callback) {
        super(context, showProgress);
        this.owner = owner;
        this.activity = activity;
        this.account = account;
        this.newPassword = newPassword;
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return requestPasswordReset((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResetResult((ApiResponse) result);
    }

    /**
     * Sends only the app ID, not the app key, plus the account under the email parameter and the
     * new password.
     */
    protected ApiResponse requestPasswordReset(Void[] params) {
        return ApiClient.create(this.activity).url("/v1/user/reset_passwd.do")
                .param(ApiConstants.ParamKeys.appIdParam, GumpSDK.appId)
                .param(ApiConstants.ParamKeys.emailParam, this.account)
                .param(ApiConstants.ParamKeys.newPwdParam, this.newPassword).execute();
    }

    protected void handleResetResult(ApiResponse response) {
        // A null payload shows nothing and skips the callback; the base step still runs.
        JSONObject json = (JSONObject) response.getData();
        if (json != null) {
            int code = json.optInt("code");
            // Success is reported with the mail_sent_success toast. There is no branch for
            // CODE_PWD_INVALID, so that code gets the generic cant_change toast.
            if (code == UserInfoParser.CODE_SUCCESS) {
                Toast.makeText(this.activity, ResourceUtil.getString(this.activity, "mail_sent_success"), Toast.LENGTH_SHORT).show();
                if (this.callback != null) {
                    this.callback.onResult(true);
                }
            } else if (code == UserInfoParser.CODE_USER_NOT_EXIST) {
                Toast.makeText(this.activity, ResourceUtil.getString(this.activity, "illegal_user_not_exist"), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this.activity, ResourceUtil.getString(this.activity, "cant_change"), Toast.LENGTH_SHORT).show();
            }
        }
        // Runs after the toast and callback, as in ModPasswordTask.
        super.onPostExecute(response);
    }
}
