/*
 * Static accessors over SpHelper preference storage for device identifiers, a capped counter, the
 * position of a floating element and a pay type. Each getter and its setter share one key
 * constant. Each getter supplies the value returned when nothing has been saved: empty strings for
 * identifiers, false for the flags, 0 for the counter and x, 400 for y, true for the left side,
 * and a caller-chosen default for the pay type.
 */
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
    private static final String KEY_FLOAT_LEFT = "float_left_";
    private static final String KEY_FLOAT_X = "float_x_";
    /**
     * Unlike the keys above, this key and the next two are public, so other code can address these
     * entries directly.
     */
    public static final String KEY_FLOAT_Y = "float_y_";
    public static final String KEY_PAY_TYPE = "pay_type_";
    public static final String KEY_FLOAT_HIDE_TIP = "float_hide_tip_";

    /**
     * Nothing in this class sets this flag back to false.
     */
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
        // Returns an empty string, not null, before saveDeviceNo has run.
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

    /**
     * The counter stops at 2: a stored 0 becomes 1, 1 becomes 2, and at 2 or more nothing is
     * written.
     */
    public static void incrementAuthPay(Context context) {
        int authPay = getAuthPay(context);
        if (authPay <= 1) {
            SpHelper.putInt(context, KEY_AUTH_PAY, authPay + 1);
        }
    }

    public static int getAuthPay(Context context) {
        return SpHelper.getInt(context, KEY_AUTH_PAY, 0);
    }

    /**
     * Saved as three separate entries, which isFloatOnLeft, getFloatX and getFloatY read back.
     */
    public static void saveFloatPosition(Context context, boolean onLeft, int x, int y) {
        SpHelper.putBoolean(context, KEY_FLOAT_LEFT, onLeft);
        SpHelper.putInt(context, KEY_FLOAT_X, x);
        SpHelper.putInt(context, KEY_FLOAT_Y, y);
    }

    public static boolean isFloatOnLeft(Context context) {
        return SpHelper.getBoolean(context, KEY_FLOAT_LEFT, true);
    }

    public static int getFloatX(Context context) {
        return SpHelper.getInt(context, KEY_FLOAT_X, 0);
    }

    public static int getFloatY(Context context) {
        return SpHelper.getInt(context, KEY_FLOAT_Y, 400);
    }

    public static void saveFloatHideTipShown(Context context, boolean shown) {
        SpHelper.putBoolean(context, KEY_FLOAT_HIDE_TIP, shown);
    }

    public static boolean isFloatHideTipShown(Context context) {
        return SpHelper.getBoolean(context, KEY_FLOAT_HIDE_TIP, false);
    }

    public static void savePayType(Context context, int payType) {
        SpHelper.putInt(context, KEY_PAY_TYPE, payType);
    }

    /**
     * The caller picks the fallback, so a missing entry returns whatever defaultType is passed.
     */
    public static int getPayType(Context context, int defaultType) {
        return SpHelper.getInt(context, KEY_PAY_TYPE, defaultType);
    }
}
