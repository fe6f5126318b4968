/*
 * Turns a back-key release on a BaseDialog into an ExitDialog. Whichever way that dialog ends,
 * success or failure, the base dialog is dismissed and its onExit runs.
 */
package com.seldenix.moduel.account2;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.seldenix.moduel.session.ExitDialog;
import com.seldenix.net.ResultCallback;

class DialogKeyListener implements DialogInterface.OnKeyListener {
    final BaseDialog dialog;

    DialogKeyListener(final BaseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        // Acting only on ACTION_UP means one back press opens one ExitDialog rather than one each
        // for key down and key up.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            new ExitDialog(dialog.activity, new ResultCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    dialog.dismiss();
                    dialog.onExit();
                }

                @Override
                public void onFailed(int code, String msg) {
                    dialog.dismiss();
                    dialog.onExit();
                }
            }).show();
            // Returns true to consume the back release; other keys return false and get default
            // handling.
            return true;
        }

        return false;
    }
}
