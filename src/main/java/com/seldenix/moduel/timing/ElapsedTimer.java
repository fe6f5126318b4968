/*
 * Keeps one process-wide start timestamp in milliseconds; reset sets it to 0 and start sets it to
 * now.
 */
package com.seldenix.moduel.timing;

public class ElapsedTimer {

    private static long startTime;

    public static void reset() {
        startTime = 0;
    }

    public static void start() {
        startTime = System.currentTimeMillis();
    }

    public static long getStartTime() {
        return startTime;
    }
}
