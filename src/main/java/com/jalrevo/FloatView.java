/*
 * Draws the draggable floating icon in its own window. Touches drag the view; releasing after a
 * drag records the nearer edge and animates the window's x in MSG_SNAP_STEP steps on a main-looper
 * handler. A plain tap goes to the click callback unless a snap is still running. Two
 * java.util.Timer stages change the image: 3 s after startHideTimer the icon dims, and 600 ms
 * later it shows the edge icon and sets popupArmed, which FloatIconController reads. Position and
 * side start from DeviceStore and are read back through getPosX, getPosY and isOnRight when saved.
 */
package com.jalrevo;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.seldenix.store.DeviceStore;
import com.seldenix.util.ViewUtils;

import java.util.Timer;
import java.util.TimerTask;

public class FloatView extends ImageView {

    /**
     * Handler message codes: 0 dims the icon, 1 shows the edge icon, and 2 is one snap animation
     * step.
     */
    private static final int MSG_DIM = 0;
    private static final int MSG_SHOW_EDGE_ICON = 1;
    private static final int MSG_SNAP_STEP = 2;
    /**
     * Milliseconds between animation steps, which is 1000 / 16, or about 62 steps per second.
     */
    private static final int TICK_DELAY = 16;
    /**
     * The finger's offset inside the view at touch-down; it is subtracted from raw coordinates so
     * the view keeps the same grip while dragged.
     */
    private float touchDownX;
    private float touchDownY;
    private boolean touchMoved = false;
    /**
     * 20 in landscape, 12 in portrait and 0 otherwise; it only scales the number of snap steps.
     */
    private int edgeMargin;
    /**
     * The stored position, written when a snap starts and read by the manager when saving.
     */
    private float posX;
    private float posY;
    private boolean onRightEdge = false;
    private int logoRes;
    private int darkLeftRes;
    private int normalLeftRes;
    private int darkRightRes;
    private int normalRightRes;
    private Timer hideTimer;
    private TimerTask hideTask;
    private Timer showTimer;
    private TimerTask showTask;
    private int screenWidth;
    boolean touching = false;
    Handler handler;
    WindowManager windowManager;
    WindowManager.LayoutParams layoutParams;

    private boolean tapEnabled = true;

    int darkLogoRes;

    private float rawX;
    private float rawY;
    /**
     * Set only when the edge icon shows; a touch, a dim or a snap step clears it, and refreshIcon
     * acts only while it is set.
     */
    boolean pendingIconRefresh;
    private DebouncedClickListener clickCallback;
    /**
     * Snap animation state: total steps, current step, distance to cover and starting x.
     */
    int snapSteps;
    int snapStep;
    float snapDistance;
    /**
     * Checked inside the timer tasks, because cancelling a Timer does not stop a task that is
     * already running.
     */
    boolean hideCancelled;
    boolean popupArmed;
    boolean showCancelled;
    private boolean snapping;
    float snapStartX;

