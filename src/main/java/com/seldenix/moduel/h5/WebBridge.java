package com.seldenix.moduel.h5;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;

import com.seldenix.ui.widget.ToastUtil;
import com.seldenix.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * JavaScript interface of a local SDK page, registered under the page's file name. Answers go
 * back to the page through its global function onBridgeResult(String json).
 */
public abstract class WebBridge {
    private static final String TAG = WebBridge.class.getSimpleName();

    protected Activity context;
    protected WebView webView;

    public WebBridge(Activity context, WebView webView) {
        this.context = context;
        this.webView = webView;
    }

    /**
     * The bridge of a local page by its file name (without ".html"), or null for other pages.
     */
    public static WebBridge createInstance(String fileName, Activity activity, WebView webView) {
        if ("ForgetPwd".equals(fileName)) {
            return new ForgetPwd(activity, webView);
        } else if ("GetPwsByEmail".equals(fileName)) {
            return new GetPwsByEmail(activity, webView);
        } else if ("GetPwsByQuestion".equals(fileName)) {
            return new GetPwsByQuestion(activity, webView);
        } else if ("GetPwsList".equals(fileName)) {
            return new GetPwsList(activity, webView);
        }
        return null;
    }

    /**
     * Hands a JSON text to the page's onBridgeResult, on the UI thread.
     */
    public void respond(final String json) {
        // quote() turns the answer into a JavaScript string literal, so quotes or line breaks in
        // it cannot end the call early. A null answer is sent as "".
        final String script = "javascript:onBridgeResult(" + JSONObject.quote(json == null ? "" : json) + ")";
        // evaluateJavascript must run on the UI thread, and respond may be called from any thread.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Without a web view the answer is dropped.
                if (webView != null) {
                    webView.evaluateJavascript(script, null);
                }
            }
        });
    }

    /**
     * An answer in the server's form with a failure code, e.g. {"code":0,"msg":"..."}.
     */
    public String getErrorJson(String msg) {
        JSONObject obj = new JSONObject();
        // If a put fails, the object built so far is still returned, at worst "{}".
        try {
            obj.put("code", 0);
            obj.put("msg", msg == null ? "" : msg);
        } catch (JSONException e) {
            LogUtils.logError(TAG, "getErrorJson:" + e.getMessage());
        }
        return obj.toString();
    }

    /**
     * Null for empty or unparsable text.
     */
    public JSONObject parseJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            LogUtils.logError(TAG, "parseJson:" + e.getMessage());
            return null;
        }
    }

    /**
     * Null when the key is missing.
     */
    public String getString(JSONObject obj, String key) {
        // The null fallback makes a missing key come back as null rather than "".
        return obj == null ? null : obj.optString(key, null);
    }

    /**
     * Stores every key of a JSON object, e.g. {"username":"abc"}, in the storage shared by the
     * local pages.
     */
    public void setStorage(String json) {
        JSONObject obj = parseJson(json);
        // Empty or unparsable text stores nothing.
        if (obj != null) {
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString stores numbers and booleans as text, e.g. {"n":1} stores "1"; a nested
                // object is stored as its JSON text.
                StorageCache.put(key, obj.optString(key));
            }
        }
    }

    /**
     * The stored text of a key, or null.
     */
    public String getStorage(String key) {
        return StorageCache.get(key);
    }

    /**
     * Toasts must be shown on the UI thread, and bridge calls may come from another one.
     */
    public void showNoNetwork() {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(context, "请检查您当前的网络");
            }
        });
    }

    public void closePage() {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                context.finish();
            }
        });
    }
}
