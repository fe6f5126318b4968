/*
 * Delivers results to two kinds of consumer: game listeners held in the shared DataManager receive
 * init, login, pay and exit results in registration order, and one optional
 * ActivityCallbackAdapter receives lifecycle events. Every lifecycle method does nothing while no
 * callback is set or after clear, and onBackPressed then returns false. A successful payment is
 * reported to the data plugin through ChannelDelegate, using the price DataManager recorded when
 * the order was placed, before any game listener is told of it.
 */
package com.ixdevel.mwsdk.internal;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ixdevel.mwsdk.ISdkEventListener;
import com.ixdevel.mwsdk.InitResult;
import com.ixdevel.mwsdk.LoginResult;
import com.ixdevel.mwsdk.PayParams;
import com.ixdevel.mwsdk.PayResult;
import com.ixdevel.mwsdk.channel.ChannelDelegate;
import com.ixdevel.mwsdk.internal.biz.DataManager;

/**
 * 生命周期交给渠道设置的 ActivityCallbackAdapter, 结果交给 DataManager 中游戏的回调
 */
public class SdkEventManager {

    /**
     * getListeners returns DataManager's live list, so listeners added after construction are seen
     * here without copying.
     */
    private final DataManager dataManager;
    /**
     * Holds at most one callback; setActivityCallback replaces the previous one rather than adding
     * to it.
     */
    private ActivityCallbackAdapter activityCallback;

    public SdkEventManager(DataManager dataManager) {
        this.dataManager = dataManager;
    }

    public void setActivityCallback(ActivityCallbackAdapter callback) {
        this.activityCallback = callback;
    }

    public void onInitResult(InitResult result) {
        // Walks the live list, so listeners must not be added to DataManager from inside these
        // callbacks.
        for (ISdkEventListener listener : dataManager.getListeners()) {
            listener.onInitResult(result);
        }
    }

    public void onLoginResult(LoginResult result) {
        for (ISdkEventListener listener : dataManager.getListeners()) {
            listener.onLoginResult(result);
        }
    }

    /**
     * 支付成功时把金额 (分) 上报给数据插件
     */
    public void onPayResult(PayResult result) {
        if (result.isSuccess()) {
            // A success result must follow a DataManager.pay call that is still recorded, since
            // DataManager.init and clear reset this to null.
            PayParams payParams = dataManager.getPayParams();
            Bundle params = new Bundle();
            // Converts yuan to fen: a price of 6 gives order_amt 600.
            params.putInt("order_amt", payParams.getPrice() * 100);
            // Reported before the loop below, so an exception thrown by a game listener cannot
            // skip the report.
            ChannelDelegate.getInstance().logEvent(ChannelDelegate.EVENT_PAY, params);
        }
        for (ISdkEventListener listener : dataManager.getListeners()) {
            listener.onPayResult(result);
        }
    }

    public void onExit() {
        for (ISdkEventListener listener : dataManager.getListeners()) {
            listener.onExit();
        }
    }

    public boolean onBackPressed() {
        // Short-circuits to false when no callback is set, so nothing reports the key as handled.
        return activityCallback != null && activityCallback.onBackPressed();
    }

    public void onCreate(Activity activity) {
        if (activityCallback != null) {
            activityCallback.onCreate(activity);
        }
    }

    public void onStart(Activity activity) {
        if (activityCallback != null) {
            activityCallback.onStart(activity);
        }
    }

    public void onPause(Activity activity) {
        if (activityCallback != null) {
            activityCallback.onPause(activity);
        }
    }

    public void onResume(Activity activity) {
        if (activityCallback != null) {
            activityCallback.onResume(activity);
        }
    }

    public void onNewIntent(Intent intent) {
        if (activityCallback != null) {
            activityCallback.onNewIntent(intent);
        }
    }

    public void onStop(Activity activity) {
        if (activityCallback != null) {
            activityCallback.onStop(activity);
        }
    }

    public void onDestroy(Activity activity) {
        if (activityCallback != null) {
            activityCallback.onDestroy(activity);
        }
    }

    public void onRestart(Activity activity) {
        if (activityCallback != null) {
            activityCallback.onRestart(activity);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (activityCallback != null) {
            activityCallback.onConfigurationChanged(newConfig);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (activityCallback != null) {
            activityCallback.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (activityCallback != null) {
            activityCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void clear() {
        // Drops only the lifecycle callback; game listeners live in DataManager and are removed by
        // its own clear.
        activityCallback = null;
    }
}
