package com.seldenix.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.widget.TextView;

import com.seldenix.util.ViewUtils;

/**
 * The loading indicator. Only one is on screen at a time: show() closes the one before, and
 * dismiss() closes the one showing.
 */
public class LoadingDialog {

    private static LoadingDialog current;

    private final Activity activity;
    private final String message;
    private Dialog dialog;

    public LoadingDialog(Activity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    public static void show(Activity activity) {
        // An empty message keeps the layout's own text.
        new LoadingDialog(activity, "").show();
    }

    public void show() {
        // Closes whichever loading dialog is showing, from this instance or another one.
        dismiss();
        dialog = new Dialog(activity, ViewUtils.getStyleId(activity, "ch_base_style"));
        // Back and outside touches cannot close it; only dismiss() does.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(ViewUtils.getLayoutId(activity, "ch_dialog_loading"));
        // An empty message keeps the layout's own text
        if (!TextUtils.isEmpty(message)) {
            TextView text = (TextView) dialog.findViewById(ViewUtils.getViewId(activity, "ch_loading_text"));
            text.setText(message);
        }
        dialog.show();
        // Set only after the dialog exists, so dismiss() never meets a current without a dialog.
        current = this;
    }

    /**
     * Static so that both LoadingDialog.dismiss() and loading.dismiss() close the dialog on
     * screen.
     */
    public static void dismiss() {
        if (current != null) {
            current.dialog.dismiss();
            current = null;
        }
    }
}
