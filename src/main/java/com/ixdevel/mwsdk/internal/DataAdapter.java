/*
 * Base for the data plugin ChannelDelegate uses; it supports nothing by default, so logEvent skips
 * both register and pay until a subclass answers true.
 */
package com.ixdevel.mwsdk.internal;

import com.ixdevel.mwsdk.CHMethod;

import org.json.JSONObject;

/**
 * 数据上报插件, 插件只重写它支持的方法
 */
public abstract class DataAdapter {

    public boolean isSupportMethod(CHMethod methodName) {
        return false;
    }

    public void register() {
    }

    public void pay(JSONObject payParams) {
    }
}
