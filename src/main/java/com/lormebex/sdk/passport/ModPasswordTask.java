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

class ModPasswordTask extends NetCheckTask {

    private final String newPassword;
    private final String oldPassword;
    private final String confirmPassword;
    private final ResultListener callback;

    private final Activity activity;
    final Passport owner;

    ModPasswordTask(Passport paramPassport, Context paramContext, boolean paramBoolean, Activity paramActivity, String paramString1,
            String paramString2, String paramString3, ResultListener paramResultListenerObject) {
        super(paramContext, paramBoolean);
        this.owner = paramPassport;
        this.activity = paramActivity;
        this.oldPassword = paramString1;
        this.newPassword = paramString2;
        this.confirmPassword = paramString3;
        this.callback = paramResultListenerObject;
    }

    @Override
    protected Object doInBackground(Object... paramArrayOfObject) {
        return requestPasswordChange((Void[]) paramArrayOfObject);
    }

    @Override
    protected void onPostExecute(Object paramApiResponseObject) {
        handlePasswordResult((ApiResponse) paramApiResponseObject);
    }

    protected ApiResponse requestPasswordChange(Void[] paramArrayOfVoid) {
        return ApiClient.create(this.activity).url("/v1/user/mod_passwd.do")
                .param(ApiConstants.ParamKeys.appIdParam, GumpSDK.appId)
                .param(ApiConstants.ParamKeys.appKeyParam, GumpSDK.appKey)
                .param(ApiConstants.ParamKeys.emailParam, this.oldPassword)
                .param(ApiConstants.ParamKeys.oldPwdParam, this.newPassword)
                .param(ApiConstants.ParamKeys.newPwdParam, this.confirmPassword).execute();
    }

    protected void handlePasswordResult(ApiResponse paramApiResponse) {
        JSONObject localJSONObject = (JSONObject) paramApiResponse.getData();
        if (localJSONObject != null) {
            int i = localJSONObject.optInt("code");
            switch (i) {
            case 100000:
                Toast.makeText(this.activity, ResourceUtil.getString(this.activity, "mod_pwd_success"), Toast.LENGTH_SHORT).show();
                if (this.callback != null) {
                    this.callback.onResult(true);
                }
                break;
            case 100010:
                Toast.makeText(this.activity, ResourceUtil.getString(this.activity, "illegal_pwd_invalid"), Toast.LENGTH_SHORT).show();
                break;
            case 100012:
                Toast.makeText(this.activity, ResourceUtil.getString(this.activity, "illegal_user_not_exist"), Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(this.activity, ResourceUtil.getString(this.activity, "cant_change"), 0).show();
            }
        }
        super.onPostExecute(paramApiResponse);
    }
}