    public FloatView(Context context, WindowManager.LayoutParams layoutParams, WindowManager windowManager) {
        super(context);
        // The Timer threads post here, so image and layout changes run on the main thread.
        this.handler = new Handler(Looper.getMainLooper()){

            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Dim stage: shows the dark logo and starts the 600 ms show timer, which leads
                    // to MSG_SHOW_EDGE_ICON.
                    case MSG_DIM:
                        pendingIconRefresh = false;
                        setImageResource(darkLogoRes);
                        cancelHideTimer();
                        startShowTimer();
                        break;
                    case MSG_SHOW_EDGE_ICON:
                        // Edge stage: sets the flag that gives a longer popup delay and switches
                        // to the dark drawable for the current side.
                        cancelShowTimer();
                        popupArmed = true;
                        pendingIconRefresh = true;
                        updateIconRes();
                        break;
                    case MSG_SNAP_STEP:
                        // Moves the view one step towards the edge per tick.
                        pendingIconRefresh = false;
                        // The extra message posted after the final step finds the counter at
                        // snapSteps + 1, turns taps back on and posts nothing further.
                        if (snapStep == snapSteps + 1) {
                            tapEnabled = true;
                        }
                        // The step count grows with distance: margin 12, distance 540 and width
                        // 1080 give 12 * 2 * 540 / 1080 = 12 steps of 45 px.
                        snapSteps = (int) (edgeMargin * 2 * Math.abs(snapDistance) / screenWidth);
                        if (snapStep <= snapSteps) {
                            // x moves linearly from snapStartX at step 0 to snapStartX -
                            // snapDistance, the target x, at the last step.
                            layoutParams.x = (int) (snapStartX - snapStep * snapDistance / snapSteps);
                            windowManager.updateViewLayout(FloatView.this, layoutParams);
                            snapStep++;
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    handler.sendEmptyMessage(MSG_SNAP_STEP);
                                }
                            }, TICK_DELAY);
                        }
                        break;
                }
            }
        };
        this.windowManager = windowManager;
        logoRes = resId("ch_dialog_floating_logo");
        darkLogoRes = resId("ch_dialog_float_dark");
        this.layoutParams = layoutParams;
        touchMoved = false;
        Resources resources = context.getResources();
        int screenOrientation = resources.getConfiguration().orientation;
        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            edgeMargin = 20;
        } else if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            edgeMargin = 12;
        }
        screenWidth = resources.getDisplayMetrics().widthPixels;
        // The flags keep the icon from taking focus and let touches outside it reach the app's
        // window.
        layoutParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags =  WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        posX = DeviceStore.getFloatX(getContext());
        posY = DeviceStore.getFloatY(getContext());
        int displayWidth = windowManager.getDefaultDisplay().getWidth();
        // A saved x of 0 or less is kept, and any positive x becomes the display width, which puts
        // the icon at the right edge.
        if (posX > 0) {
            posX = displayWidth;
        }
        // The side comes from the stored left flag, separately from x.
        onRightEdge = !DeviceStore.isFloatOnLeft(getContext());
        layoutParams.x = (int) posX;
        layoutParams.y = (int) posY;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        setImageResource(logoRes);
        // The dim cycle starts as soon as the view is built.
        startHideTimer();
    }

    final void updateIconRes() {
        if (onRightEdge) {
            // Edge drawables are looked up by name on first use and then cached; 0 means not
            // looked up yet.
            if (darkRightRes == 0) {
                darkRightRes = resId("ch_dialog_float_dark_right");
            }
            setImageResource(darkRightRes);
        } else {
            if (darkLeftRes == 0) {
                darkLeftRes = resId("ch_dialog_float_dark_left");
            }
            setImageResource(darkLeftRes);
        }
    }

    private int resId(String name) {
        return ViewUtils.getDrawableId(getContext(), name);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float touchX;
        float middleX;

        // Every touch event clears the pending-icon state and the snap flag, and touching keeps
        // the hide task from dimming.
        pendingIconRefresh = false;
        touching = true;
        snapping = false;
        snapStartX = 0.0F;
        rawX = event.getRawX();
        rawY = event.getRawY();
        // The width is read again on each event, so a rotation is taken into account.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch stops a snap that is still running, so the icon stays under the finger
                // and a tap counts again.
                handler.removeCallbacksAndMessages(null);
                tapEnabled = true;
                touchMoved = false;
                touchDownX = event.getX();
                touchDownY = event.getY();
                cancelHideTimer();
                cancelShowTimer();
                break;
            case MotionEvent.ACTION_UP:
                touching = false;
                // A release at or left of the middle snaps left, and any other release snaps
                // right.
                middleX = screenWidth / 2;
                if (touchMoved) {
                    snapping = true;
                    touchMoved = false;
                    if (rawX <= middleX) {
                        // Left: the animation starts at the view's current left edge and ends at x
                        // 0; a finger at 300 with a 40 px grip starts at 260.
                        touchX = rawX - touchDownX;
                        snapStartX = touchX;
                        rawX = 0;
                        onRightEdge = false;
                    } else {
                        // Right: the animation starts at the raw finger x and targets screenWidth
                        // + touchDownX + the view width, for example 1080 + 40 + 120 = 1240.
                        snapStartX = rawX;
                        touchX = screenWidth + touchDownX;
                        onRightEdge = true;
                        rawX = touchX + getWidth();
                    }
                    snapToEdge();
                    // The target x and the finger y minus the grip are stored at once, before the
                    // animation finishes.
                    posX = rawX;
                    posY = rawY - touchDownY;
                    startHideTimer();
                } else {
                    setImageResource(logoRes);
                    // tapEnabled is false while a snap runs; the touch-down of a tap stops the snap.
                    if (this.clickCallback != null && this.tapEnabled) {
                        clickCallback.onClick(this);
                    }
                }
                touchDownY = 0;
                touchDownX = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                touchX = Math.abs((int) (event.getX() - touchDownX));
                middleX = Math.abs((int) (event.getY() - touchDownY));
                // A movement of more than 5 px on either axis makes the gesture a drag; smaller
                // jitter still counts as a tap.
                if (touchX > 5 || middleX > 5) {
                    touchMoved = true;
                    setImageResource(logoRes);
                    snapToEdge();
                }
                break;
        }
        return true;
    }

    public float getPosX() {
        return posX;
    }

    public float getPosY() {
        return posY;
    }

    public boolean isOnRight() {
        return onRightEdge;
    }

    public boolean isPopupReady() {
        return popupArmed;
    }

    public void setClickCallback(DebouncedClickListener listener) {
        clickCallback = listener;
    }

    private void snapToEdge() {
        // The snap path animates through MSG_SNAP_STEP messages; otherwise the view follows the finger
        // at once.
        if (snapping) {
            tapEnabled = false;
            // snapDistance is start minus target, so it is positive when moving left: a start of
            // 260 and a target of 0 give 260.
            snapDistance = snapStartX - rawX;
            snapStep = 0;
            // y is set at once and only x animates; the first step's updateViewLayout applies
            // both.
            layoutParams.y = (int) (rawY - touchDownY);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(MSG_SNAP_STEP);
                }
            }, TICK_DELAY);
        } else {
            // Drag path: the view's top-left corner follows the finger minus the grip offset.
            layoutParams.x = (int) (rawX - touchDownX);
            layoutParams.y = (int) (rawY - touchDownY);
            windowManager.updateViewLayout(this, layoutParams);
        }
    }

    /**
     * After 3 s without a touch, the icon dims (MSG_DIM), and then the show timer arms the
     * edge icon.
     */
    public void startHideTimer() {
        // hideCancelled is reset so the new task can fire.
        hideCancelled = false;
        hideTimer = new Timer();
        hideTask = new TimerTask() {
            public void run() {
                if (!touching && !hideCancelled) {
                    // The task runs on the Timer's thread, so it only posts MSG_DIM to the
                    // main-looper handler.
                    handler.sendEmptyMessage(MSG_DIM);
                }
            }
        };
        hideTimer.schedule(hideTask, 3000L);
    }

    public void cancelHideTimer() {
        // Setting the flag first stops a task that has already started from posting.
        hideCancelled = true;
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }
        if (hideTask != null) {
            hideTask.cancel();
            hideTask = null;
        }
    }

    public void startShowTimer() {
        showCancelled = false;
        showTimer = new Timer();
        showTask = new TimerTask() {
            public void run() {
                if (!showCancelled) {
                    handler.sendEmptyMessage(MSG_SHOW_EDGE_ICON);
                }
            }
        };
        showTimer.schedule(showTask, 600L);
    }

    public void cancelShowTimer() {
        showCancelled = true;
        if (showTimer != null) {
            showTimer.cancel();
            showTimer = null;
        }
        if (showTask != null) {
            showTask.cancel();
            showTask = null;
        }
    }

    public void refreshIcon() {
        // Only the edge-icon state is redrawn; any other image is left as it is.
        if (pendingIconRefresh) {
            updateIconRes();
        }
    }
}
