// Stand-in for ByteDance AppLog: keeps what it is given so tests can read it; no network.
package com.bytedance.applog;

import android.content.Context;

public class AppLog {

    public static Context context;
    public static InitConfig initConfig;
    public static boolean enableLog;

    public static void setEnableLog(boolean enable) {
        enableLog = enable;
    }

    public static void init(Context ctx, InitConfig config) {
        context = ctx;
        initConfig = config;
    }
}
