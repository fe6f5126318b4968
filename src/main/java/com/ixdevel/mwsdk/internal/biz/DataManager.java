/*
 * Holds shared session state: the game's event listeners, the latest role snapshot and the latest
 * order. attachBaseContext loads the developer properties from assets and hands them to
 * InternalConfig, so it must run before anything reads SDKParams or channel info. pay records the
 * order before delegating to ChannelDelegate, so SdkEventManager can read the price back when the
 * result arrives. init forgets role and order but keeps listeners, while clear forgets all three.
 */
package com.ixdevel.mwsdk.internal.biz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixdevel.mwsdk.ISdkEventListener;
import com.ixdevel.mwsdk.PayParams;
import com.ixdevel.mwsdk.UserExtraData;
import com.ixdevel.mwsdk.channel.ChannelDelegate;
import com.ixdevel.mwsdk.internal.SDKParams;
import com.ixdevel.mwsdk.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * 保存游戏的回调, 缓存角色和最近一笔订单
 */
public class DataManager {

    private static final String CONFIG_FILE = "ch_developer_config.properties";

    /**
     * Returned as is by getListeners, so SdkEventManager iterates this same list; adding one
     * listener twice delivers each event to it twice.
     */
    private final List<ISdkEventListener> listeners = new ArrayList<>();
    private UserExtraData roleInfo;
    private PayParams payParams;

    public void attachBaseContext(Context base) {
        Properties properties = new Properties();
        // try-with-resources closes the asset stream even when loading fails.
        try (InputStream in = base.getAssets().open(CONFIG_FILE)) {
            // Read as UTF-8 through a Reader, so Chinese values load correctly; Properties.load on
            // a raw InputStream would decode them as ISO-8859-1.
            properties.load(new InputStreamReader(in, "UTF-8"));
        } catch (IOException e) {
            // A missing or unreadable config file stops startup with an unchecked exception naming
            // the expected asset path.
            throw new RuntimeException("请检查assets/" + CONFIG_FILE, e);
        }
        // Each call gives InternalConfig fresh params and makes it discard its cached channel and
        // source info.
        InternalConfig.getInstance().attach(base, new SDKParams(properties));
    }

    /**
     * 新的会话开始: 丢掉上次的角色和订单
     */
    public void init() {
        roleInfo = null;
        payParams = null;
    }

    public void addListener(ISdkEventListener listener) {
        listeners.add(listener);
    }

    public List<ISdkEventListener> getListeners() {
        return listeners;
    }

    public void setRoleInfo(UserExtraData extraData) {
        roleInfo = extraData;
    }

    /**
     * 记下订单 (支付成功上报金额时用), 交给渠道支付插件
     */
    public void pay(PayParams payParams) {
        // Recorded before the channel call, so the price is available even if the plugin reports
        // its result inside pay; it is recorded even when the plugin lacks Pay support and nothing
        // is sent.
        this.payParams = payParams;
        ChannelDelegate.getInstance().pay(payParams);
    }

    public PayParams getPayParams() {
        return payParams;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogUtil.debugLog("onActivityResult requestCode:" + requestCode + ", resultCode:" + resultCode);
    }

    public void onRequestPermission(int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.debugLog("onRequestPermission requestCode:" + requestCode);
    }

    /**
     * Unlike init, this also removes every game listener, so later results reach nobody until
     * listeners are added again.
     */
    public void clear() {
        listeners.clear();
        roleInfo = null;
        payParams = null;
    }
}
