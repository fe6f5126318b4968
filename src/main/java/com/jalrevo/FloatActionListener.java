/*
 * Handles the popup's button callbacks for a FloatManager. Each action closes the popup through
 * the manager and then opens a web page or a dialog. Hide instead saves the icon's position and
 * releases the float view. Delayed runnables on the manager's handler let the dialog finish
 * closing before the logo is removed or the view is torn down.
 */
package com.jalrevo;

import com.seldenix.ui.widget.ToastUtil;
import com.seldenix.moduel.account.AccountDialog;
import com.seldenix.moduel.account.ServiceDialog;
import com.seldenix.moduel.web.ProxyWebActivity;
import com.seldenix.store.DeviceStore;

class FloatActionListener implements FloatActionCallback {

    final FloatManager manager;

    FloatActionListener(FloatManager manager) {
        this.manager = manager;
    }

    @Override
    public void onPopupDismissed() {
        // The 200 ms delay lets the dialog finish dismissing before hideLogo restarts the dim
        // timer and removes the logo.
        manager.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                manager.hideLogo();
            }
        }, 200L);
    }

    @Override
    public void onHideClicked() {
        // The tip toast appears only on the first hide, tracked by a stored flag.
        if (!DeviceStore.isFloatHideTipShown(manager.activity)) {
            DeviceStore.saveFloatHideTipShown(manager.activity, true);
            ToastUtil.show(manager.activity, "可以通过摇一摇设备'召唤'悬浮窗");
        }
        manager.hidePopup();
        // Runs after the 200 ms logo removal queued by hidePopup; release(true) clears the
        // singleton and starts shake listening so the icon can be brought back.
        manager.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                FloatView floatView = manager.floatView;
                if (floatView != null) {
                    // The store keeps a left flag, so the side saved here is the negation of
                    // isOnRight.
                    boolean leftByEdge = !floatView.isOnRight();
                    DeviceStore.saveFloatPosition(manager.activity, leftByEdge, (int) floatView.getPosX(), (int) floatView.getPosY());
                }
                manager.release(true);
            }
        }, 300L);
    }

    @Override
    public void onGiftClicked() {
        manager.hidePopup();
        ProxyWebActivity.openGift(manager.activity);
    }

    @Override
    public void onShopClicked() {
        manager.hidePopup();
        ProxyWebActivity.openShop(manager.activity);
    }

    @Override
    public void onIconClicked() {
        // Closes the popup and removes the logo right away; the dialog's dismiss listener then
        // also queues hideLogo through onPopupDismissed.
        if (manager.popup != null) {
            manager.popup.dismiss();
            manager.hideLogo();
        }
    }

    @Override
    public void onAccountClicked() {
        manager.hidePopup();
        new AccountDialog(manager.activity).showDialog();
    }

    @Override
    public void onServiceClicked() {
        manager.hidePopup();
        new ServiceDialog(manager.activity).showDialog();
    }
}
