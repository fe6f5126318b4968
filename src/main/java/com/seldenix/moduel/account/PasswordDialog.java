/*
 * Changes the account password through one passport request after checking that both fields are
 * non-empty. Goback dismisses this dialog and shows the parent again; the confirm button reads
 * both fields and calls modifyPassword. The response only shows a toast: nothing is cached and the
 * dialog stays open either way.
 */
package com.seldenix.moduel.account;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.seldenix.base.PopupDialog;
import com.seldenix.net.ApiRequest;
import com.seldenix.net.ResultCallback;
import com.seldenix.net.RequestParams;
import com.seldenix.ui.widget.LoadingDialog;
import com.seldenix.store.SdkState;

import java.util.Map;

/**
 * Password change dialog. It sends the old password and the new one together with the account name as
 * the username.
 */
public class PasswordDialog extends PopupDialog {

    PopupDialog parent;

    EditText oldPwdEdit;
    EditText newPwdEdit;

    public PasswordDialog(Activity activity, PopupDialog parent) {
        super(activity);
        this.parent = parent;
    }

    @Override
    public String getLayoutName() {
        return "ch_dialog_pwd";
    }

    @Override
    public void initViews() {
        findViewByName("ch_dialog_info_goback").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                parent.showDialog();
            }
        });
        // Set before oldPwdEdit and newPwdEdit are found; it works because they are read only on
        // tap, after initViews has assigned them.
        findViewByName("ch_dialog_pwd_ok").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pwd = oldPwdEdit.getText().toString();
                String npwd = newPwdEdit.getText().toString();
                // The old password is checked first; old and new are not compared here and there
                // is no confirmation field.
                if (TextUtils.isEmpty(pwd)) {
                    Toast.makeText(activity, "原始密码不能为空", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(npwd)) {
                    Toast.makeText(activity, "新密码不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    modifyPassword(pwd, npwd);
                }
            }
        });

        oldPwdEdit = findViewByName("ch_dialog_login_edit_pwd1");
        newPwdEdit = findViewByName("ch_dialog_login_edit_pwd2");
    }

    /**
     * pw and npw carry the passwords exactly as typed, with no trimming.
     */
    final void modifyPassword(String oldPassword, String newPassword) {
        LoadingDialog.show(activity);
        RequestParams params = new RequestParams();
        params.setPassportUrl("passwd/modifyPwd");
        params.addAuthParams();
        // The account name is sent as the username "un", the same value MyInfoDialog shows as the
        // account.
        params.putParam("un", SdkState.getInstance().getAccountName());
        params.putParam("pw", oldPassword);
        params.putParam("npw", newPassword);

        ApiRequest.requestMap(params, new ResultCallback<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> data) {
                // On success the fields are neither cleared nor the dialog closed.
                LoadingDialog.dismiss();
                Toast.makeText(activity, "修改成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailed(int errno, String error) {
                LoadingDialog.dismiss();
                Toast.makeText(activity, "修改失败:" + error, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
