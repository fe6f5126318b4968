// Stand-in for ByteDance AppLog's InitConfig: holds the aid and channel it is given so tests can read them.
package com.bytedance.applog;

public class InitConfig {

    public final String aid;
    public final String channel;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
    }

    public void setEnablePlay(boolean enablePlay) {
    }
}
