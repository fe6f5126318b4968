/*
 * Acts as the single entry point the game calls. One lazily created instance owns a DataManager
 * and a SdkEventManager built on it. User actions such as login, logout, switch and exit go to the
 * ChannelDelegate singleton, payments go to the DataManager, and role data goes to both. Activity
 * lifecycle, configuration, result and permission callbacks go to the SdkEventManager, and results
 * and permissions also go to the DataManager. The expected order is onAppAttachBaseContext from
 * the Application, then init with the game Activity, because getApplication and getContext return
 * null until those calls store them.
 */
package com.ixdevel.mwsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ixdevel.mwsdk.channel.ChannelDelegate;
import com.ixdevel.mwsdk.channel.SdkInitializer;
import com.ixdevel.mwsdk.internal.SdkEventManager;
import com.ixdevel.mwsdk.internal.biz.DataManager;
import com.ixdevel.mwsdk.internal.biz.InternalConfig;
import com.ixdevel.mwsdk.utils.LogUtil;
import com.seldenix.moduel.init.SourceInfo;

public class CHPlatform {

    private static final String TAG = "CHPlatform";

    /**
     * Set on the first getInstance call and reused afterwards.
     */
    private static CHPlatform instance = null;
    private DataManager dataMgr = null;
    /**
     * The Activity given to init; EnYiSdk reads it through getContext for every XSdk call.
     */
    private Activity context = null;
    /**
     * Stored by onAppAttachBaseContext; EnYiApplication and TouTiaoApplication read it through
     * getApplication.
     */
    private Application application = null;
    private SdkEventManager sdkEventManager = null;

    private CHPlatform() {
        // The event manager is built on this same DataManager, so the DataManager must be created
        // first and both share one data store.
        dataMgr = new DataManager();
        sdkEventManager = new SdkEventManager(dataMgr);
    }

    public static CHPlatform getInstance() {
        if (instance == null) {
            instance = new CHPlatform();
        }
        return instance;
    }

    public void onAppAttachBaseContext(Application application, Context base) {
        // Must run from the Application's attachBaseContext before anything calls getApplication,
        // which returns null until then.
        this.application = application;
        dataMgr.attachBaseContext(base);
    }

    /**
     * 返回上下文对像
     */
    public Activity getContext() {
        return context;
    }

    public Application getApplication() {
        return application;
    }

    /**
     * 取得渠道信息
     */
    public ChannelInfo getChannelInfo() {
        return InternalConfig.getInstance().getChannelInfo();
    }

    public SdkEventManager getSdkEventManager() {
        return sdkEventManager;
    }

    /**
     * 返回来源信息
     */
    public SourceInfo getSouceInfo() {
        return InternalConfig.getInstance().getSourceInfo();
    }

    /**
     * 设置回调接口
     */
    public void setSDKListener(ISdkEventListener listener) {
        // The listener is registered with the shared DataManager, not with the channel.
        dataMgr.addListener(listener);
    }

    /**
     * sdk初始化
     *
     * @param context Activity的上下文
     */
    public void init(Activity context) {
        // 赋值上下文
        this.context = context;
        // 初始化各管理对象
        dataMgr.init();
        // The channel delegate starts after the DataManager and before SdkInitializer. The context
        // is already stored because channel classes such as EnYiSdk fetch it through getContext.
        ChannelDelegate.getInstance().init();
        SdkInitializer.getInstance().init();
    }

    public void login(Activity context) {
        // The Activity argument is not used; the channel works with the one stored by init.
        ChannelDelegate.getInstance().login();
    }

    /**
     * 设置角色信息
     *
     * @param extraData
     */
    public void setRoleInfo(UserExtraData extraData) {
        // extraData must be non-null, because toString is called on it before it is cached or
        // forwarded.
        LogUtil.debugLog("UserExtraData : " + extraData.toString());
        // 缓存一份
        dataMgr.setRoleInfo(extraData);
        // The channel receives the same object after caching. In EnYiUser, only data types 2 and 3
        // lead to an XSdk call.
        ChannelDelegate.getInstance().setRoleInfo(extraData);
    }

    public void pay(PayParams payParams) {
        // payParams must be non-null because of this log line; the payment then goes to the
        // DataManager rather than to ChannelDelegate.
        LogUtil.debugLog("payParams : " + payParams.toString());
        dataMgr.pay(payParams);
    }

    public void logout() {
        ChannelDelegate.getInstance().logout();
    }

    public void switchLogin() {
        ChannelDelegate.getInstance().switchLogin();
    }

    /**
     * The channel exit flow runs only when channelExit is true and the channel supports Exit.
     * Otherwise resources are released at once, with no channel dialog.
     */
    public void exit(boolean channelExit) {
        if (channelExit && isSupportMethod(CHMethod.Exit)) {
            ChannelDelegate.getInstance().exit();
        } else {
            release();
        }
    }

    /**
     * 是否支持该接口
     *
     * @param methodName 方法名
     * @return true:有, false:没有
     */
    public boolean isSupportMethod(CHMethod methodName) {
        return ChannelDelegate.getInstance().isSupportMethod(methodName);
    }

    public void logEvent(String eventName, Bundle params) {
        ChannelDelegate.getInstance().logEvent(eventName, params);
    }

    /**
     * 处理Activity回调结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The event manager sees the result before the DataManager. EnYiSdk's registered callback
        // passes it on to XSdk's pay status handling.
        sdkEventManager.onActivityResult(activity, requestCode, resultCode, data);
        dataMgr.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void switchRMBModel() {
        // Only sets InternalConfig's sea SDK flag to 1; nothing else changes here.
        InternalConfig.getInstance().setIsSeaSDK(1);
    }

    public boolean onBackPressed() {
        return sdkEventManager.onBackPressed();
    }

    // ---------------------------------------游戏生命周期方法-----------------------------
    public void onCreate(Activity activity) {
        sdkEventManager.onCreate(activity);
    }

    public void onStart(Activity activity) {
        sdkEventManager.onStart(activity);
    }

    public void onPause(Activity activity) {
        sdkEventManager.onPause(activity);
    }


    public void onResume(Activity activity) {
        sdkEventManager.onResume(activity);
    }

    public void onNewIntent(Intent intent) {
        sdkEventManager.onNewIntent(intent);
    }

    public void onStop(Activity activity) {
        sdkEventManager.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        sdkEventManager.onDestroy(activity);
    }

    public void onRestart(Activity activity) {
        sdkEventManager.onRestart(activity);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        sdkEventManager.onConfigurationChanged(newConfig);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        sdkEventManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Same order as onActivityResult: the event manager first, then the DataManager.
        dataMgr.onRequestPermission(requestCode, permissions, grantResults);
    }

    public void release() {
        // Clears the DataManager before the event manager. exit(false), and exit on a channel
        // without Exit support, come straight here.
        dataMgr.clear();
        sdkEventManager.clear();
    }
}
