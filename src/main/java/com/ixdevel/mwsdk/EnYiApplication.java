/*
 * Application proxy hook that gives XSdk the Application stored by CHPlatform once the base
 * context is attached; the other two hooks do nothing.
 */
package com.ixdevel.mwsdk;

import android.content.Context;
import android.content.res.Configuration;

import com.seldenix.api.XSdk;

public class EnYiApplication implements IApplicationListener {

    @Override
    public void onProxyCreate() {

    }

    @Override
    public void onProxyAttachBaseContext(Context base) {
        XSdk.attachApplicationContext(CHPlatform.getInstance().getApplication());
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {

    }
}
