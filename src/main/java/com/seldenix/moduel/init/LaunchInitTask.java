package com.seldenix.moduel.init;

import android.app.Activity;

import com.seldenix.moduel.timing.ElapsedTimer;
import com.seldenix.store.SdkState;
import com.seldenix.util.MinDurationTimer;

/**
 * App启动任务
 */

public class LaunchInitTask extends BaseInitTask {

    private Runnable completion;

    /**
     * Resets and re-initialises shared SDK state before the task runs, so every step below reads
     * the state for this activity and orientation.
     */
    public static void start(Activity activity, int orientation, Runnable runnable) {
        SdkState.reset();
        SdkState.init(activity, orientation);

        LaunchInitTask task = new LaunchInitTask(activity);
        task.setCompletion(runnable);
        task.execute();
    }

    private LaunchInitTask(Activity activity) {
        super(activity);
    }

    @Override
    public void onPreExecute() {
        ElapsedTimer.reset();
    }

    @Override
    public Object doInBackground() {
        // Holds the result back until at least 2000 ms have passed, even when the init steps
        // finish sooner.
        MinDurationTimer timer = new MinDurationTimer(2000L);
        timer.start();

        runInitSteps();

        timer.waitMinDuration();

        return null;
    }

    @Override
    public void onResult(Object data) {
        super.onResult(data);

        if (completion != null) {
            completion.run();
        }
    }

    /**
     * Order matters: the MAC address is set before initDeviceNo reports it, and
     * initRemote runs last so it sees the user list loaded first.
     */
    private void runInitSteps() {
        loadSavedUsers();
        loadConfig();
        initMac();

        initDeviceNo();
        checkHtmlZip();

        initRemote();
    }

    private void initRemote() {
        boolean hasUserInfoList = SdkState.getInstance().hasUserInfoList();
        ServerReporter.sendInit(hasUserInfoList);
    }

    private void setCompletion(Runnable completion) {
        this.completion = completion;
    }
}
