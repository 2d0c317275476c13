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

import org.json.JSONObject;

class ResetPasswordTask extends NetCheckTask {

    private final String account;
    private final String email;
    private final ResultListener callback;

    private final Activity activity;
    final Passport owner;

    ResetPasswordTask(Passport paramPassport, Context paramContext, boolean paramBoolean, Activity paramActivity, String paramString1,
            String paramString2, ResultListener paramResultListener) {
        super(paramContext, paramBoolean);
        this.owner = paramPassport;
        this.activity = paramActivity;
        this.account = paramString1;
        this.email = paramString2;
        this.callback = paramResultListener;
    }

    @Override
    protected Object doInBackground(Object... paramArrayOfObject) {
        return requestPasswordReset((Void[]) paramArrayOfObject);
    }

    @Override
    protected void onPostExecute(Object paramApiResponseObject) {
        handleResetResult((ApiResponse) paramApiResponseObject);
    }

    protected ApiResponse requestPasswordReset(Void[] paramArrayOfVoid) {
        return ApiClient.create(this.activity).url("/v1/user/reset_passwd.do")
                .param(ApiConstants.ParamKeys.appIdParam, GumpSDK.appId)
                .param(ApiConstants.ParamKeys.emailParam, this.account)
                .param(ApiConstants.ParamKeys.newPwdParam, this.email).execute();
    }

    protected void handleResetResult(ApiResponse paramApiResponse) {
        JSONObject localJSONObject = (JSONObject) paramApiResponse.getData();
        if (localJSONObject != null) {
            int i = localJSONObject.optInt("code");
            if (i == 100000) {
                Toast.makeText(this.activity, ResourceUtil.getString(this.activity, "mail_sent_success"), 0).show();
                if (this.callback != null) {
                    this.callback.onResult(true);
                }
            } else if (i == 100012) {
                Toast.makeText(this.activity, ResourceUtil.getString(this.activity, "illegal_user_not_exist"), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this.activity, ResourceUtil.getString(this.activity, "cant_change"), 0).show();
            }
        }
        super.onPostExecute(paramApiResponse);
    }
}
