/*
 * Routes middleware calls to three channel plugins created together in init: a user plugin, a pay
 * plugin and a data plugin. Each action method first asks the matching plugin whether it supports
 * the CHMethod and does nothing when it does not. init must run after CHPlatform holds an Activity
 * and before any other call, because the plugin fields stay null until then. DataManager calls pay
 * when the game pays, and SdkEventManager calls logEvent after a successful payment.
 */
package com.ixdevel.mwsdk.channel;

import android.app.Activity;
import android.os.Bundle;

import com.ixdevel.mwsdk.CHMethod;
import com.ixdevel.mwsdk.CHPlatform;
import com.ixdevel.mwsdk.EnYiPay;
import com.ixdevel.mwsdk.EnYiUser;
import com.ixdevel.mwsdk.PayParams;
import com.ixdevel.mwsdk.TouTiaoData;
import com.ixdevel.mwsdk.UserExtraData;
import com.ixdevel.mwsdk.internal.DataAdapter;
import com.ixdevel.mwsdk.internal.IPay;
import com.ixdevel.mwsdk.internal.UserAdapter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把调用交给带有该 CHMethod 的插件: 用户插件, 支付插件 (Pay), 数据插件 (REGISTER)
 */
public class ChannelDelegate {

    // logEvent 的事件名: "register" -> 数据插件 register(); "pay" -> 数据插件 pay(bundle 转成 JSON, order_amt 单位为分)
    public static final String EVENT_REGISTER = "register";
    public static final String EVENT_PAY = "pay";

    /**
     * Created lazily on the first getInstance call and kept for the rest of the process.
     */
    private static ChannelDelegate instance;
    private UserAdapter user;
    private IPay pay;
    private DataAdapter data;

    public static ChannelDelegate getInstance() {
        if (instance == null) {
            instance = new ChannelDelegate();
        }
        return instance;
    }

    public void init() {
        // Takes its Activity from CHPlatform, so CHPlatform must already hold one; each init call
        // replaces all three plugins with new instances.
        Activity activity = CHPlatform.getInstance().getContext();
        user = new EnYiUser(activity);
        pay = new EnYiPay(activity);
        data = new TouTiaoData(activity);
    }

    /**
     * Pay goes to the pay plugin and REGISTER to the data plugin; every other method is asked of
     * the user plugin, e.g. isSupportMethod(Exit) returns user.isSupportMethod(Exit).
     */
    public boolean isSupportMethod(CHMethod method) {
        switch (method) {
            case Pay:
                return pay.isSupportMethod(method);
            case REGISTER:
                return data.isSupportMethod(method);
            default:
                return user.isSupportMethod(method);
        }
    }

    public void login() {
        if (user.isSupportMethod(CHMethod.Login)) {
            user.login();
        }
    }

    public void logout() {
        if (user.isSupportMethod(CHMethod.Logout)) {
            user.logout();
        }
    }

    public void switchLogin() {
        if (user.isSupportMethod(CHMethod.SwitchLogin)) {
            user.switchLogin();
        }
    }

    public void exit() {
        if (user.isSupportMethod(CHMethod.Exit)) {
            user.exit();
        }
    }

    public void setRoleInfo(UserExtraData extraData) {
        if (user.isSupportMethod(CHMethod.SetRoleInfo)) {
            user.setRoleInfo(extraData);
        }
    }

    public void pay(PayParams payParams) {
        if (pay.isSupportMethod(CHMethod.Pay)) {
            pay.pay(payParams);
        }
    }

    public void logEvent(String eventName, Bundle params) {
        // The register event needs REGISTER support from the data plugin; the pay event is gated
        // on the data plugin answering true for CHMethod.Pay, not on the pay plugin. Any other
        // event name is ignored.
        if (EVENT_REGISTER.equals(eventName) && data.isSupportMethod(CHMethod.REGISTER)) {
            data.register();
        } else if (EVENT_PAY.equals(eventName) && data.isSupportMethod(CHMethod.Pay)) {
            // Copies each Bundle entry into the JSON object under the same key, e.g. order_amt 600
            // becomes {"order_amt":600}; params must not be null for the pay event.
            JSONObject json = new JSONObject();
            try {
                for (String key : params.keySet()) {
                    json.put(key, params.get(key));
                }
            } catch (JSONException e) {
                // JSONObject.put throws JSONException for values it cannot store, such as NaN
                // doubles; the caller sees it as an unchecked IllegalArgumentException.
                throw new IllegalArgumentException(e);
            }
            data.pay(json);
        }
    }
}
