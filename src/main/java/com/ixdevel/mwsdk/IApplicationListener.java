/*
 * Implemented by each plugin that CHApplication creates; attach arrives first, then create, then
 * any configuration changes.
 */
package com.ixdevel.mwsdk;

import android.content.Context;
import android.content.res.Configuration;

/**
 * 插件在 Application 中的回调, 由 CHApplication 转发
 */
public interface IApplicationListener {

    void onProxyCreate();

    void onProxyAttachBaseContext(Context base);

    void onProxyConfigurationChanged(Configuration newConfig);
}
