/*
 * Bridges the forgot-password page to the network. gateWay takes the page's JSON string, reads its
 * username field and asks PasswordApi for the gateway. BridgeCallback then sends either the
 * response or the error JSON back to the page. setStorage and getStorage are declared again with
 * @JavascriptInterface so the page can call them, and they defer to WebBridge.
 */
package com.seldenix.moduel.h5;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.seldenix.util.LogUtils;
import com.seldenix.util.NetworkUtils;

import org.json.JSONObject;

/**
 * 通过h5控制密码
 */
public class ForgetPwd extends WebBridge {
    private static final String TAG = ForgetPwd.class.getSimpleName();

    public ForgetPwd(Activity context, WebView webView) {
        super(context, webView);
    }

    @JavascriptInterface
    public void gateWay(String param) {
        LogUtils.logDebug(TAG, "handleWebSubmit" + "_" + param);
        String userName = getUsername(param);
        requestGateway(userName);
    }

    @Override
    @JavascriptInterface
    public void setStorage(String param) {
        super.setStorage(param);
    }

    @Override
    @JavascriptInterface
    public String getStorage(String param) {
        return super.getStorage(param);
    }

    private String getUsername(String param) {
        String userName = null;
        // An empty param, or a parse result of null, leaves the username null.
        if (!TextUtils.isEmpty(param)) {
            JSONObject obj = parseJson(param);
            if (obj != null) {
                userName = getString(obj, "username");
            }

        }
        return userName;
    }

    private void requestGateway(String userName) {
        // A null or empty username returns without any reply to the page. The network check runs
        // only after that test.
        if (!TextUtils.isEmpty(userName)) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                showNoNetwork();
            } else {
                PasswordApi.requestGateway(userName, new BridgeCallback(this));
            }
        }
    }
}
