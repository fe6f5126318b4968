/*
 * Static entry point for the host game, where each call forwards to a module: launch init, login
 * screen, exit dialog, pay dialog or enter-game manager. Several entry points first make sure the
 * shared SdkState is set up from the given activity. Role fields from enterGame and updateLevel
 * are written into SdkState's PayConfig, which RequestParams later reads back for role and session
 * keys. The class cannot be instantiated, and its only own state is the pay callback URL.
 */
package com.seldenix.api;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.jalrevo.FloatManager;
import com.seldenix.net.ResultCallback;
import com.seldenix.ui.widget.ToastUtil;
import com.seldenix.moduel.account2.LoginLauncher;
import com.seldenix.moduel.analytics.TrackingHelper;
import com.seldenix.moduel.init.LaunchInitTask;
import com.seldenix.moduel.init.SwitchAccountTask;
import com.seldenix.moduel.login.EnterGameManager;
import com.seldenix.moduel.login.PayConfig;
import com.seldenix.moduel.pay.OrderInfo;
import com.seldenix.moduel.pay.PayCallbackDispatcher;
import com.seldenix.moduel.pay.PayDialog;
import com.seldenix.moduel.session.ExitDialog;
import com.seldenix.moduel.session.SessionLogout;
import com.seldenix.store.SdkState;
import com.seldenix.util.NetworkUtils;

public class XSdk {

    public static final int LANDSCAPE = 2;

    public static final int PORTRAIT = 1;

    /**
     * Throws so no instance can be made, even through reflection; every member is static.
     */
    private XSdk() {
        throw new XException();
    }

    public static void attachApplicationContext(Application application) {
        TrackingHelper.initialize(application);
    }

    /**
     * A null activity is rejected with XException before anything else; the other arguments go to
     * LaunchInitTask unchecked.
     */
    public static void init(Activity activity, int orientation, Runnable callback) {
        if (activity == null)
            throw new XException("Argument 'activity' in Methed 'sdk.init' can't be null !!!");
        // Being offline only shows a toast; the launch task still starts.
        if (!NetworkUtils.isConnected(activity))
            ToastUtil.show(activity, "请检查当前的网络");
        LaunchInitTask.start(activity, orientation, callback);
    }

    public static void switchAccount(Activity activity, SwitchAccountCallBack switchCallBack) {
        // The local data is cleared before SwitchAccountTask starts, not after.
        SessionLogout.clearLocalData();
        SwitchAccountTask.start(activity, switchCallBack);
    }

    public static void login(Activity activity, LoginCallBack loginCallBack, boolean autoAllowed) {
        SdkState.initIfNeeded(activity);
        LoginLauncher.show(activity, loginCallBack, autoAllowed);
    }

    /**
     * The dialog's success and failure paths both end in notifyExit, so local data is cleared and
     * the exit is tracked whatever the dialog reports; a null exitCallBack only skips the final
     * exit notice.
     */
    public static void handleBackAction(Activity activity, final ExitCallBack exitCallBack) {
        SdkState.initIfNeeded(activity);
        (new ExitDialog(activity, new ResultCallback<String>() {

            @Override
            public void onSuccess(String result) {
                notifyExit();
            }

            @Override
            public void onFailed(int code, String msg) {
                notifyExit();
            }

            private void notifyExit() {
                SessionLogout.clearLocalData();
                TrackingHelper.trackExit();
                if (callBack != null) {
                    callBack.exit();
                }
            }

            // Copy of the outer parameter held by the anonymous callback; it is set at
            // construction and read only in notifyExit.
            private final ExitCallBack callBack = exitCallBack;

        })).show();
    }

    public static void onlinePay(Activity activity, String productCode, float amount, int moneyAmount, String productName, String gameExtra, PayCallBack payCallBack) {
        SdkState.initIfNeeded(activity);
        // The primary mode together with its callback; this is set before the dialog, so the
        // callback is in place before any result.
        PayCallbackDispatcher.setMode(PayCallbackDispatcher.TYPE_PRIMARY);
        PayCallbackDispatcher.setPrimaryCallBack(payCallBack);
        // Each call builds a fresh OrderInfo; moneyAmount is stored as gameMoney, while amount
        // keeps its float value.
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.productCode = productCode;
        orderInfo.amount = amount;
        orderInfo.gameMoney = moneyAmount;
        orderInfo.productName = productName;
        orderInfo.gameExtra = gameExtra;
        new PayDialog(activity, orderInfo).showDialog();
    }

    public static void enterGame(Activity activity, String serverNo, String serverName, String playerNo, String playerName, int levelValue, EnterGameCallBack enterGameCallBack) {
        // Stored role info is updated in place when present, so fields not set here, such as
        // roleId, sessionId and seed, keep their earlier values; otherwise a new PayConfig is
        // created.
        PayConfig roleInfo = SdkState.getInstance().getPayConfig();
        if (roleInfo == null)
            roleInfo = new PayConfig();
        roleInfo.serverNo = serverNo;
        roleInfo.serverName = serverName;
        roleInfo.playerNo = playerNo;
        roleInfo.playerName = playerName;
        // Level is kept as text, so 12 becomes "12", which addRoleInfo later sends as rl.
        roleInfo.level = String.valueOf(levelValue);
        SdkState.getInstance().setPayConfig(roleInfo);
        EnterGameManager.enterGame(activity, enterGameCallBack, false);
    }

    public static void setPayCallbackUrl(String callbackUrl) {
        // Null or empty input is ignored and the earlier URL is kept; until a non-empty URL is
        // set, the getter returns null.
        if (!TextUtils.isEmpty(callbackUrl))
            payCallbackUrl = callbackUrl;
    }

    public static String getPayCallbackUrl() {
        return payCallbackUrl;
    }

    /**
     * Only playerName and level change; server and player numbers set by enterGame are kept, and
     * without stored role info they stay unset.
     */
    public static void updateLevel(String playerName, int levelValue, UpdateRoleCallBack updateRoleCallBack) {
        PayConfig roleInfo = SdkState.getInstance().getPayConfig();
        if (roleInfo == null)
            roleInfo = new PayConfig();
        roleInfo.playerName = playerName;
        roleInfo.level = String.valueOf(levelValue);
        SdkState.getInstance().setPayConfig(roleInfo);
        EnterGameManager.updateRole(updateRoleCallBack);
    }

    /**
     * 应用办了支付后返回的callback
     *
     * @param activity    当前窗口
     * @param intent      回调参数
     * @param requestCode 请求代码
     * @param resultCode  结果代码
     */
    public static void handleCHPayStatus(Activity activity, Intent intent, int requestCode, int resultCode) {
        SdkState.initIfNeeded(activity);
        if (intent == null || intent.getExtras() == null) {
            // Can Not get payment status
            return;
        }
    }

    /**
     * *This should be called when the activity's
     * {@link android.content.res.Configuration} changed.
     *
     * @param activity current active activity
     */
    public static void orientationChanged(Activity activity) {
        SdkState.initIfNeeded(activity);
        // Forwards only while the float view is showing; otherwise a configuration change does
        // nothing beyond the SdkState check.
        if (FloatManager.isShowing()) {
            FloatManager.onScreenChanged(activity);
        }
    }

    /**
     * @return id from initializing
     */
    public static int getAppId() {
        return SdkState.getInstance().getAppId();
    }

    /**
     * @return the key from initializing
     */
    public static String getAppKey() {
        return SdkState.getInstance().getAppKey();
    }

    private static String payCallbackUrl;
}
