/*
 * Sets a MyInfoDialog's binding status text and action button after a bind or rebind, using the
 * bound texts only when the reported phone is non-empty.
 */
package com.seldenix.moduel.account;

import android.text.TextUtils;

class BoundStateListener implements BindListener {

    final MyInfoDialog dialog;

    BoundStateListener(MyInfoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onBound(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            dialog.stateText.setText("已绑定:" + phone);
            dialog.boundText.setText("立即解绑");
        } else {
            dialog.stateText.setText("未绑定");
            dialog.boundText.setText("立即绑定");
        }
    }
}
