/*
 * initViews looks up the title, message and both buttons, and gives both buttons one shared
 * closing listener. The public setters then change texts and listeners on those views. Calling any
 * setter before the views exist dereferences a null field.
 */
package com.seldenix.ui.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.seldenix.base.PopupDialog;

/**
 * Two-button confirm dialog. Texts and listeners are set after show(), once the views exist; an
 * empty text keeps the layout's own label. A button without a listener just closes the dialog;
 * a listener decides itself when to dismiss.
 */
public class ConfirmDialog extends PopupDialog {

    private TextView titleText;
    private TextView messageText;
    private TextView okButton;
    private TextView cancelButton;

    public ConfirmDialog(Activity activity) {
        super(activity);
    }

    @Override
    public String getLayoutName() {
        return "ch_dialog_confirm";
    }

    @Override
    public void initViews() {
        // These four fields stay null until initViews has run.
        titleText = findViewByName("ch_confirm_title");
        messageText = findViewByName("ch_confirm_message");
        okButton = findViewByName("ch_confirm_ok");
        cancelButton = findViewByName("ch_confirm_cancel");
        // One listener instance is shared by both buttons; each button keeps it until a setter
        // replaces it.
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        okButton.setOnClickListener(close);
        cancelButton.setOnClickListener(close);
    }

    public void show() {
        showDialog();
    }

    public void setTitle(String title) {
        setTextIfAny(titleText, title);
    }

    public void setMessage(String message) {
        setTextIfAny(messageText, message);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        setButton(okButton, text, listener);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        setButton(cancelButton, text, listener);
    }

    private void setButton(TextView button, String text, View.OnClickListener listener) {
        setTextIfAny(button, text);
        // A null listener leaves whatever the button already has, either the default close or a
        // listener set earlier.
        if (listener != null) {
            button.setOnClickListener(listener);
        }
    }

    private static void setTextIfAny(TextView view, String text) {
        // Null and "" are both skipped, so these setters cannot clear a label to empty text.
        if (!TextUtils.isEmpty(text)) {
            view.setText(text);
        }
    }
}
