/*
 * Sends debug messages to Logcat under one fixed tag.
 */
package com.ixdevel.mwsdk.utils;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "CHSDK";

    public static void debugLog(String msg) {
        Log.d(TAG, msg);
    }
}
