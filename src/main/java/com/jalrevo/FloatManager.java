/*
 * Keeps one floating-icon controller in a static instance, and isShowing is true while that
 * instance exists. attach creates the instance and adds a FloatView to the WindowManager. hide and
 * release remove the popup, logo and view and clear the instance, and can save the position first.
 * After release(true), a ShakeDetector runs whose success callback calls attach again, and attach
 * stops it. onScreenChanged rebuilds the view when the display width differs from the one recorded
 * at attach.
 */
package com.jalrevo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.ImageView;

import com.seldenix.ui.widget.ToastUtil;
import com.seldenix.store.DeviceStore;
import com.seldenix.store.SdkState;
import com.seldenix.util.ActionCallback;
import com.seldenix.util.ShakeDetector;

public class FloatManager {

    /**
     * Set by attach and cleared by release; the listener classes reach the fields below directly
     * within the package.
     */
    private static FloatManager instance;
    Activity activity;
    /**
     * Display size recorded by addFloatView; onScreenChanged compares the current width against
     * it.
     */
    private static int screenHeight;
    private static int screenWidth;
    WindowManager.LayoutParams layoutParams;
    WindowManager windowManager;
    FloatView floatView;
    FloatPopup popup;
    Handler handler;
    ImageView logoView;

    private static ShakeDetector shakeDetector;

    public static void attach(Activity activity) {
        // A later attach reuses the existing instance and its first activity, and addFloatView
        // returns early if a view already exists.
        if (instance == null) {
            instance = new FloatManager(activity);
        }
        instance.addFloatView();
    }

    public static boolean isShowing() {
        return instance != null;
    }

    public static void refresh() {
        if (!isShowing()) {
            return;
        }
        // Lets the view redraw its edge icon if it is in the pending state.
        instance.floatView.refreshIcon();
    }

    public static void stopShake() {
        if (shakeDetector != null) {
            shakeDetector.stop();
            shakeDetector = null;
        }
    }

    /**
     * When savePosition is true, the side and position are stored so that the next attach restores them.
     */
    public static void hide(boolean savePosition) {
        // Shake listening stops even when no icon is shown.
        stopShake();

        if (instance == null) {
            return;
        }
        if (instance.popup != null) {
            instance.popup.dismiss();
            instance.popup = null;
        }
        if ((instance.windowManager != null) && (instance.logoView != null)) {
            instance.windowManager.removeView(instance.logoView);
        }
        instance.logoView = null;
        FloatView floatView = instance.floatView;
        if ((floatView != null) && (savePosition)) {
            // The position is saved with the SDK state's context here rather than the activity.
            Context context = SdkState.getInstance().getContext();
            boolean leftByEdge = !floatView.isOnRight();
            DeviceStore.saveFloatPosition(context, leftByEdge, (int) floatView.getPosX(), (int) floatView.getPosY());
        }
        instance.release(false);
    }

    // Rescales the saved position when the screen width changes, then recreates the float view.
    public static void onScreenChanged(Activity activity) {
        if (instance == null) {
            return;
        }
        FloatView floatView = instance.floatView;
        if (floatView == null) {
            return;
        }
        // If the width matches the recorded one, nothing happens.
        int screenWidth = instance.windowManager.getDefaultDisplay().getWidth();
        if (FloatManager.screenWidth != screenWidth) {
            float posY = floatView.getPosY();
            // Negative y is clamped to 0, any positive x becomes the stored screen height, and y
            // is scaled by the old width over the old height; for example posY 500 with width 1080
            // and height 1920 saves y = 1080 * 500 / 1920 = 281.
            if (posY <= 0.0F) {
                posY = 0.0F;
            }
            float posX = floatView.getPosX();
            if (posX > 0.0F) {
                posX = FloatManager.screenHeight;
            }
            int y = (int) (FloatManager.screenWidth * posY / FloatManager.screenHeight);
            DeviceStore.saveFloatPosition(activity, !floatView.isOnRight(), (int) posX, y);
            // hide(false) drops the instance, so attach builds a new manager and view, and the
            // view's constructor reads the position just saved.
            FloatManager.hide(false);
            FloatManager.attach(activity);
        }
    }

    private FloatManager(Activity activity) {
        this.activity = activity;
        // These layout params are shared: the float view fills them in its constructor, and the
        // logo view reuses them.
        windowManager = ((WindowManager) activity.getSystemService("window"));
        layoutParams = new WindowManager.LayoutParams();
    }

    private void addFloatView() {
        // Ends any shake listening started by an earlier release(true).
        stopShake();
        if (floatView != null) {
            return;
        }
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();
        // The handler binds to the looper of the thread that calls attach.
        handler = new Handler();
        floatView = new FloatView(activity, layoutParams, windowManager);
        floatView.setClickCallback(new FloatIconController(this));
        // If addView throws, floatView stays set, so later attach calls return early.
        try {
            windowManager.addView(floatView, layoutParams);
        } catch (Exception ignored) {
        }
    }

    private void startShakeListener() {
        // The detector is created once and kept in a static field across releases until stopShake
        // nulls it.
        if (shakeDetector == null) {
            shakeDetector = new ShakeDetector(activity.getApplicationContext(), new ActionCallback() {

                @Override
                public void onSuccess() {
                    FloatManager.attach(activity);
                }

                @Override
                public void onFailure() {
                    ToastUtil.show(activity, "您的设备不支持通过摇一摇开启悬浮窗");
                }
            });
        }
        shakeDetector.start();
    }

    /**
     * When listenForShake is true, the shake listener is started so the user can bring the icon back.
     */
    void release(boolean listenForShake) {
        if (floatView != null) {
            // Cancelling both timers first keeps their tasks from posting new messages for the
            // removed view.
            floatView.cancelHideTimer();
            floatView.cancelShowTimer();
            if (windowManager != null) {
                try {
                    windowManager.removeView(floatView);
                } catch (Exception ignored) {
                }
            }
            floatView = null;
        }
        // Cleared even when no view existed, so isShowing becomes false.
        instance = null;
        if (listenForShake) {
            startShakeListener();
        }
    }

    final void hidePopup() {
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
        // Scheduled even when no popup is open; this needs the handler that addFloatView creates.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLogo();
            }
        }, 200L);
    }

    final void hideLogo() {
        if (floatView == null) {
            return;
        }
        // Restarting the hide timer lets the icon dim again 3 s after the popup closes.
        floatView.startHideTimer();
        if ((windowManager != null) && (logoView != null)) {
            try {
                windowManager.removeView(logoView);
            } catch (Exception ignored) {
            }
        }
        logoView = null;
    }
}
