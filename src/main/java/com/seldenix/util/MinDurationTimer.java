/*
 * Pads a task to a minimum wall-clock length. start() records the time, and waitMinDuration() then
 * sleeps for whatever remains: with a 500 ms minimum and 200 ms elapsed, it sleeps 300 ms.
 */
package com.seldenix.util;

public class MinDurationTimer {
    private long minDuration;
    private long startTime;

    public MinDurationTimer(long minDuration) {
        this.minDuration = minDuration;
    }

    public void start() {
        startTime = System.currentTimeMillis();
    }

    public void waitMinDuration() {
        long duration = System.currentTimeMillis() - startTime;
        if (duration <= minDuration) {
            sleep(minDuration - duration);
        }
    }

    private void sleep(long duration) {
        try {
            Thread.sleep(duration);
        } catch (InterruptedException e) {
        }
    }
}
