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

    private final int platformId;
    private final Activity activity;
    private final String password;
    private final String account;
    final Passport owner;

    LoginTask(Passport paramPassport, Context paramContext, Activity paramActivity, String paramString1, String paramString2,
            int platformId) {
        super(paramContext);
        this.owner = paramPassport;
        this.activity = paramActivity;
        this.account = paramString1;
        this.password = paramString2;
        this.platformId = platformId;
    }

    @Override
    protected Object doInBackground(Object... paramArrayOfObject) {
        return requestLogin((Void[]) paramArrayOfObject);
    }

    @Override
    protected void onPostExecute(Object paramApiResponseObject) {
        handleLoginResult((ApiResponse) paramApiResponseObject);
    }

    protected ApiResponse requestLogin(Void[] paramArrayOfVoid) {
        return ApiClient.create(this.activity)
                .url("/gump/login.do")
                .param(ApiConstants.ParamKeys.deviceIdParam, DeviceUtil.getDeviceId(this.activity))
                .param(ApiConstants.ParamKeys.appIdParam, GumpSDK.appId)
                .param(ApiConstants.ParamKeys.appKeyParam, GumpSDK.appKey)
                .param(ApiConstants.ParamKeys.emailParam, this.account)
                .param(ApiConstants.ParamKeys.passwdParam, this.password)
                .param("platformId", platformId).execute();
    }

    protected void handleLoginResult(ApiResponse paramApiResponse) {
        super.onPostExecute(paramApiResponse);
        Log.d("Passport", "login response received");
        JSONObject localJSONObject = (JSONObject) paramApiResponse.getData();
        if (localJSONObject != null) {
            int i = localJSONObject.optInt("code");
            if (i == 100000) {
                AccountInfo localAccountInfo = UserInfoParser.parseUserInfo(localJSONObject);
                if (localAccountInfo != null) {
                    GumpPreference.getInstance(this.activity).setLoginType(platformId);
                    GumpPreference.getInstance(this.activity).setQuickUname(this.account);
                    GumpPreference.getInstance(this.activity).setQuickPwd(this.password);
                    if (this.owner.fbBridge != null) {
                        this.owner.fbBridge.logout();
                    }
                    GumpSDK.userId = localAccountInfo.userId;
                    if (GumpSDK.loginStateListener != null) {
                        GumpUser localGumpUser = new GumpUser();
                        localGumpUser.setUid(localAccountInfo.userId);
                        localGumpUser.setSessionKey(localAccountInfo.sessionKey);
                        localGumpUser.setAccountType(1);
                        GumpSDK.loginStateListener.onLoginSuccess(localGumpUser);
                    }
                    this.activity.finish();
                }
            } else if (i == 100010) {
                Toast.makeText(this.activity, ResourceUtil.getString(this.activity, "illegal_pwd_invalid"), Toast.LENGTH_SHORT).show();
            } else if (i == 100012) {
                Toast.makeText(this.activity, ResourceUtil.getString(this.activity, "illegal_user_not_exist"), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this.activity, ResourceUtil.getString(this.activity, "login_fail"), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
