/*
 * Lazily created singleton whose init builds the ChannelInfo through InternalConfig and logs it.
 * Since the info is built on first request, any error raised while creating it surfaces from this
 * call. It should run after DataManager.attachBaseContext has given InternalConfig its params.
 */
package com.ixdevel.mwsdk.channel;

import com.ixdevel.mwsdk.ChannelInfo;
import com.ixdevel.mwsdk.internal.biz.InternalConfig;
import com.ixdevel.mwsdk.utils.LogUtil;

/**
 * 启动时读取渠道信息: CH_VERSION 与接入版本不一致时在此处失败
 */
public class SdkInitializer {

    private static SdkInitializer instance;

    public static SdkInitializer getInstance() {
        if (instance == null) {
            instance = new SdkInitializer();
        }
        return instance;
    }

    public void init() {
        ChannelInfo channelInfo = InternalConfig.getInstance().getChannelInfo();
        LogUtil.debugLog("SdkInitializer init, " + channelInfo);
    }
}
