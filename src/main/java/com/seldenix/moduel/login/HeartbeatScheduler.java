/*
 * Drives the heartbeat timer with one-shot AlarmManager alarms that broadcast HEART_ACTION to the
 * registered HeartbeatReceiver. start resets any previous receiver, registers a new one and fires
 * the first alarm at once. Each receipt then calls scheduleAlarm for the next beat, so the chain
 * continues only while the receiver stays registered.
 */
package com.seldenix.moduel.login;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.seldenix.util.LogUtils;

public class HeartbeatScheduler {

    private static final String        HEART_ACTION          = "ch_game_heart";
    /**
     * The fixed request code and action identify a single PendingIntent, so each scheduled alarm
     * replaces the previous one.
     */
    private static final int           REQUEST_CODE          = 22;
    private static final int           FIRST_DELAY_MINUTES   = 0;
    static final         int           RETRY_DELAY_MINUTES   = 1;
    static final         int           LONG_DELAY_MINUTES    = 5;

    static final         String        TAG                   = HeartbeatScheduler.class.getSimpleName();

    public static void start(Context context) {
        // Stopping first prevents two receivers from being registered and resets the beat count.
        stop(context);
        //register receiver
        BroadcastReceiver receiver = HeartbeatReceiver.getInstance(true);
        context.registerReceiver(receiver, new IntentFilter(HEART_ACTION));
        //schedule alarm
        scheduleAlarm(context, FIRST_DELAY_MINUTES);
    }

    public static void stop(Context context) {
        // Passing false means stop never creates a receiver just to remove it.
        BroadcastReceiver receiver = HeartbeatReceiver.getInstance(false);
        if (receiver != null) {
            try{
                context.unregisterReceiver(receiver);
            }catch(IllegalArgumentException e){
                // An IllegalArgumentException from unregistering a receiver that is no longer
                // registered is logged and ignored, so cleanup still proceeds.
                LogUtils.logError(TAG, "unregisterReceiver_err_"+e.getMessage());
            }
            HeartbeatReceiver.clearInstance();
        }
    }

    /**
     * schedule next alarm
     */
    static void scheduleAlarm(Context context, int delayMins) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // FLAG_CANCEL_CURRENT cancels any existing PendingIntent for this request code before
        // creating a new one.
        PendingIntent sender = PendingIntent.getBroadcast(context, REQUEST_CODE,
                                                          new Intent(HEART_ACTION),
                                                          PendingIntent.FLAG_CANCEL_CURRENT);
        // The long literal forces 64-bit math; for example, 5 minutes gives now plus 300000 ms,
        // and 0 fires immediately.
        long next = System.currentTimeMillis() + delayMins * 60 * 1000L;
        // RTC_WAKEUP uses wall-clock time and can wake the device; set is one-shot, so the
        // receiver must reschedule.
        alarmManager.set(AlarmManager.RTC_WAKEUP, next, sender);
    }

}
