/*
 * Implemented by the pay plugin; ChannelDelegate calls pay only after isSupportMethod(Pay) returns
 * true.
 */
package com.ixdevel.mwsdk.internal;

import com.ixdevel.mwsdk.CHMethod;
import com.ixdevel.mwsdk.PayParams;

/**
 * 支付插件
 */
public interface IPay {

    boolean isSupportMethod(CHMethod methodName);

    void pay(PayParams payParams);
}
