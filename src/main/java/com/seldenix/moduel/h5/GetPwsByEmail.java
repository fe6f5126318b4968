/*
 * Bridges the email reset page. mbEmailCode checks the network, reads username and email from the
 * page's JSON and has PasswordApi send a code. The outcome is shown as a toast, not returned to
 * the page. Storage calls pass through to WebBridge.
 */
package com.seldenix.moduel.h5;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.seldenix.util.NetworkUtils;

import org.json.JSONObject;

public class GetPwsByEmail extends WebBridge {
    public GetPwsByEmail(Activity context, WebView webView) {
        super(context, webView);
    }

    @JavascriptInterface
    public void mbEmailCode(String json) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            showNoNetwork();
        } else {
            JSONObject jsonObject = parseJson(json);
            // When the JSON cannot be parsed, nothing is sent and the page gets no reply.
            if (jsonObject != null) {
                String user = getString(jsonObject, "username");
                String email = getString(jsonObject, "email");
                PasswordApi.sendEmailCode(user, email);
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
