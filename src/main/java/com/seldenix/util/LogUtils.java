/*
 * Writes to the Android log under one fixed tag. logDebug, logError and logDebugException write
 * only when the tag was loggable at VERBOSE when the class loaded, while printDebug, printError
 * and logException always write. The variadic forms join their arguments through joinArgs, and the
 * exception forms append the stack trace through buildMessage.
 */
package com.seldenix.util;

import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class LogUtils {

    private static final String TAG = "xsdk";
	private static final String TAG_FALLBACK = "xsdk";
	private static final String TAG_ALT = "xsdk";
	/**
	 * Read once at class load, so changing the log level at runtime has no effect on this value
	 * within the same process.
	 */
	private static final boolean LOGGABLE = Log.isLoggable(TAG, Log.VERBOSE);

    public static void logDebug(final String tagSuffix, final String message) {
		if (false == TextUtils.isEmpty(message) && LOGGABLE) {
			String tagSuffixText = TextUtils.isEmpty(tagSuffix) ? "" : tagSuffix + "_";
			// The suffix follows the tag directly: tagSuffix "net" with message "hi" gives
			// "xsdknet_hi". An empty message logs nothing.
			Log.d(TAG, TAG + tagSuffixText + message);
		}
    }

    public static void logDebug(final String message) {
		logDebug("", message);
    }

    public static void logDebug(final Object... msg) {
		if (LOGGABLE)
            Log.d(TAG, "*" + joinArgs(msg));
    }

    public static void logError(final String tagSuffix, final String message) {
		if (false == TextUtils.isEmpty(message) && LOGGABLE) {
			String tagSuffixText = TextUtils.isEmpty(tagSuffix) ? "" : tagSuffix + "_";
			Log.e(TAG, TAG + tagSuffixText + message);
		}
    }

    public static void logError(final String message) {
		logError("", message);
    }

    public static void logError(final Object... msg) {
		if (LOGGABLE)
            Log.e(TAG, "*" + joinArgs(msg));
    }

    public static void logDebugException(final Exception e, final Object... msg) {
		if (LOGGABLE) {
            if (e != null)
                e.printStackTrace();
            Log.e(TAG, "*" + buildMessage(joinArgs(msg), e));
        }
    }

    public static void printDebug(final Object... msg) {
        Log.d(TAG, joinArgs(msg));
    }

    public static void logException(final Exception e, final Object... msg) {
        if (e != null)
            e.printStackTrace();
        Log.e(TAG, buildMessage(joinArgs(msg), e));
    }

    public static void printError(final Object... msg) {
        Log.e(TAG, joinArgs(msg));
    }

    /**
     * For ("a", " ", 3) the result is "a``3": a whitespace-only item becomes empty but keeps its
     * backtick separator, while a null item is rendered as "null".
     */
    private static String joinArgs(Object... msg) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < msg.length; i++) {
            String str = null;
            try {
                str = String.valueOf(msg[i]);
            } catch (Exception ignored) {
            }
            if (isBlank(str)) {
                str = "";
            }
            builder.append(str);
            if (i < msg.length - 1) {
				builder.append('`');
            }
        }
        return builder.toString();
    }

    /**
     * With a blank message only the trace is returned. With no exception the message passes
     * through unchanged, blank or not.
     */
    private static final String buildMessage(String message, Exception e) {
        if (e != null) {
            if (!isBlank(message))
                message = message + "\r\n" + stackTraceToString(e);
            else
                message = stackTraceToString(e);
        }
        return message;
    }

    /**
     * Renders the trace using the platform default charset.
     */
    private static String stackTraceToString(Exception e) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(baos);
        e.printStackTrace(ps);
        return baos.toString();
    }

    private static final boolean isBlank(String str) {
        if (str == null || str.length() == 0 || str.trim().length() == 0) {
            return true;
        } else {
            return false;
        }
    }


}
