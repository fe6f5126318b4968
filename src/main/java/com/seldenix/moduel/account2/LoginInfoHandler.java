/*
 * Turns a login response map into shared SDK state and, for some login types, a locally stored
 * account record. onSuccess reads the response fields. It rejects the result when the account
 * name, user id or token is empty. It then creates or updates the AccountRecord through UserStore,
 * fills the SdkState singleton and notifies the caller. An absent map and a rejected one both go
 * through onFailed, which logs the message and hands the code and message to the wrapped callback.
 */
package com.seldenix.moduel.account2;

import android.content.Context;
import android.text.TextUtils;

import com.seldenix.net.ResultCallback;
import com.seldenix.store.SdkState;
import com.seldenix.store.UserStore;
import com.seldenix.util.LogUtils;

import java.util.Map;

/**
 * Adapts a map result into a ResultCallback<String>; the caller learns only success or failure,
 * while the data itself lands in SdkState.
 */
class LoginInfoHandler implements ResultCallback<Map<String, String>> {

    /**
     * Decides how local storage is touched: 1 with a password creates or refreshes a record, and 0
     * only refreshes the token of an existing one.
     */
    private int loginType;
    private String accountName;
    /**
     * May be empty, in which case no record is created or given a new password.
     */
    private String password;
    private ResultCallback<String> callback;

    public LoginInfoHandler(int loginType, String accountName, String password, ResultCallback<String> callback) {
        this.loginType = loginType;
        this.accountName = accountName;
        this.password = password;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Map<String, String> map) {
        if (map != null) {
            String userId = map.get("userid");
            String token = map.get("token");
            String autoToken = map.get("auto_token");
            String isBindMobile = map.get("is_bind_mobile");
            String nickname = map.get("nickname");
            String userFlag = map.get("user_flag");
            String accountFace = map.get("accountface");
            String realNameFlag = map.get("auth_identity");
            String identityType = map.get("identity_type");
            // Keys missing from the map leave the matching fields null.
            UserInfo userAuth = new UserInfo();
            userAuth.phone = map.get("mobile");
            userAuth.gender = map.get("gender");
            userAuth.nick = map.get("nickname");
            userAuth.qq = map.get("kf_qq");
            userAuth.qqGroup = map.get("kf_qqgroup");
            userAuth.qqGroupKey = map.get("kf_group_key");
            userAuth.wechat = map.get("kf_wchat");
            userAuth.shopUrl = map.get("wapUrl");
            userAuth.giftUrl = map.get("giftUrl");

            // Checked before any store or state write, so a rejected response leaves UserStore and
            // SdkState untouched and reports code 0.
            if (TextUtils.isEmpty(accountName) || TextUtils.isEmpty(userId) || TextUtils.isEmpty(token)) {
                onFailed(0, "未知错误,接收参数失败(120)");
                return;
            }

            Context context = SdkState.getInstance().getContext();
            // Null when no record is saved under this account name.
            AccountRecord user = UserStore.loadUser(context, accountName);
            // Both operands check the same value, so this branch runs only for loginType 1 with a
            // non-empty password. It creates the local record or refreshes the existing one.
            if ((loginType == 1
                    || loginType == 1) && !TextUtils.isEmpty(password)) {
                if (user == null) {
                    AccountRecord localUser = new AccountRecord();
                    localUser.username = accountName;
                    localUser.password = password;
                    localUser.autoToken = autoToken;
                    UserStore.saveUser(context, localUser);
                } else {
                    user.password = password;
                    user.autoToken = autoToken;
                    UserStore.updateUser(context, user);
                }
            } else if (loginType == 0
                    && user != null) {
                // Only the token changes; the saved password stays as it was, and with no existing
                // record nothing is stored.
                user.autoToken = autoToken;
                UserStore.updateUser(context, user);
            }

            // Runs for every accepted response, whatever the login type, after the local record is
            // written.
            SdkState sdkState = SdkState.getInstance();
            sdkState.setLoginToken(token);
            sdkState.setUserAuth(userAuth);
            sdkState.setAccountName(accountName);
            sdkState.setUserId(userId);
            sdkState.setBindMobileFlag(isBindMobile);
            sdkState.setNickname(nickname);
            sdkState.setUserFlag(userFlag);
            sdkState.setAccountFace(accountFace);
            sdkState.setRealNameFlag(realNameFlag);
            sdkState.setIdentityType(identityType);
            if (callback != null) {
                // Success carries null; listeners read the login data from SdkState.
                callback.onSuccess(null);
            }
        } else {
            onFailed(0, "未知错误,接收参数失败(120)");
        }
    }

    @Override
    public void onFailed(int code, String msg) {
        // Every failure, including the internal rejections above, is logged before being passed
        // on.
        LogUtils.logDebug(AccountApi.TAG, "failed:" + msg);
        if (callback != null) {
            callback.onFailed(code, msg);
        }
    }
}
