/*
 * Opens the popup when the float icon is tapped. A debounced click schedules showPopup, which
 * builds a FloatPopup wired to a FloatActionListener and overlays a logo image using the manager's
 * shared layout params. Tapping the logo, which is also debounced, closes the popup.
 */
package com.jalrevo;

import android.view.View;
import android.widget.ImageView;

import com.seldenix.util.ViewUtils;

class FloatIconController extends DebouncedClickListener {

    final FloatManager manager;

    FloatIconController(FloatManager manager) {
        this.manager = manager;
    }

    @Override
    public void onFloatClick(View v) {
        // Waits 100 ms once the view has reached its edge-icon state (isPopupReady), and 20 ms
        // otherwise.
        int delayMs = manager.floatView.isPopupReady() ? 100 : 20;
        manager.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showPopup();
            }
        }, delayMs);
    }

    final void showPopup() {
        manager.popup = new FloatPopup(manager.activity, manager.floatView);
        manager.popup.setCallback(new FloatActionListener(manager));
        manager.popup.show();
        addLogo();
    }

    private void addLogo() {
        manager.logoView = new ImageView(manager.activity);
        manager.logoView.setImageResource(ViewUtils.getDrawableId(manager.activity, "ch_dialog_floating_logo"));
        DebouncedClickListener listener = new DebouncedClickListener() {
            @Override
            public void onFloatClick(View v) {
                manager.hidePopup();
            }
        };
        manager.logoView.setOnClickListener(listener);
        // Reusing the float view's layout params puts the logo at the icon's window position; if
        // addView fails, the error is ignored and logoView stays set.
        try {
            manager.windowManager.addView(manager.logoView, manager.layoutParams);
        } catch (Exception ignored) {
        }
    }
}
