/*
 * Holds middleware and channel settings that create reads once from SDKParams and exposes them
 * only through getters. With null params it returns an instance left at field defaults. Otherwise
 * it requires CH_VERSION to match the built-in version.
 */
package com.ixdevel.mwsdk;

import android.text.TextUtils;

import com.ixdevel.mwsdk.internal.SDKParams;

/**
 * <p>渠道信息对象，保存渠道信息</p>
 */
public class ChannelInfo {

    private ChannelInfo() {
    }

    public static ChannelInfo create(SDKParams params) {
        if (params == null) {
            return new ChannelInfo();
        } else {
            ChannelInfo channelInfo = new ChannelInfo();
            channelInfo.appId = params.getInt("CH_APPID");
            channelInfo.appKey = params.getString("CH_APPKEY");
            channelInfo.authUrl = params.getString("CH_AUTH_URL");
            String chSdkVersionCode = params.getString("CH_VERSION");
            // CH_VERSION from the config must equal the fixed version field, 1003004. A configured
            // 1003003 stops creation with a RuntimeException that names the expected version.
            if (!chSdkVersionCode.equals(channelInfo.version)){
                throw new RuntimeException(String.format("请检查assets/ch_developer_config.properties 中的 'CH_VERSION' 是否和当前接入版本一致,当前版本为: %s", channelInfo.version));
            }
            channelInfo.sdkVersion = params.getString("CH_SDK_LOGIC_VERSION_CODE");
            channelInfo.channelId = params.getInt("CH_CHANNEL_ID");
            channelInfo.channelName = params.getString("CH_CHANNEL_NAME");
            channelInfo.channelApplyId = params.getString("CH_CHANNEL_APPLY_ID");
            channelInfo.mod = params.getInt("CH_MOD");
            channelInfo.batchNumber = params.getString("CH_BATCH_NUMBER");
            return channelInfo;
        }
    }

    // 中间件相关信息
    private int appId;
    private String appKey;
    /**
     * Fixed in code and only compared against CH_VERSION; create never overwrites it.
     */
    private String version = "1003004";
    private String sdkVersion;
    private String authUrl;

    // 渠道相关信息
    private int channelId;
    private String channelName;
    private String channelApplyId;
    private String batchNumber;
    private int mod;


    public boolean isAutch() {
        // True only when CH_AUTH_URL gave a non-empty string. It is false for an instance created
        // from null params, since authUrl stays null.
        return !TextUtils.isEmpty(authUrl);
    }

    public String getAuthUrl() {
        return authUrl;
    }

    public int getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getVersion() {
        return version;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public int getMod() {
        return mod;
    }

    public String getChannelApplyId() {
        return channelApplyId;
    }

    public String getBatchNumber() {
        return batchNumber;
    }

    @Override
    public String toString() {
        return String.format("中间键信息_appId:%s, appKey:%s, version:%s;  渠道sdk信息_channelName:%s, channelId:%s, sdkVersion:%s, channelApplyId:%s, mod:%s", appId, appKey, version, channelName, channelId, sdkVersion, channelApplyId, mod);
    }
}
