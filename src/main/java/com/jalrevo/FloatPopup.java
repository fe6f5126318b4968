/*
 * Builds the side menu shown next to the float icon. The constructor inflates the left or right
 * layout, matching the icon's side, and binds its six buttons to a FloatActionCallback. show wraps
 * that view in an AlertDialog placed beside the icon. setCallback may be called after
 * construction, because each listener reads the callback field only when clicked. Dismissing the
 * dialog, by dismiss or by a touch outside, reports onPopupDismissed.
 */
package com.jalrevo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.seldenix.util.ViewUtils;

public class FloatPopup {

    private Activity activity;
    private AlertDialog dialog;
    private View contentView;
    FloatActionCallback callback;
    private FloatView floatView;

    public FloatPopup(Activity activity, FloatView floatView) {
        this.activity = activity;
        this.floatView = floatView;
        init();
        initListener();
        loadEventBinding();
    }

    private void init() {
        // The side is read once here, so a later snap to the other edge does not change an
        // existing popup's layout.
        if (floatView.isOnRight()) {
            contentView = View.inflate(activity, ViewUtils.getLayoutId(activity, "ch_float_popup_window_right"), null);
        } else {
            contentView = View.inflate(activity, ViewUtils.getLayoutId(activity, "ch_float_popup_window_left"), null);
        }
    }

    private View findViewByName(String rName) {
        // Views are found by resource name, so the inflated layout must contain every name used
        // below; otherwise findViewById returns null and the setOnClickListener call throws.
        return contentView.findViewById(ViewUtils.getViewId(activity, rName));
    }

    private void initListener() {
        View icon = findViewByName("ch_dialog_float_icon");
        View hide = findViewByName("ch_dialog_float_hide");
        View account = findViewByName("ch_dialog_float_account");
        hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check covers clicks made before setCallback.
                if (callback != null) {
                    callback.onHideClicked();
                }
            }
        });
        account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onAccountClicked();
                }
            }
        });
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onIconClicked();
                }
            }
        });
    }

    /**
     * Binds gift, shop and service; called last by the constructor, null-checked like
     * initListener.
     */
    private void loadEventBinding() {
        findViewByName("ch_dialog_float_gift").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onGiftClicked();
                }
            }
        });
        findViewByName("ch_dialog_float_shop").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onShopClicked();
                }
            }
        });
        findViewByName("ch_dialog_float_service").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onServiceClicked();
                }
            }
        });
    }

    // Aligns the popup vertically with the float icon.
    private void updatePosition() {
        // show must have run first, because that is where the dialog is created.
        WindowManager.LayoutParams windowLP = dialog.getWindow().getAttributes();
        int screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
        // The offset starts at minus half the screen height, then adds posY, half the icon height
        // and 10 dp; with height 1920, posY 600, a 100 px icon and 10 dp = 30 px at density 3, y =
        // -960 + 600 + 50 + 30 = -280.
        windowLP.y = -screenHeight / 2 + (int) floatView.getPosY() + floatView.getHeight() / 2 + ViewUtils.dp2px(activity, 10);
        dialog.onWindowAttributesChanged(windowLP);
    }

    public void show() {
        dialog = new AlertDialog.Builder(activity,
                ViewUtils.getStyleId(activity, "ch_no_bg_style")).create();
        Window window = dialog.getWindow();
        // A touch outside closes the dialog and fires the dismiss listener below.
        dialog.setCanceledOnTouchOutside(true);
        if (floatView.isOnRight()) {
            window.setGravity(Gravity.RIGHT);
            window.setWindowAnimations(ViewUtils.getStyleId(activity, "ch_style_float_popup_rigth_anim"));
        } else {
            window.setGravity(Gravity.LEFT);
            window.setWindowAnimations(ViewUtils.getStyleId(activity, "ch_style_float_popup_left_anim"));
        }
        dialog.show();
        // The content is set after show, and the position is applied last from the shown dialog's
        // window attributes.
        dialog.setContentView(contentView);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (callback != null) {
                    callback.onPopupDismissed();
                }
            }
        });
        updatePosition();
    }

    public void dismiss() {
        // show must have run first, because the dialog is only created there.
        dialog.dismiss();
    }

    public void setCallback(FloatActionCallback callback) {
        this.callback = callback;
    }
}
