/*
 * Submits an email and password to the server's login endpoint on a background thread and, on a
 * success code, makes that pair the stored credentials, reports the user to GumpSDK's login
 * listener and closes the hosting activity. requestSignUp runs in doInBackground, and its
 * ApiResponse reaches handleResponse on the main thread. A failure code instead pops the owner's
 * fragment back stack.
 */
package com.lormebex.sdk.login;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lormebex.sdk.GumpPreference;
import com.lormebex.sdk.GumpSDK;
import com.lormebex.sdk.NetCheckTask;
import com.lormebex.sdk.bean.AccountInfo;
import com.lormebex.sdk.bean.GumpUser;
import com.lormebex.sdk.http.request.ApiClient;
import com.lormebex.sdk.http.request.ApiResponse;
import com.lormebex.sdk.service.UserInfoParser;
import com.lormebex.sdk.util.DeviceUtil;
import com.lormebex.sdk.util.ResourceUtil;

import org.json.JSONObject;

class SignUpTask extends NetCheckTask {

    /**
     * Fragment that started the task. Its activity supplies the context for the request, every
     * preference write and the toast, so it must still be attached when the response arrives.
     */
    final SignUpFragment owner;
    private final String email;
    private final String password;

    SignUpTask(SignUpFragment owner, Context context, String email, String password) {
        super(context);
        this.owner = owner;
        this.email = email;
        this.password = password;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return requestSignUp((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResponse((ApiResponse) result);
    }


    protected ApiResponse requestSignUp(Void... params) {
        ApiClient apiClient = ApiClient.create(owner.getActivity());
        String deviceId = DeviceUtil.getDeviceId(owner.getActivity());
        // With no device id the request is not sent, and the null return makes handleResponse do
        // nothing.
        if (TextUtils.isEmpty(deviceId)) {
            return null;
        }
        return apiClient.path("/gump/login.do")
                .param("deviceId", deviceId)
                .param("appId", GumpSDK.appId)
                .param("appkey", GumpSDK.appKey)
                .param("email", email)
                .param("passwd", password)
                .param("platformId", "1")
                .execute();
    }

    protected void handleResponse(ApiResponse result) {
        // Lets NetCheckTask finish its own post-execute work before the result is examined.
        super.onPostExecute(result);

        if (result != null) {
            // the response body carries the session key, so it is not logged
            Log.d("SignUpFragment", "response received");
            JSONObject json = (JSONObject) result.getData();

            int code = json.optInt("code");
            // Only a success code with a parseable account logs the user in. A success code whose
            // body UserInfoParser rejects does nothing.
            if(code == UserInfoParser.CODE_SUCCESS) {
                AccountInfo info = UserInfoParser.parseUserInfo(json);
                if (info != null) {

                    // Login type 1 plus this email and password are what GumpLoginTask later reads
                    // back from the same preferences to log in again.
                    GumpPreference.getInstance(owner.getActivity()).setLoginType(1);
                    GumpPreference.getInstance(owner.getActivity()).setQuickUname(email);
                    GumpPreference.getInstance(owner.getActivity()).setQuickPwd(password);
                    GumpSDK.userId = info.userId;
                    owner.showPage("login");
                    if (GumpSDK.loginStateListener != null) {
                        GumpUser user = new GumpUser();
                        user.setAccountType(1);
                        user.setSessionKey(info.sessionKey);
                        user.setUid(info.userId);
                        GumpSDK.loginStateListener.onLoginSuccess(user);
                    }
                    owner.getActivity().finish();
                    Toast.makeText(owner.getActivity(), ResourceUtil.getString(owner.getActivity(), "signup_success"), Toast.LENGTH_SHORT).show();

                }
            } else {
                // Any other code returns to the previous fragment, but only if one is on the back
                // stack.
                if (owner.getFragmentManager().getBackStackEntryCount() > 0) {
                    owner.getFragmentManager().popBackStack();
                }

            }
        }
    }
}
