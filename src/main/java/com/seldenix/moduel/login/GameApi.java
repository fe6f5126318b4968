/*
 * Builds and sends the login module's server requests: role level, heartbeat, enter game and token
 * refresh. Each method fills a RequestParams with a path and shared auth, role or device fields,
 * then sends it through ApiRequest.requestMap. It adapts the map response into a
 * ResultCallback<String> whose success value is always null. enterGame writes the returned payment
 * fields into the SdkState singleton and starts HeartbeatScheduler. Both token-refresh variants
 * store a new login token in SdkState. refreshTokenSync is the one blocking call, returning a
 * boolean instead of using a callback.
 */
package com.seldenix.moduel.login;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.seldenix.net.ApiRequest;
import com.seldenix.net.ResultCallback;
import com.seldenix.net.RequestParams;
import com.seldenix.net.SyncResult;
import com.seldenix.moduel.account2.AccountRecord;
import com.seldenix.moduel.analytics.TrackingHelper;
import com.seldenix.store.SdkState;
import com.seldenix.store.UserStore;
import com.seldenix.util.DeviceInfo;
import com.seldenix.util.LogUtils;
import com.seldenix.util.NetworkUtils;
import com.seldenix.util.Validator;

import org.json.JSONObject;

import java.util.Map;

public class GameApi {
    static final String TAG = GameApi.class.getSimpleName();

