/*
 * Shows a welcome dialog for the first saved account and logs that account in after a 2000 ms
 * delay, unless the user taps "change user" first. The click handler and the delayed runnable
 * share loginCancelled and autoLoginPending under a lock on this dialog, so only one of them takes
 * effect. A click before the runnable clears autoLoginPending opens a LoginDialog and stops the
 * login. A later click only dismisses this dialog. A failed login replaces this dialog with a
 * LoginDialog, and a successful one reports through onLoginSuccess.
 */
package com.seldenix.moduel.account2;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.seldenix.api.LoginCallBack;
import com.seldenix.net.ResultCallback;
import com.seldenix.ui.widget.ToastUtil;
import com.seldenix.util.ViewUtils;

public class AutoLoginDialog extends BaseDialog {
    TextView changeUserView;
    private TextView welcomeView;
    /**
     * Set only by the click handler; makes the delayed runnable return before logging in.
     */
    boolean loginCancelled = false;
    /**
     * Cleared by the runnable once it commits to logging in; after that a click no longer opens
     * LoginDialog.
     */
    boolean autoLoginPending = true;
    LoginDialog loginDialog;

    public AutoLoginDialog(Activity activity, LoginCallBack callBack) {
        super(activity, callBack, ViewUtils.getLayoutId(activity, "ch_dialog_auto_login"));
    }

    @Override
    protected void setupViews() {
        changeUserView = findViewByName("ch_dialog_change_user");
        welcomeView = findViewByName("ch_dialog_username");
        changeUserView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                synchronized (AutoLoginDialog.this) {
                    if (autoLoginPending) {
                        loginCancelled = true;
                        if (loginDialog == null) {
                            loginDialog = new LoginDialog(activity, callBack);
                            loginDialog.show();
                        }
                    }
                }
            }
        });

        // Requires at least one saved account; the first entry is the one greeted and logged in.
        final AccountRecord record = sdk.getUserInfos().get(0);
        final String username = record.username;
        welcomeView.setText("欢迎回来, " + username);

        welcomeView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A quick check without the lock. It is repeated inside the lock because a click
                // can land between the two checks.
                if (loginCancelled) {
                    return;
                }

                synchronized (AutoLoginDialog.this) {
                    if (loginCancelled) {
                        return;
                    }

                    // Cleared before the finishing check, so even when the activity is closing, a
                    // later click will not open a LoginDialog.
                    autoLoginPending = false;
                    if (activity.isFinishing()) {
                        return;
                    }

                    // Disables the button and relabels it to show the login is in progress.
                    changeUserView.setEnabled(false);
                    changeUserView.setText("登录中...");

                    login(username, record.autoToken, record.password);
                }
            }
        }, 2000);
    }

    final void login(final String accountName, String autoToken, String password) {
        final ResultCallback<String> callback = new ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                // Skips both dismissing and reporting if the activity is closing by the time the
                // response arrives.
                if (activity.isFinishing()) {
                    return;
                }

                dismiss();
                onLoginSuccess(accountName, sdk.getUserId(), sdk.getLoginToken());
            }

            @Override
            public void onFailed(int code, String msg) {
                if (activity.isFinishing()) {
                    return;
                }

                dismiss();
                ToastUtil.show(activity, "进入游戏失败：" + msg);
                // A fresh LoginDialog is made here, separate from the loginDialog field, so the
                // user can sign in manually after the failure.
                LoginDialog dialog = new LoginDialog(activity, callBack);
                dialog.show();
            }
        };

        // With no saved password it logs in by auto token; otherwise it uses the password.
        if (TextUtils.isEmpty(password)) {
            AccountApi.autoLogin(accountName, autoToken, callback);
        } else {
            AccountApi.normalLogin(accountName, password, callback);
        }
    }
}
