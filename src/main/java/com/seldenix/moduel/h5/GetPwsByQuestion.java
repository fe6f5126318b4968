/*
 * Bridges the security-question reset page. verifyQuestion reads the username, the answer and the
 * new password from the page's JSON and sends them through PasswordApi. On success it shows a
 * toast and closes the page. On failure it sends error JSON back through respond, so the page
 * itself only ever hears about errors. Storage calls pass through to WebBridge.
 */
package com.seldenix.moduel.h5;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.seldenix.net.ResultCallback;
import com.seldenix.ui.widget.ToastUtil;
import com.seldenix.util.NetworkUtils;

import org.json.JSONObject;

public class GetPwsByQuestion extends WebBridge {
    public GetPwsByQuestion(Activity context, WebView webView) {
        super(context, webView);
    }

    @JavascriptInterface
    public void verifyQuestion(String json) {
        // The network check comes before parsing, so when offline the page gets showNoNetwork even
        // if its JSON is malformed.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            showNoNetwork();
        } else {
            JSONObject jsonObject = parseJson(json);
            // Unparseable JSON ends the call silently, with no request and no reply.
            if (jsonObject != null) {
                String userName = getString(jsonObject, "username");
                String answerString = getString(jsonObject, "question_answer");
                String passwordString = getString(jsonObject, "passwd");

                PasswordApi.verifyQuestion(userName, answerString, passwordString,
                        new ResultCallback<String>() {
                            @Override
                            public void onSuccess(String s) {
                                // PasswordApi reports this success with null, so no data goes back
                                // to the page; the page is closed instead.
                                ToastUtil.show(context, "密码重置成功");
                                closePage();
                            }

                            @Override
                            public void onFailed(int code, String msg) {
                                String errorJson = getErrorJson(msg);
                                respond(errorJson);
                            }
                        });
            }
        }
    }

    @Override
    @JavascriptInterface
    public void setStorage(String json) {
        super.setStorage(json);
    }

    @Override
    @JavascriptInterface
    public String getStorage(String key) {
        return super.getStorage(key);
    }
}
