// Stand-in for ByteDance AppLog: keeps the context and config of init so tests can read them; no network.
package com.bytedance.applog;

import android.content.Context;

public class AppLog {

    public static Context context;
    public static InitConfig initConfig;

    public static void setEnableLog(boolean enable) {
    }

    public static void init(Context ctx, InitConfig config) {
        context = ctx;
        initConfig = config;
    }
}
