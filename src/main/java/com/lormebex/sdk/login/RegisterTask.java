/*
 * Registers an email and password as a background network task started by SignUpFragment through
 * executeIfNetOk. doInBackground sends the request, and onPostExecute hands the response to
 * handleResponse on the main thread. On success the account is stored as the saved login and the
 * fragment is asked to log in with the same credentials. A user-exists code and any other code
 * each produce a toast.
 */
package com.lormebex.sdk.login;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lormebex.sdk.GumpPreference;
import com.lormebex.sdk.GumpSDK;
import com.lormebex.sdk.NetCheckTask;
import com.lormebex.sdk.http.request.ApiClient;
import com.lormebex.sdk.http.request.ApiResponse;
import com.lormebex.sdk.service.UserInfoParser;
import com.lormebex.sdk.util.DeviceUtil;
import com.lormebex.sdk.util.ResourceUtil;

import org.json.JSONObject;

class RegisterTask extends NetCheckTask {

    final SignUpFragment outerFragment;
    private final String email;

    private final String password;

    RegisterTask(SignUpFragment fragment, Context ctx, String email, String password) {
        super(ctx);
        outerFragment = fragment;
        this.email = email;
        this.password = password;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The params array is not read by requestRegister.
        return requestRegister((Void[])params);
    }

    @Override
    protected void onPostExecute(Object result) {
        this.handleResponse((ApiResponse)result);
    }


    protected ApiResponse requestRegister(Void... params) {
        ApiClient client = ApiClient.getInstance(outerFragment.getActivity());
        String deviceId = DeviceUtil.getDeviceId(outerFragment.getActivity());
        // Without a device id, no request is sent and null is returned, which handleResponse
        // skips. Otherwise deviceId, appId, appkey, email and passwd are sent to /gump/reg.do.
        return TextUtils.isEmpty(deviceId)?null:client.setPath("/gump/reg.do").addParam("deviceId", deviceId).
                addParam("appId", GumpSDK.appId).addParam("appkey", GumpSDK.appKey).addParam("email", email).
                addParam("passwd", password).request();

    }

    protected void handleResponse(ApiResponse response) {
        // The base post-execute step runs first for every response, including null.
        super.onPostExecute(response);
        if(response != null) {
            Log.d("SignUpFragment", "response received");
            JSONObject content = (JSONObject)response.getContent();
            if(content != null) {
                int code = content.optInt("code");
                if(code == UserInfoParser.CODE_SUCCESS) {
                    // A success code whose user info cannot be parsed ends here with no toast and
                    // no login.
                    if(UserInfoParser.parseUserInfo(content) == null)
                        return;
                    // Login type 1 is stored with the email and password; ModPwdFragment later
                    // reads type 1 to prefill the email.
                    GumpPreference.getInstance(outerFragment.getActivity()).setLoginType(1);
                    GumpPreference.getInstance(outerFragment.getActivity()).setQuickUname(email);
                    GumpPreference.getInstance(outerFragment.getActivity()).setQuickPwd(password);
                    // This closes the "sign" progress opened in submitSignUp before performLogin
                    // opens the "login" progress.
                    outerFragment.dismissProgress("sign");
                    outerFragment.performLogin(email, password);
                } else if(code == UserInfoParser.CODE_USER_EXIST) {
                    Toast.makeText(outerFragment.getActivity(), ResourceUtil.getString(outerFragment.getActivity(), "illegal_user_exist"),
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(outerFragment.getActivity(), ResourceUtil.getString(outerFragment.getActivity(), "signup_fail"),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }

    }
}
