/*
 * Lets a user whose phone is already bound switch the binding to a new number. The user asks for a
 * code sent to the old phone, asks for a code sent to the typed new number, then submits both
 * codes with the new number. Each step is its own passport request, and the LoadingDialog stays up
 * until that request's callback runs. After a successful rebind, the UserInfo cached in SdkState
 * gets the masked new phone and the optional BindListener is told, so MyInfoDialog can refresh its
 * status line. Goback dismisses this dialog and shows again the parent that hid itself to open it.
 */
package com.seldenix.moduel.account;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.seldenix.base.PopupDialog;
import com.seldenix.net.ApiRequest;
import com.seldenix.net.ResultCallback;
import com.seldenix.net.RequestParams;
import com.seldenix.ui.widget.LoadingDialog;
import com.seldenix.moduel.account2.UserInfo;
import com.seldenix.store.SdkState;

import java.util.Map;

public class ChangeBoundPhoneDialog extends PopupDialog {

    /**
     * Shown again on goback; MyInfoDialog passes itself here after hiding.
     */
    PopupDialog parent;
    /**
     * May stay null; rebindPhone checks it before calling.
     */
    BindListener callback;
    /**
     * Snapshot taken at construction and read by initViews for its phone; MyInfoDialog opens this
     * dialog only when the cached user has a non-empty phone.
     */
    UserInfo userInfo;
    String phone;

    EditText oldCodeEdit;
    EditText newPhoneEdit;
    EditText newCodeEdit;

    public ChangeBoundPhoneDialog(Activity activity, PopupDialog parent) {
        super(activity);
        this.parent = parent;
        this.userInfo = SdkState.getInstance().getUserAuth();
    }

    @Override
    public String getLayoutName() {
        return "ch_dialog_bound_change";
    }

    public void setCallback(BindListener callback) {
        this.callback = callback;
    }

    @Override
    public void initViews() {
        // Shows the cached bound phone, which after an earlier rebind is the masked form from
        // ContactHelper.hidePhone.
        TextView phoneText = findViewByName("ch_dialog_bound_change_show_phone");
        phoneText.setText(userInfo.phone);

        oldCodeEdit = findViewByName("ch_dialog_bound_edit_old_code");
        newPhoneEdit = findViewByName("ch_dialog_bound_edit_new_phone");
        newCodeEdit = findViewByName("ch_dialog_bound_edit_new_code");

        findViewByName("ch_dialog_info_goback").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                parent.showDialog();
            }
        });
        // Takes no typed number; the request carries only the auth params.
        findViewByName("ch_dialog_bound_btn_send_old").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendOldPhoneCode();
            }
        });
        findViewByName("ch_dialog_bound_btn_send_new").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked here before asking for the new number's code.
                String phone = newPhoneEdit.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(activity, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else {
                    sendNewPhoneCode(phone);
                }
            }
        });
        findViewByName("ch_dialog_bound_btn_ok").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldcode = oldCodeEdit.getText().toString();
                String newphone = newPhoneEdit.getText().toString();
                String newcode = newCodeEdit.getText().toString();
                // Fields are checked in the order old code, new phone, new code, and only the
                // first empty one is reported; both code fields use the same message.
                if (TextUtils.isEmpty(oldcode)) {
                    Toast.makeText(activity, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(newphone)) {
                    Toast.makeText(activity, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(newcode)) {
                    Toast.makeText(activity, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else {
                    rebindPhone(oldcode, newphone, newcode);
                }
            }
        });
    }

    /**
     * Asks for a code for the currently bound phone; the outcome only shows a toast and nothing is
     * stored.
     */
    final void sendOldPhoneCode() {
        LoadingDialog.show(activity);
        RequestParams params = new RequestParams();
        params.setPassportUrl("user/oldMobileCode");
        params.addAuthParams();

        ApiRequest.requestMap(params, new ResultCallback<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> data) {
                LoadingDialog.dismiss();
                Toast.makeText(activity, "发送成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailed(int errno, String error) {
                LoadingDialog.dismiss();
                Toast.makeText(activity, "发送失败:" + error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The new number goes out as bm, the same key rebindPhone uses for it, so the code is issued
     * for the number later submitted.
     */
    final void sendNewPhoneCode(final String phone) {
        LoadingDialog.show(activity);
        RequestParams params = new RequestParams();
        params.setPassportUrl("user/newMobileCode");
        params.addAuthParams();
        params.putParam("bm", phone);

        ApiRequest.requestMap(params, new ResultCallback<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> data) {
                LoadingDialog.dismiss();
                Toast.makeText(activity, "发送成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailed(int errno, String error) {
                LoadingDialog.dismiss();
                Toast.makeText(activity, "发送失败:" + error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends old code as oac, new code as nac and new phone as bm in one request; local state
     * changes only on success.
     */
    final void rebindPhone(String oldcode, final String newphone, String newcode) {
        LoadingDialog.show(activity);

        RequestParams params = new RequestParams();
        params.setPassportUrl("user/reBindMobile");
        params.addAuthParams();
        params.putParam("oac", oldcode);
        params.putParam("nac", newcode);
        params.putParam("bm", newphone);

        ApiRequest.requestMap(params, new ResultCallback<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> data) {
                LoadingDialog.dismiss();
                Toast.makeText(activity, "更换成功", Toast.LENGTH_SHORT).show();

                // The cache gets the masked number, not the raw input, and the user is read again
                // from SdkState rather than from the userInfo snapshot so the current object is
                // written back.
                String phoneHide = ContactHelper.hidePhone(newphone);
                UserInfo cacheUser = SdkState.getInstance().getUserAuth();
                cacheUser.phone = phoneHide;
                SdkState.getInstance().setUserAuth(cacheUser);

                // The listener receives the same masked value, so the parent's status line matches
                // the cache; this dialog stays open and only goback returns to the parent.
                if (callback != null) {
                    callback.onBound(phoneHide);
                }
            }

            @Override
            public void onFailed(int errno, String error) {
                LoadingDialog.dismiss();
                Toast.makeText(activity, "更换失败:" + error, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
