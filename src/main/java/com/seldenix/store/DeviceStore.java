package com.seldenix.store;

import android.content.Context;

import com.seldenix.util.SpHelper;

public class DeviceStore {
    private static final String KEY_AUTH_PAY = "auth_pay_";
    private static final String KEY_DEVICE_NO = "device_no_";
    private static final String KEY_DEVICE_NO_POST = "device_no_post_";
    private static final String KEY_IMEI = "imei_";
    private static final String KEY_SIM_SERIAL = "sim_serial_";
    private static final String KEY_SUBSCRIBER_ID = "subscriber_id_";
    private static final String KEY_SETTING_ENABLED = "float_left_";
    private static final String KEY_SETTING_COUNT = "float_x_";
    public static final String KEY_SETTING_LIMIT = "float_y_";
    public static final String KEY_STORED_COUNT = "pay_type_";
    public static final String KEY_SETTING_FLAG = "float_hide_tip_";

    public static void markDeviceNoPosted(Context context) {
        SpHelper.putBoolean(context, KEY_DEVICE_NO_POST, true);
    }

    public static boolean isDeviceNoPosted(Context context) {
        return SpHelper.getBoolean(context, KEY_DEVICE_NO_POST, false);
    }

    public static void saveDeviceNo(Context context, String deviceId) {
        SpHelper.putString(context, KEY_DEVICE_NO, deviceId);
    }

    public static String getDeviceNo(Context context) {
        return SpHelper.getString(context, KEY_DEVICE_NO, "");
    }

    public static void saveSimSerial(Context context, String simSerialNo) {
        SpHelper.putString(context, KEY_SIM_SERIAL, simSerialNo);
    }

    public static String getSimSerial(Context context) {
        return SpHelper.getString(context, KEY_SIM_SERIAL, "");
    }

    public static void saveSubscriberId(Context context, String subScriberId) {
        SpHelper.putString(context, KEY_SUBSCRIBER_ID, subScriberId);
    }

    public static String getSubscriberId(Context context) {
        return SpHelper.getString(context, KEY_SUBSCRIBER_ID, "");
    }

    public static String getImei(Context context) {
        return SpHelper.getString(context, KEY_IMEI, "");
    }

    public static void saveImei(Context context, String imei) {
        SpHelper.putString(context, KEY_IMEI, imei);
    }

    public static void incrementAuthPay(Context context) {
        int authPay = getAuthPay(context);
        if (authPay <= 1) {
            SpHelper.putInt(context, KEY_AUTH_PAY, authPay + 1);
        }
    }

    public static int getAuthPay(Context context) {
        return SpHelper.getInt(context, KEY_AUTH_PAY, 0);
    }

    public static void saveSettings(Context context, boolean authEnabled, int authCount, int authLimit) {
        SpHelper.putBoolean(context, KEY_SETTING_ENABLED, authEnabled);
        SpHelper.putInt(context, KEY_SETTING_COUNT, authCount);
        SpHelper.putInt(context, KEY_SETTING_LIMIT, authLimit);
    }

    public static boolean isSettingEnabled(Context context) {
        return SpHelper.getBoolean(context, KEY_SETTING_ENABLED, true);
    }

    public static int getSettingCount(Context context) {
        return SpHelper.getInt(context, KEY_SETTING_COUNT, 0);
    }

    public static int getSettingLimit(Context context) {
        return SpHelper.getInt(context, KEY_SETTING_LIMIT, 400);
    }

    public static void saveSettingFlag(Context context, boolean enabled) {
        SpHelper.putBoolean(context, KEY_SETTING_FLAG, enabled);
    }

    public static boolean isSettingFlagSet(Context context) {
        return SpHelper.getBoolean(context, KEY_SETTING_FLAG, false);
    }

    public static void saveSettingCount(Context context, int count) {
        SpHelper.putInt(context, KEY_STORED_COUNT, count);
    }

    public static int getSettingCountOr(Context context, int defaultCount) {
        return SpHelper.getInt(context, KEY_STORED_COUNT, defaultCount);
    }
}
