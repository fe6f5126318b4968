/*
 * Runs a two-step phone binding: the send button requests a code for the entered number, and the
 * confirm button submits the number and code together. Both calls show LoadingDialog until the
 * ResultCallback fires and report the result by toast. A successful verify writes the phone into
 * the UserInfo held by SdkState, closes this dialog and notifies the optional BindListener. The
 * back button instead closes it and reshows the parent.
 */
package com.seldenix.moduel.account;

import java.util.Map;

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
import com.seldenix.moduel.account2.UserInfo;
import com.seldenix.store.SdkState;

public class BoundPhoneDialog extends PopupDialog {
    EditText phoneEdit,codeEdit;
    /**
     * Dialog hidden by the opener; the back button calls showDialog on it, so it must not be null.
     */
    PopupDialog parentDialog;
    /**
     * Optional; it stays null unless setListener is called before a successful verify.
     */
    BindListener listener;
    public BoundPhoneDialog(Activity activity, PopupDialog parent) {
        super(activity);
        parentDialog = parent;
    }

    public void setListener(BindListener listener) {
        this.listener = listener;
    }

    @Override
    public String getLayoutName() {
        return "ch_dialog_bound";
    }

    @Override
    public void initViews() {
        findViewByName("ch_dialog_info_goback")
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        parentDialog.showDialog();
                    }
                });

        findViewByName("ch_dialog_bound_btn_send")
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String phone = phoneEdit.getText().toString();
                        if (TextUtils.isEmpty(phone)){
                            Toast.makeText(activity,"手机号不能为空",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        sendBindCode(phone);
                    }
                });

        findViewByName("ch_dialog_bound_btn_ok")
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String phone = phoneEdit.getText().toString();
                        if (TextUtils.isEmpty(phone)){
                            Toast.makeText(activity,"手机号不能为空",Toast.LENGTH_SHORT).show();
                            return;
                        }

                        String code = codeEdit.getText().toString();
                        if (TextUtils.isEmpty(code)){
                            Toast.makeText(activity,"验证码不能为空",Toast.LENGTH_SHORT).show();
                            return;
                        }

                        verifyBindCode(phone,code);
                    }
                });

        // These lookups run after the listeners are attached, which works because the listeners
        // read the fields only when clicked.
        phoneEdit = findViewByName("ch_dialog_bound_edit_phone");
        codeEdit = findViewByName("ch_dialog_bound_edit_code");

    }

    /**
     * Asks the passport endpoint to send a code to phone, passed as bm alongside the auth params.
     * Success only shows a toast; the code the user types is checked by verifyBindCode.
     */
    final void sendBindCode(final String phone){
        LoadingDialog.show(activity);
        RequestParams params = new RequestParams();
        params.setPassportUrl("user/bindAuthCode");
        params.addAuthParams();
        params.putParam("bm", phone);

        ApiRequest.requestMap(params, new ResultCallback<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> response) {
                LoadingDialog.dismiss();
                Toast.makeText(activity,"发送成功",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailed(int code, String message) {
                LoadingDialog.dismiss();
                Toast.makeText(activity,"发送失败:" + message,Toast.LENGTH_SHORT).show();
            }
        });
    }

    final void verifyBindCode(final String phone, String code){
        LoadingDialog.show(activity);
        RequestParams params = new RequestParams();
        params.setPassportUrl("user/bindVerifyCode");
        params.addAuthParams();
        params.putParam("bm", phone);
        // ac carries the typed code next to the same bm value used when sending.
        params.putParam("ac", code);

        ApiRequest.requestMap(params, new ResultCallback<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> response) {
                LoadingDialog.dismiss();
                Toast.makeText(activity,"绑定成功",Toast.LENGTH_SHORT).show();
                // The value returned by ContactHelper.hidePhone, not the raw input, is what gets
                // stored and handed to the listener.
                String formatValue = ContactHelper.hidePhone(phone);
                UserInfo userInfo = SdkState.getInstance().getUserAuth();
                userInfo.phone = formatValue;
                // Saving the updated UserInfo back makes the phone entry in AccountDialog pick
                // ChangeBoundPhoneDialog next time.
                SdkState.getInstance().setUserAuth(userInfo);
                // Success dismisses without calling parentDialog.showDialog, unlike the back
                // button.
                dismiss();
                if (listener != null){
                    listener.onBound(formatValue);
                }
            }

            @Override
            public void onFailed(int code, String message) {
                LoadingDialog.dismiss();
                // Failure keeps the dialog open with its inputs, so the user can retry.
                Toast.makeText(activity,"绑定失败:" + message,Toast.LENGTH_SHORT).show();
            }
        });
    }
}
