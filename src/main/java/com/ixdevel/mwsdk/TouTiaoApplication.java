/*
 * Starts the AppLog library when the application proxy is created. It uses TT_AppId and TT_Channel
 * from SDKParams and the Application stored in CHPlatform, so onAppAttachBaseContext must already
 * have run. The other hooks do nothing.
 */
package com.ixdevel.mwsdk;

import android.content.Context;
import android.content.res.Configuration;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.ixdevel.mwsdk.internal.SDKParams;
import com.ixdevel.mwsdk.internal.biz.InternalConfig;

public class TouTiaoApplication implements IApplicationListener {

    @Override
    public void onProxyCreate() {
        SDKParams lSDKParams = InternalConfig.getInstance().getSDKParams();
        InitConfig config = new InitConfig(lSDKParams.getString("TT_AppId"), lSDKParams.getString("TT_Channel"));
        // URI config 0, global logging and play tracking are all set before AppLog.init reads the
        // config.
        config.setUriConfig(0);
        AppLog.setEnableLog(true);
        config.setEnablePlay(true);
        AppLog.init(CHPlatform.getInstance().getApplication(), config);
    }

    @Override
    public void onProxyAttachBaseContext(Context base) {

    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {

    }
}
