/*
 * Sends password-recovery requests to passport endpoints, each built as RequestParams with a path
 * and short parameter keys. sendEmailCode takes no callback and reports through toasts on the
 * SDK-wide context. The other three pass their results to a caller's callback, which may be null.
 * verifyQuestion and verifyMobileCode discard the response object and report success with null.
 * requestGateway instead uses requestString and forwards the raw body.
 */
package com.seldenix.moduel.h5;

import com.seldenix.net.ApiRequest;
import com.seldenix.net.ResultCallback;
import com.seldenix.net.RequestParams;
import com.seldenix.store.SdkState;
import com.seldenix.ui.widget.ToastUtil;

import org.json.JSONObject;

public class PasswordApi {

    /**
     * The key un carries the username and e the email. Both outcomes are toasted using SdkState's
     * context, since no caller context is passed in.
     */
    public static void sendEmailCode(String un, String email) {
        RequestParams req = new RequestParams();
        req.setPassportUrl("passwd/mbEmailCode");
        req.putParam("un", un);
        req.putParam("e", email);

        ApiRequest.requestObject(req, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                ToastUtil.show(SdkState.getInstance().getContext(), "邮件发送成功");
            }

            @Override
            public void onFailed(int code, String msg) {
                ToastUtil.show(SdkState.getInstance().getContext(), "邮件发送失败:" + msg);
            }
        });
    }

    /**
     * Keys: qa is the answer, pw the new password, and un the username. A null callback makes the
     * request fire with its result ignored.
     */
    public static void verifyQuestion(String un, String answer, String newPassword, final ResultCallback<String> callback) {
        RequestParams req = new RequestParams();
        req.setPassportUrl("passwd/verifyQuestion");
        req.putParam("qa", answer);
        req.putParam("pw", newPassword);
        req.putParam("un", un);

        ApiRequest.requestObject(req, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // The JSONObject body is dropped, so callers receive null and learn only that the
                // call succeeded.
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                if (callback != null) {
                    callback.onFailed(code, msg);
                }
            }
        });
    }

    /**
     * Unlike the other calls, this one uses requestString so the raw response text reaches the
     * callback. BridgeCallback hands that text to the page as it is.
     */
    public static void requestGateway(String userName, final ResultCallback<String> callback) {
        RequestParams req = new RequestParams();
        req.setPassportUrl("passwd/gateWay");
        req.putParam("un", userName);

        ApiRequest.requestString(req, new ResultCallback<String>() {

            @Override
            public void onSuccess(String s) {
                if (callback != null) {
                    callback.onSuccess(s);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                if (callback != null) {
                    callback.onFailed(code, msg);
                }
            }
        });

    }


    /**
     * Keys: ac is the verification code, pw the new password and un the username. As in
     * verifyQuestion, success is reported with null and a null callback is skipped.
     */
    public static void verifyMobileCode(String un, String verifyCode, String newPassword,
            final ResultCallback<String> callback) {
        RequestParams req = new RequestParams();
        req.setPassportUrl("passwd/mbVerifyMcode");
        req.putParam("un", un);
        req.putParam("ac", verifyCode);
        req.putParam("pw", newPassword);

        ApiRequest.requestObject(req, new ResultCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                if (callback != null) {
                    callback.onFailed(code, msg);
                }
            }
        });

    }
}
