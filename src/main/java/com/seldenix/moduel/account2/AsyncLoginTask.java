/*
 * Runs a fast registration through AccountApi.fastRegister and hands the returned String to the
 * callback given at construction. doInBackground gets the value from fetchData, and onResult
 * passes its data to deliverResult, which does nothing when no callback was given.
 */
package com.seldenix.moduel.account2;

import com.seldenix.net.ResultCallback;
import com.seldenix.base.BackgroundTask;
import com.seldenix.util.LogUtils;

public class AsyncLoginTask extends BackgroundTask {
    private final static String TAG = AsyncLoginTask.class.getSimpleName();
    private ResultCallback<String> callback;

    @Override
    public void onResult(Object data) {
        // The cast expects the String that fetchData produced; any other type throws
        // ClassCastException, while null passes through to the callback.
        deliverResult((String) data);
    }

    @Override
    public Object doInBackground() {
        String result = fetchData();
        return result;
    }

    public AsyncLoginTask(ResultCallback<String> callback) {
        this.callback = callback;
    }

    @Override
    public void onPreExecute() {

    }

    /**
     * 抓取数据
     */
    public String fetchData() {
        LogUtils.logDebug(TAG, "doInBackground");
        String data = AccountApi.fastRegister();
        return data;
    }

    public void deliverResult(String values) {
        if (callback != null) {
            callback.onSuccess(values);
        }
    }
}
