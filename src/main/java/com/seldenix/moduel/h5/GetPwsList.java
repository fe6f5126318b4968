package com.seldenix.moduel.h5;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * Adds no actions of its own; the page can only read and write the shared storage.
 */
public class GetPwsList extends WebBridge {
    public GetPwsList(Activity context, WebView webView) {
        super(context, webView);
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
