package com.seldenix.moduel.timing;

import android.app.Activity;

import com.seldenix.net.ApiRequest;
import com.seldenix.net.ResultCallback;
import com.seldenix.net.RequestParams;
import com.seldenix.ui.widget.ToastUtil;

import java.util.Map;

/**
 * Asks the passport server to send a verification code to a phone; type 1 is the phone login code.
 * The outcome is shown as a toast and handed to the callback.
 */
public class SmsSender {
    private Activity activity;
    private String phone;
    private int type;
    private ResultCallback<String> callback;

    public SmsSender(Activity activity, String phone, int type, ResultCallback<String> callback) {
        this.activity = activity;
        this.phone = phone;
        this.type = type;
        this.callback = callback;
    }

    public void send() {
        RequestParams params = new RequestParams();
        params.setPassportUrl("user/sendSms");
        params.addDeviceNo();
        // The phone is not checked here; an empty or malformed number goes to the server as given.
        params.putParam("m", phone);
        params.putIntParam("st", type);

        ApiRequest.requestMap(params, new ResultCallback<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> data) {
                // The server's answer data is not used. The callback receives the phone number the
                // code was sent to.
                ToastUtil.show(activity, "验证码已发送");
                if (callback != null) {
                    callback.onSuccess(phone);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                // The failure toast shows the server's message as it is.
                ToastUtil.show(activity, "发送失败:" + msg);
                if (callback != null) {
                    callback.onFailed(code, msg);
                }
            }
        });
    }
}
