/*
 * Process-wide holder of configuration: the Context and developer SDKParams set by DataManager,
 * plus channel info and source info built on first request and then cached. attach resets both
 * caches, so they are rebuilt from the new params and context. getSourceInfo opens its XML asset
 * through the stored context, so it needs attach to have run first.
 */
package com.ixdevel.mwsdk.internal.biz;

import android.content.Context;

import com.ixdevel.mwsdk.ChannelInfo;
import com.ixdevel.mwsdk.internal.SDKParams;
import com.seldenix.moduel.init.SourceInfo;
import com.seldenix.util.SourceInfoParser;

import java.io.IOException;
import java.io.InputStream;

/**
 * 中间件配置: 开发者配置, 渠道信息, 来源信息
 */
public class InternalConfig {

    private static final String SOURCE_INFO_FILE = "XSDK/SourceInfo.xml";

    private static InternalConfig instance;
    private Context context;
    private SDKParams sdkParams;
    private ChannelInfo channelInfo;
    private SourceInfo sourceInfo;
    private int isSeaSDK;

    public static InternalConfig getInstance() {
        if (instance == null) {
            instance = new InternalConfig();
        }
        return instance;
    }

    /**
     * 由 DataManager 在 attachBaseContext 时设置
     */
    void attach(Context context, SDKParams sdkParams) {
        // Package-private, so only biz classes such as DataManager can replace the configuration;
        // clearing the caches makes the next getter rebuild from these params.
        this.context = context;
        this.sdkParams = sdkParams;
        this.channelInfo = null;
        this.sourceInfo = null;
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    public ChannelInfo getChannelInfo() {
        if (channelInfo == null) {
            channelInfo = ChannelInfo.create(sdkParams);
        }
        return channelInfo;
    }

    public SourceInfo getSourceInfo() {
        if (sourceInfo == null) {
            // The asset is opened only on the first call after attach; later calls return the
            // parsed object without reading the asset again.
            try (InputStream in = context.getAssets().open(SOURCE_INFO_FILE)) {
                sourceInfo = SourceInfoParser.parse(in);
            } catch (IOException e) {
                // An asset that is missing or cannot be parsed stops the caller with an unchecked
                // exception naming the expected path.
                throw new RuntimeException("请检查assets/" + SOURCE_INFO_FILE, e);
            }
        }
        return sourceInfo;
    }

    public void setIsSeaSDK(int isSeaSDK) {
        this.isSeaSDK = isSeaSDK;
    }
}
