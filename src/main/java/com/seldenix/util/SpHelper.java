/*
 * Wraps one private SharedPreferences file with typed getters and setters that tolerate a null
 * Context: writes become no-ops and reads fall back. Every write goes through commitEditor, so it
 * is synchronous. isWithinHours builds on getLong to test whether a stored millisecond timestamp
 * is recent.
 */
package com.seldenix.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class SpHelper {
    /**
     * All keys from every caller share this one file, so key names must not collide.
     */
    private static final String prefName = "xsdk_sp";

    /**
     * Returning null here is what turns every public method into a no-op or fallback when the
     * Context is null.
     */
    private static SharedPreferences getPrefs(Context context){
        if (context == null){
            return null;
        }
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    public static void putLong(Context context,String key, long value){
        SharedPreferences preferences = getPrefs(context);
        if (preferences != null){
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong(key, value);
            commitEditor(editor);
        }
    }

    public static long getLong(Context context,String key,long defaultValue){
        SharedPreferences preferences = getPrefs(context);
        if (preferences != null){
            return preferences.getLong(key,defaultValue);
        }

        return defaultValue;
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences preferences = getPrefs(context);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(key, value);
            commitEditor(editor);
        }
    }


    public static int getInt(Context context, String key, int defaultValue) {
        SharedPreferences preferences = getPrefs(context);
        if (preferences != null) {
            return preferences.getInt(key, defaultValue);
        }

        return defaultValue;
    }

    public static void putFloat(Context context, String key, float value) {
        SharedPreferences preferences = getPrefs(context);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putFloat(key, value);
            commitEditor(editor);
        }
    }

    public static float getFloat(Context context, String key, float defaultValue) {
        SharedPreferences preferences = getPrefs(context);
        if (preferences != null) {
            return preferences.getFloat(key, defaultValue);
        }

        return defaultValue;
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences preferences = getPrefs(context);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, value);
            commitEditor(editor);
        }
    }

    public static String getString(Context context, String key, String defaultValue) {
        SharedPreferences sharedPreferences = getPrefs(context);
        if (sharedPreferences != null) {
            return sharedPreferences.getString(key, defaultValue);
        }

        // Unlike the other getters, a null Context yields an empty string rather than
        // defaultValue.
        return "";
    }


    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences preferences = getPrefs(context);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(key, value);
            commitEditor(editor);
        }
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences preferences = getPrefs(context);
        if (preferences != null) {
            return preferences.getBoolean(key, defaultValue);
        }

        // A null Context yields false whatever defaultValue is.
        return false;
    }

    public static Map<String, ?> getAll(Context context) {
        SharedPreferences preferences = getPrefs(context);
        if (preferences != null) {
            return preferences.getAll();
        }

        // Callers must handle null here; with a Context, the map comes straight from
        // SharedPreferences.getAll.
        return null;
    }

    public static void remove(Context context, String key) {
        SharedPreferences preferences = getPrefs(context);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove(key);
            commitEditor(editor);
        }
    }

    private static void commitEditor(SharedPreferences.Editor editor) {
        // commit writes to disk on the calling thread and returns a success flag, which is ignored
        // here.
        editor.commit();
    }

    //保存的时间是否在xx小时内
    public static boolean isWithinHours(Context context,String key,int hours){
        // 读取保存的时间戳
        long lastAutoLoginTime = getLong(context, key, 0);

        // 检查时间戳是否合法
        if (lastAutoLoginTime > 0 && lastAutoLoginTime <= System.currentTimeMillis()) {
            // Only a stored timestamp that is positive and not in the future is checked. A missing
            // key reads 0 and yields false, as does a clock set back past the saved time.
            return isWithinHoursSince(lastAutoLoginTime,hours);
        }
        return false;
    }

    // 判断是否距离当前时间xx小时内
    private static boolean isWithinHoursSince(long targetTimeMillis,int hours) {
        long currentTimeMillis = System.currentTimeMillis();
        long timeDifference = currentTimeMillis - targetTimeMillis;
        // hours * 60 * 60 is int arithmetic before widening via 1000L. For hours = 24 it gives
        // 86400, then 86,400,000 ms, so a save made 23 hours ago returns true and one made exactly
        // 24 hours ago returns false.
        long hourInMilliseconds = hours * 60 * 60 * 1000L; // xx小时的毫秒数
        return timeDifference < hourInMilliseconds;
    }
}
