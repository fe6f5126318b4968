package com.seldenix.moduel.session;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jalrevo.FloatManager;
import com.seldenix.net.ApiRequest;
import com.seldenix.net.ResultCallback;
import com.seldenix.net.RequestParams;
import com.seldenix.moduel.login.HeartbeatScheduler;
import com.seldenix.store.SdkState;
import com.seldenix.util.Validator;

import org.json.JSONObject;

public class SessionLogout {

    /**
     * With no user id there is no server session, so success is reported at once without a
     * request. Otherwise the callback waits for the server's logout result.
     */
    public static void logout(final Activity activity, final ResultCallback<String> callback) {
        String userId = SdkState.getInstance().getUserId();
        if (TextUtils.isEmpty(userId)) {
            if (callback != null) {
                callback.onSuccess(null);
            }
        } else {
            RequestParams params = new RequestParams();
            params.setPassportUrl("login/userLogout");
            params.addAuthParams();
            String accountName = SdkState.getInstance().getAccountName();
            // ut is 2 when the stored account name looks like a phone number and 1 otherwise; un
            // carries that name.
            params.putIntParam("ut", Validator.isPhone(accountName) ? 2 : 1);
            params.putParam("un", accountName);
            ApiRequest.requestObject(params, new ResultCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject data) {
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                }

                @Override
                public void onFailed(int code, String msg) {
                    if (callback != null) {
                        callback.onFailed(code, msg);
                    }
                }
            });
        }
    }

    /**
     * 清除本地登录信息
     */
    public static void clearLocalData() {
        Context context = SdkState.getInstance().getContext();
        HeartbeatScheduler.stop(context);
        FloatManager.hide(true);
        SdkState.reset();
    }
}
