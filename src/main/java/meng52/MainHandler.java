/*
 * Provides one shared Handler on the main looper, created on first use; getInstance is
 * synchronized, so concurrent first calls still create only one.
 */
package meng52;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程 Handler: 把页面调用转到 UI 线程执行
 */
public class MainHandler extends Handler {

    private static MainHandler instance;

    private MainHandler() {
        super(Looper.getMainLooper());
    }

    public static synchronized MainHandler getInstance() {
        if (instance == null) {
            instance = new MainHandler();
        }
        return instance;
    }
}
