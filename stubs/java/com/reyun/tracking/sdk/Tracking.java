// Stand-in for the Reyun tracking SDK: records each call as text in a list tests can read; no network.
package com.reyun.tracking.sdk;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Tracking {

    public static Context context;
    // e.g. "init:ry-1001:_default_", "login:name", "payment:N1:alipay:CNY:6.0", "exit"
    public static final List<String> events = new CopyOnWriteArrayList<String>();

    public static void initWithKeyAndChannelId(Context ctx, String appKey, String channelId) {
        context = ctx;
        events.add("init:" + appKey + ":" + channelId);
    }

    public static void setLoginSuccessBusiness(String accountId) {
        events.add("login:" + accountId);
    }

    public static void setRegisterWithAccountID(String accountId) {
        events.add("register:" + accountId);
    }

    public static void setOrder(String orderId, String currencyType, float currencyAmount) {
        events.add("order:" + orderId + ":" + currencyType + ":" + currencyAmount);
    }

    public static void setEvent(String eventName) {
        events.add("event:" + eventName);
    }

    public static void setPayment(String transactionId, String paymentType, String currencyType,
            float currencyAmount) {
        events.add("payment:" + transactionId + ":" + paymentType + ":" + currencyType + ":" + currencyAmount);
    }

    public static void exitSdk() {
        events.add("exit");
    }
}
