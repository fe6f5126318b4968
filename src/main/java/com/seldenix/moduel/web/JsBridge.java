/*
 * Exposes contact actions, clipboard copy, closing the activity and values from SdkState to page
 * scripts; ProxyWebActivity registers it under the name "JSInterface" only for shop and gift
 * pages. Interface methods run on a WebView background thread, so the two that touch the clipboard
 * or finish the activity post their work to the UI thread, while the getters return directly.
 */
package com.seldenix.moduel.web;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.seldenix.moduel.account.ContactHelper;
import com.seldenix.store.SdkState;

class JsBridge {

    final ProxyWebActivity activity;

    JsBridge(ProxyWebActivity activity) {
        this.activity = activity;
    }

    /**
     * Methods sharing a letter differ only by argument count, for example a(String) places a call
     * and a() closes the page, so the script chooses one by the arguments it passes; the booleans
     * from ContactHelper go back to the page unchanged.
     */
    @JavascriptInterface
    public boolean a(String phone) {
        return ContactHelper.callPhone(activity, phone);
    }

    @JavascriptInterface
    public boolean b(String qq) {
        return ContactHelper.openQqChat(activity, qq);
    }

    @JavascriptInterface
    public boolean c(String qq) {
        return ContactHelper.openQq(activity);
    }

    @JavascriptInterface
    public void d(final String data) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager mClipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // Replaces whatever is on the clipboard with the given text as a plain-text clip
                // labeled "text".
                mClipboardManager.setPrimaryClip(ClipData.newPlainText("text", data));
            }
        });
    }

    @JavascriptInterface
    public void a() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }

    @JavascriptInterface
    public int b() {
        // These getters hand SdkState values straight to the page, for example d() returns the
        // current login token string and e() the user id.
        return SdkState.getInstance().getOrientation();
    }

    @JavascriptInterface
    public int c() {
        return SdkState.getInstance().getAppId();
    }

    @JavascriptInterface
    public String d() {
        return SdkState.getInstance().getLoginToken();
    }

    @JavascriptInterface
    public String e() {
        return SdkState.getInstance().getUserId();
    }

    @JavascriptInterface
    public String f() {
        return SdkState.getInstance().getAccountName();
    }

}
