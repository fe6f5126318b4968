/*
 * Builds the account hub popup from the ch_dialog_account layout, shows the current account name
 * from SdkState, and wires four buttons: close, and three entries that open MyInfoDialog,
 * PasswordDialog, or one of two phone dialogs. Every child dialog receives this instance as its
 * parent, and the close button is the only path in this class that dismisses it.
 */
package com.seldenix.moduel.account;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.seldenix.base.PopupDialog;
import com.seldenix.moduel.account2.UserInfo;
import com.seldenix.store.SdkState;

/**
 * Account hub. Each entry hides this dialog and passes it as the parent, so a child dialog can
 * bring it back with showDialog().
 */
public class AccountDialog extends PopupDialog {
    public AccountDialog(Activity activity) {
        super(activity);
    }

    @Override
    public String getLayoutName() {
        return "ch_dialog_account";
    }

    @Override
    public void initViews() {
        findViewByName("ch_dialog_info_close")
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });

        TextView label = findViewByName("ch_dialog_info_user");
        // The name is read once, when initViews runs, and nothing in this class refreshes the
        // label afterwards.
        label.setText(SdkState.getInstance().getAccountName());



        findViewByName("ch_dialog_info_my")
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hide();
                        new MyInfoDialog(activity,  AccountDialog.this).showDialog();
                    }
                });


        findViewByName("ch_dialog_info_pwd")
                .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hide();
                    new PasswordDialog(activity, AccountDialog.this).showDialog();
                }
            });

        findViewByName("ch_dialog_info_phone")
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hide();
                        // The target is chosen at click time from the cached UserInfo: a null
                        // UserInfo or an empty phone opens BoundPhoneDialog, otherwise
                        // ChangeBoundPhoneDialog. After a successful bind, BoundPhoneDialog stores
                        // a phone value, so the next click takes the change path.
                        UserInfo userInfo = SdkState.getInstance().getUserAuth();
                        if (userInfo == null || TextUtils.isEmpty(userInfo.phone)){
                            new BoundPhoneDialog(activity, AccountDialog.this).showDialog();
                        }else {
                            new ChangeBoundPhoneDialog(activity, AccountDialog.this).showDialog();
                        }
                    }
                });
    }
}
