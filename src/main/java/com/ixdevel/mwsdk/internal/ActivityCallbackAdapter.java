/*
 * Base for a channel's Activity lifecycle hooks; every method is an empty default so a subclass
 * overrides only what it needs. SdkEventManager forwards each lifecycle event to the one instance
 * set on it.
 */
package com.ixdevel.mwsdk.internal;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * Activity 生命周期回调, 默认不做任何事
 */
public abstract class ActivityCallbackAdapter {

    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * true when the back key was handled
     */
    public boolean onBackPressed() {
        // Default false means the key counts as unhandled; SdkEventManager returns this value as
        // its own onBackPressed result.
        return false;
    }
}
