/*
 * Reruns the shared init steps when the account is switched, with a loading dialog shown for the
 * duration, then tells the caller it has finished. It only sets the context on SdkState rather
 * than resetting state, and it sends no init report to the server.
 */
package com.seldenix.moduel.init;

import android.app.Activity;

import com.seldenix.api.SwitchAccountCallBack;
import com.seldenix.store.SdkState;
import com.seldenix.ui.widget.LoadingDialog;

/**
 * 切换账号启动任务
 */

public class SwitchAccountTask extends BaseInitTask {
    private SwitchAccountCallBack callback;

    public static void start(Activity activity, SwitchAccountCallBack callback) {
        SdkState.initContext(activity);

        SwitchAccountTask task = new SwitchAccountTask(activity);
        task.setCallback(callback);
        task.execute();
    }

    private SwitchAccountTask(Activity activity) {
        super(activity);
    }

    @Override
    public void onPreExecute() {
        LoadingDialog.show(getActivity());
    }

    @Override
    public Object doInBackground() {
        // initMac runs before initDeviceNo because the device-active report sends the MAC held in
        // SdkState.
        loadSavedUsers();
        loadConfig();
        initMac();

        initDeviceNo();
        checkHtmlZip();

        return null;
    }

    @Override
    public void onResult(Object data) {
        super.onResult(data);

        // The loading dialog is dismissed on every result, even when the activity is finishing;
        // only the superclass's toast depends on that.
        LoadingDialog.dismiss();

        // The callback is optional; without one, the task ends silently after dismissing the
        // loading dialog.
        if (callback != null) {
            callback.finish();
        }
    }

    public void setCallback(SwitchAccountCallBack callback) {
        this.callback = callback;
    }
}