    /**
     * 游戏设置角色信息
     */
    public static void sendRoleLevel(final ResultCallback<String> callback) {
        // The response map is ignored; any server success becomes onSuccess(null).
        RequestParams params = new RequestParams();
        params.setPassportUrl("game/roleLevel");
        params.addAuthParams();
        params.addPlatformParam();
        params.addRoleInfo();

        ApiRequest.requestMap(params, new ResultCallback<Map<String, String>>(){
            @Override
            public void onSuccess(Map<String, String> data) {
                LogUtils.logDebug("");
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onFailed(int code, String message) {
                if (callback != null) {
                    callback.onFailed(code, message);
                }
            }
        });
    }

    /**
     * 发送心跳
     */
    public static void sendHeartbeat(final boolean isNeedTokenRefresh){
        final SdkState state = SdkState.getInstance();
        RequestParams params = new RequestParams();
        // Fire-and-forget: this method takes no callback and reports nothing to its caller.
        params.setPassportUrl("stat/gameHeart");
        params.addAuthParams();
        params.addRoleInfo();
        params.addDeviceNo();
        params.putParam("", state.getAccountName());
        params.putParam("", Build.MODEL);
        params.putParam("", DeviceInfo.getDeviceId(state.getContext()));
        params.putParam("", NetworkUtils.getNetworkType(state.getContext()));

        ApiRequest.requestMap(params, new ResultCallback<Map<String, String>>(){

            @Override
            public void onSuccess(Map<String, String> data) {
                LogUtils.logDebug(TAG, "post_success");

                // Token refresh goes through TokenManager so its 10-second throttle applies; the
                // null callback discards the outcome.
                if (isNeedTokenRefresh) {
                    //通过sdk/refreshToken刷新token
                    TokenManager.refreshToken(null);
                }
            }

            // A failed heartbeat is silently dropped; the next alarm still fires because
            // HeartbeatReceiver reschedules before the request completes.
            @Override
            public void onFailed(int code, String message) {

            }
        });
    }

    /**
     * 发送进入游戏请求
     */
    public static void enterGame(final ResultCallback<String> callback) {
        final Context ctx = SdkState.getInstance().getContext();
        RequestParams params = new RequestParams();
        params.setTimeout(10000);
        params.setPassportUrl("game/enterGame");
        params.addAuthParams();
        params.addRoleInfo();
        params.addSourceInfo(true, false);
        params.addDeviceNo();
        params.addDeviceIds();
        params.addExtra();
        params.addPlatformParam();
        params.putParam("", NetworkUtils.getNetworkType(ctx));
        params.putParam("", DeviceInfo.getDeviceId(ctx));
        params.putParam("", Build.MODEL);
        params.putIntParam("", Build.VERSION.SDK_INT);
        params.putParam("mac", SdkState.getInstance().getMac());

        ApiRequest.requestMap(params, new ResultCallback<Map<String, String>>(){

            @Override
            public void onSuccess(Map<String, String> data) {
                // A null map, or one lacking server_id or role_id, falls through to onFailed(0,
                // "") below even though the request itself succeeded.
                if (data != null) {
                    String is_create_role = data.get("is_create_role");
                    String server_id = data.get("server_id");
                    String pay_sort = data.get("pay_sort");
                    String role_id = data.get("role_id");
                    String session_id = data.get("session_id");
                    String pay_identity_type = data.get("pay_identity_type");

                    // The event is tracked only when is_create_role is exactly "1".
                    if ("1".equals(is_create_role)) {
                        TrackingHelper.trackEvent("event_1");
                    }

                    if (!TextUtils.isEmpty(server_id) && !TextUtils.isEmpty(role_id)) {
                        // A missing session_id is replaced with the current epoch seconds, for
                        // example 1234567890123 ms becoming "1234567890".
                        if(TextUtils.isEmpty(session_id)){
                            session_id = String.valueOf(System.currentTimeMillis() / 1000L);
                        }
                        // An existing PayConfig is reused and only these four fields are
                        // overwritten, keeping any others it already held.
                        PayConfig payConfig = SdkState.getInstance().getPayConfig();
                        if (payConfig == null) {
                            payConfig = new PayConfig();
                        }

                        payConfig.serverId = server_id;
                        payConfig.typeJson = pay_sort;
                        payConfig.roleId = role_id;
                        payConfig.sessionId = session_id;
                        SdkState.getInstance().setPayConfig(payConfig);
                        SdkState.getInstance().setPayIdentityType(pay_identity_type);

                        // The caller is notified before the heartbeat starts, so heartbeats begin
                        // only after a fully successful enter-game response.
                        if (callback != null) {
                            callback.onSuccess(null);
                        }

                        //start heart beat
                        HeartbeatScheduler.start(SdkState.getInstance().getContext());
                        return;
                    }
                }
                if (callback != null) {
                    callback.onFailed(0, "");
                }
            }

            @Override
            public void onFailed(int code, String message) {
                if (callback != null) {
                    callback.onFailed(code, message);
                }
            }
        });


    }

    //通过sdk/refreshToken刷新token
    public static void refreshToken(final ResultCallback<String> callback) {
        // The request is keyed by the current SdkState account name, and stored credentials are
        // looked up under that same name.
        final SdkState state = SdkState.getInstance();
        String accountName = state.getAccountName();
        RequestParams params = new RequestParams();
        params.setPassportUrl("sdk/refreshToken");
        // The account type is 2 when Validator treats the name as a phone number, and 1 otherwise.
        params.putIntParam("", Validator.isPhone(accountName)?2:1);
        params.putParam("", accountName);

        String savedPassword = null;
        String userToken = null;
        // With no stored record, both credential values are sent as null.
        AccountRecord record = UserStore.loadUser(state.getContext(), accountName);
        if (record != null) {
            userToken = record.autoToken;
            savedPassword = record.password;
        }
        params.putParam("", savedPassword);
        params.putParam("", userToken);

        ApiRequest.requestMap(params, new ResultCallback<Map<String, String>>(){

            @Override
            public void onSuccess(Map<String, String> data) {
                LogUtils.logError(TAG, "TokenRefresh success");
                // Success requires a non-empty "token"; a successful response without one is
                // reported as onFailed(0, "").
                if (data != null) {
                    String token = data.get("token");
                    if (!TextUtils.isEmpty(token)) {
                        SdkState.getInstance().setLoginToken(token);

                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                        return;
                    }
                }
                if (callback != null) {
                    callback.onFailed(0, "");
                }
            }

            @Override
            public void onFailed(int code, String message) {
                LogUtils.logError(TAG, "TokenRefresh fail："+message);
                if (callback != null) {
                    callback.onFailed(code, message);
                }
            }
        });
    }

    //通过sdk/refreshToken刷新token
    public static boolean refreshTokenSync() {
        // Performs the same request as refreshToken but blocks until ApiRequest.requestSync
        // returns.
        final SdkState state = SdkState.getInstance();
        String accountName = state.getAccountName();
        RequestParams params = new RequestParams();
        params.setPassportUrl("sdk/refreshToken");
        params.putIntParam("", Validator.isPhone(accountName)?2:1);
        params.putParam("", accountName);

        String savedPassword = null;
        String userToken = null;
        AccountRecord record = UserStore.loadUser(state.getContext(), accountName);
        if (record != null) {
            userToken = record.autoToken;
            savedPassword = record.password;
        }
        params.putParam("", savedPassword);
        params.putParam("", userToken);

        SyncResult sr = ApiRequest.requestSync(params);
        if (sr.isSuccess()) {
            JSONObject result = (JSONObject) sr.data;
            if(result != null){
                // optString defaults to "", so a missing token yields false rather than an
                // exception; the cast assumes sr.data holds a JSONObject.
                String token = result.optString("token","");
                if (!TextUtils.isEmpty(token)) {
                    SdkState.getInstance().setLoginToken(token);
                    return true;
                }
            }
        }
        return false;
    }

}
