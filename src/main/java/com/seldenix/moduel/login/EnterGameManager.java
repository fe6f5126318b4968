/*
 * Runs the enter-game request and lets the player retry or leave when it fails, plus a role update
 * that only relays its result. enterGame optionally shows a loading dialog and calls
 * GameApi.enterGame. On success it reports to the callback. On failure it hands off to
 * showErrorDialog, whose retry button calls enterGame again. updateRole passes
 * GameApi.sendRoleLevel's outcome straight to its callback.
 */
package com.seldenix.moduel.login;

import android.app.Activity;
import android.view.View;

import com.seldenix.api.EnterGameCallBack;
import com.seldenix.api.ExitCallBack;
import com.seldenix.api.UpdateRoleCallBack;
import com.seldenix.api.XSdk;
import com.seldenix.net.ResultCallback;
import com.seldenix.ui.dialog.ConfirmDialog;
import com.seldenix.ui.widget.LoadingDialog;
import com.seldenix.moduel.analytics.TrackingHelper;

public class EnterGameManager {

    /**
     * 进入游戏
     */
    public static void enterGame(final Activity activity, final EnterGameCallBack callBack, final boolean isShowDialog) {
        // When shown, the loading dialog is dismissed in both the success and failure branches, so
        // it is not left on screen.
        if (isShowDialog) {
            LoadingDialog.show(activity);
        }
        GameApi.enterGame(new ResultCallback<String>() {
            @Override
            public void onSuccess(String content) {
                if (isShowDialog) {
                    LoadingDialog.dismiss();
                }
                if (callBack != null) {
                    callBack.success();
                }
            }

            @Override
            public void onFailed(int errorCode, String message) {
                if (isShowDialog) {
                    LoadingDialog.dismiss();
                }
                // A failure never calls callBack.success; the caller hears nothing until the
                // player retries or exits.
                showErrorDialog(activity,callBack, errorCode, message);
            }
        });
    }

    /**
     * Builds a confirm dialog showing the server message; the empty-string concatenation turns a
     * null message into text rather than passing null.
     */
    static void showErrorDialog(final Activity activity, final EnterGameCallBack callBack, int errorCode, String message) {
        final ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.show();
        dialog.setTitle("");
        dialog.setMessage(""+message);

        dialog.setPositiveButton("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // A retry always shows the loading dialog, even when the first attempt ran with
                // isShowDialog false.
                enterGame(activity,callBack, true);
            }
        });

        dialog.setNegativeButton("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal, exit tracking and callBack.exit happen only if handleBackAction
                // invokes ExitCallBack.exit; otherwise the dialog stays open.
                XSdk.handleBackAction(activity, new ExitCallBack() {
                    @Override
                    public void exit() {
                        dialog.dismiss();
                        TrackingHelper.trackExit();
                        if (callBack != null) {
                            callBack.exit();
                        }
                    }
                });
            }
        });
    }
    /**
     * 进入游戏更新角色信息
     */
    public static void updateRole(final UpdateRoleCallBack callBack){
        // Success carries no data, and a failure passes on only the message, dropping the error
        // code.
        GameApi.sendRoleLevel(new ResultCallback<String>() {
            @Override
            public void onSuccess(String content) {
                if (callBack != null) {
                    callBack.success();
                }
            }

            @Override
            public void onFailed(int errorCode, String message) {
                if (callBack != null) {
                    callBack.failed(message);
                }
            }
        });
    }

}
