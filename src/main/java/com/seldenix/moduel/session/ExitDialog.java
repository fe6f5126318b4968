/*
 * Shows the exit layout. Its two buttons are wired in initViews, and show() is a thin public entry
 * to PopupDialog.showDialog.
 */
package com.seldenix.moduel.session;

import android.app.Activity;
import android.view.View;

import com.seldenix.base.PopupDialog;
import com.seldenix.net.ResultCallback;

/**
 * Exit confirmation. Confirm logs out on the server through SessionLogout and hands its result on
 * after closing; cancel only closes.
 */
public class ExitDialog extends PopupDialog {

    private final ResultCallback<String> callback;

    public ExitDialog(Activity activity, ResultCallback<String> callback) {
        super(activity);
        this.callback = callback;
    }

    @Override
    public String getLayoutName() {
        return "ch_dialog_exit";
    }

    @Override
    public void initViews() {
        findViewByName("ch_exit_confirm").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays on screen while the logout request runs, and closes only when
                // an answer arrives.
                SessionLogout.logout(activity, new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        // The dialog is dismissed before the callback runs, so it is already gone
                        // when the caller reacts. The same order is used on failure.
                        dismiss();
                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        dismiss();
                        if (callback != null) {
                            callback.onFailed(code, msg);
                        }
                    }
                });
            }
        });
        findViewByName("ch_exit_cancel").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel never calls the callback, so the caller hears nothing when the user backs
                // out.
                dismiss();
            }
        });
    }

    public void show() {
        showDialog();
    }
}
