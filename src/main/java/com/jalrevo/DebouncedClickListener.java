/*
 * Filters out rapid repeat clicks: onClick passes a click on to onFloatClick only when more than
 * CLICK_INTERVAL_MS has passed since the last click it passed on.
 */
package com.jalrevo;

import android.view.View;

import java.util.Calendar;

public abstract class DebouncedClickListener implements View.OnClickListener {

    public static final int CLICK_INTERVAL_MS = 1000;
    private long lastClickTime = 0L;

    @Override
    public void onClick(View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // lastClickTime starts at 0, so the first click always passes; a second click 800 ms later
        // is dropped.
        if (currentTime - lastClickTime > CLICK_INTERVAL_MS) {
            lastClickTime = currentTime;
            onFloatClick(v);
        }
    }

    public abstract void onFloatClick(View v);
}
