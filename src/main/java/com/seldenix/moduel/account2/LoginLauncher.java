/*
 * Picks and shows the first login dialog from the stored SDK state. Saved user info with auto
 * login allowed gives AutoLoginDialog; saved user info alone gives account login (mode 1); no
 * saved user info gives quick register (mode 2).
 */
package com.seldenix.moduel.account2;

import android.app.Activity;

import com.seldenix.api.LoginCallBack;
import com.seldenix.store.SdkState;

public class LoginLauncher {

    public static void show(Activity activity, LoginCallBack callback, boolean autoAllowed) {
        SdkState.getInstance().hasAutoToken();
        boolean hasUserInfo = SdkState.getInstance().hasUserInfoList();
        BaseDialog dialog;
        if (hasUserInfo && autoAllowed) {
            dialog = new AutoLoginDialog(activity, callback);
        } else if (hasUserInfo) {
            dialog = new LoginDialog(activity, callback);
            dialog.setMode(1);
        } else {
            dialog = new LoginDialog(activity, callback);
            dialog.setMode(2);
        }

        dialog.show();
    }
}
