/*
 * Receives the heartbeat alarm broadcast, sends one heartbeat per alarm and schedules the next. It
 * is kept as a single instance so HeartbeatScheduler can unregister it.
 */
package com.seldenix.moduel.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.seldenix.util.LogUtils;

/**
 * broadcast received when heartbeat
 *
 */
class HeartbeatReceiver extends BroadcastReceiver {

    /**
     * Cleared by HeartbeatScheduler.stop, so the next start creates a fresh receiver whose
     * beatCount starts at 0.
     */
    private static HeartbeatReceiver instance;
    private int beatCount = 0;

    /**
     * With init false it never creates an instance, letting stop detect that nothing is
     * registered.
     */
    public static synchronized HeartbeatReceiver getInstance(boolean init) {
        if (instance == null && init) {
            instance = new HeartbeatReceiver();
        }
        return instance;
    }

    public static synchronized void clearInstance() {
        if (instance != null) {
            instance = null;
        }
    }

    private HeartbeatReceiver() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }

        LogUtils.logDebug(HeartbeatScheduler.TAG, "onReceive_"+beatCount);
        // Beats 0 to 3 are plain heartbeats one minute apart. beatCount then stays at 4, so every
        // later beat refreshes the token and waits five minutes.
        if (beatCount == 4) {
            sendHeartbeat(true);
            HeartbeatScheduler.scheduleAlarm(context, HeartbeatScheduler.LONG_DELAY_MINUTES);
        } else {
            sendHeartbeat(false);
            HeartbeatScheduler.scheduleAlarm(context, HeartbeatScheduler.RETRY_DELAY_MINUTES);
            beatCount++;
        }
    }

    /**
     * 心跳服务发送请求，刷新token。
     */
    private void sendHeartbeat(boolean isNeedTokenRefresh){
        GameApi.sendHeartbeat(isNeedTokenRefresh);
    }
}
