/*
 * Base class for the account dialogs. It holds the activity, the caller's LoginCallBack and the
 * shared SdkState. show() builds an AlertDialog that cannot be cancelled, inflates the layout into
 * its window and then calls the subclass's setupViews. View lookups work only after show, because
 * contentView is set there. Login success and exit both end by calling the callback when one is
 * set, and the back key is routed through DialogKeyListener.
 */
package com.seldenix.moduel.account2;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.jalrevo.FloatManager;
import com.seldenix.api.LoginCallBack;
import com.seldenix.moduel.analytics.TrackingHelper;
import com.seldenix.moduel.session.SessionLogout;
import com.seldenix.store.SdkState;
import com.seldenix.util.ViewUtils;

public abstract class BaseDialog {
    private View contentView;
    private int layoutRes;
    private int gravity;
    protected SdkState sdk;
    protected LoginCallBack callBack;
    protected Activity activity;
    protected AlertDialog dialog;
    protected int mode = 1;

    public BaseDialog(Activity activity, LoginCallBack callBack, int layoutRes) {
        this.activity = activity;
        this.callBack = callBack;
        this.layoutRes = layoutRes;
        this.sdk = SdkState.getInstance();
    }

    /**
     * Does nothing once the activity is finishing. Otherwise it records the login for tracking,
     * notifies the callback and attaches the floating widget to the activity.
     */
    protected void onLoginSuccess(String username, String userId, String token) {
        if (activity.isFinishing()) {
            return;
        }
        TrackingHelper.trackLogin(userId);
        if (callBack != null) {
            callBack.success(username, userId, token);
        }

        FloatManager.attach(activity);
    }

    protected void checkFinishing(String tip) {
        if (activity.isFinishing()) {
            return;
        }
    }

    /**
     * Clears local session data before tracking the exit and notifying the callback.
     */
    protected void onExit() {
        SessionLogout.clearLocalData();
        TrackingHelper.trackExit();
        if (callBack != null) {
            callBack.exit();
        }
    }

    protected void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void show() {
        int style = ViewUtils.getStyleId(activity, "ch_base_style");
        dialog = new AlertDialog.Builder(activity, style).create();
        // Back presses and outside touches do not close the dialog; the key listener handles back
        // instead.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogKeyListener(this));

        // The window is changed after show so that the layout, flags and content set below apply
        // to the created dialog.
        dialog.show();
        Window window = dialog.getWindow();

        // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard appear for input fields in the
        // custom content.
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = 0.3f;

        // With the default gravity of 0, the window keeps its default position. Any other gravity
        // also shifts it 50 px along y.
        if (gravity > 0) {
            lp.gravity = gravity;
            lp.y = 50;
        }
        window.setAttributes(lp);

        contentView = LayoutInflater.from(activity).inflate(layoutRes, null);
        window.setContentView(contentView);
        // Runs after setContentView so that the subclass's findViewByName calls can find views in
        // contentView.
        setupViews();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    protected abstract void setupViews();

    protected <T extends View> T findViewById(int resid) {
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // at the caller's assignment.
        return (T) contentView.findViewById(resid);
    }

    public <T extends View> T findViewByName(String name) {
        int id = ViewUtils.getViewId(activity, name);
        return findViewById(id);
    }

    protected void applyBackground() {
        // Applies a #f4f4f4 shape with a 3 dp value, converted to pixels for this activity.
        ViewUtils.setBackgroundCompat(contentView, ViewUtils.createShape("#f4f4f4", true, ViewUtils.dp2px(activity, 3)));
    }

    /**
     * Maps a resource type name to a lookup; any type other than style, id, layout or drawable
     * returns 0. type must not be null.
     */
    protected int getResourceId(String type, String name) {
        if (type.equals("style")) {
            return ViewUtils.getStyleId(activity, name);
        }

        if (type.equals("id")) {
            return ViewUtils.getViewId(activity, name);
        }

        if (type.equals("layout")) {
            return ViewUtils.getLayoutId(activity, name);
        }

        if (type.equals("drawable")) {
            return ViewUtils.getDrawableId(activity, name);
        }
        return 0;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
