/*
 * Passes the base context to CHPlatform first, then creates the two plugin listeners and forwards
 * each Application callback to them in the order they were added. Android calls attachBaseContext
 * before onCreate, so the list is already filled when onCreate and configuration changes are
 * forwarded.
 */
package com.ixdevel.mwsdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.List;

/**
 * 中间件 Application: 先交给 CHPlatform 读取配置, 再转发给各插件
 */
public class CHApplication extends Application {

    private final List<IApplicationListener> listeners = new ArrayList<>();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before any plugin is created, so the platform has the base context ahead of every
        // plugin.
        CHPlatform.getInstance().onAppAttachBaseContext(this, base);
        listeners.add(new EnYiApplication());
        listeners.add(new TouTiaoApplication());
        for (IApplicationListener listener : listeners) {
            listener.onProxyAttachBaseContext(base);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        for (IApplicationListener listener : listeners) {
            listener.onProxyCreate();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (IApplicationListener listener : listeners) {
            listener.onProxyConfigurationChanged(newConfig);
        }
    }
}
