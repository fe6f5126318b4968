package com.seldenix.moduel.web;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.seldenix.ui.widget.ToastUtil;
import com.seldenix.moduel.account2.LoginDialog;
import com.seldenix.moduel.h5.WebBridge;
import com.seldenix.util.FileUtils;
import com.seldenix.util.LogUtils;
import com.seldenix.util.NetworkUtils;

class ProxyWebViewClient extends WebViewClient {
    final ProxyWebActivity activity;

    ProxyWebViewClient(ProxyWebActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        //切换到其他本地页面时，重新注册对应的JS接口
        LogUtils.logDebug(ProxyWebActivity.TAG, "onPageStarted_" + url);
        // An added JavaScript interface becomes visible to a page only on its next load, so after
        // registering the new bridge the same URL is loaded again.
        if(!TextUtils.isEmpty(url) && url.startsWith("file:///")){
            String tmpFileName = FileUtils.getFileNameFromUrl(url);
            // Nothing happens when the file name is unchanged, for example when reloading the same
            // local page, which also stops the reload below from repeating.
            if(!TextUtils.isEmpty(tmpFileName) && !tmpFileName.equals(activity.fileName)){
                if(!TextUtils.isEmpty(activity.fileName)){
                    activity.webView.removeJavascriptInterface(activity.fileName);
                }
                LogUtils.logDebug(ProxyWebActivity.TAG, "onPageStarted_localFileName_" + activity.fileName + ", tmpFileName_" + tmpFileName);
                WebBridge tmpH5Interface = WebBridge.createInstance(tmpFileName, activity, activity.webView);
                if (tmpH5Interface != null) {
                    activity.webView.addJavascriptInterface(tmpH5Interface, tmpFileName);
                    activity.webView.loadUrl(url);
                    activity.fileName = tmpFileName;
                }
            }
        }
    }

    @TargetApi(21)
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        // A missing request or URL is swallowed by returning true, so nothing loads.
        if(request == null || request.getUrl() == null){
            return true;
        }

        return shouldOverrideUrlLoading(webView, request.getUrl().toString());
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogUtils.logDebug(ProxyWebActivity.TAG, "shouldOverrideUrlLoading_" + url);
        // Being offline only shows a toast; the navigation still goes on.
        if(!NetworkUtils.isConnected(activity)){
            ToastUtil.show(activity, "请检查您当前的网络");
        }
        // The forgot-password address opens the local ForgetPwd page in a new activity and closes
        // this one.
        if ("http://file/ForgetPwd.html".equals(url)) {
            //忘记密码
            ProxyWebActivity.openLocalFile(activity, "ForgetPwd");
            activity.finish();
        } else if (url.startsWith("http://file/findAccountList.html")) {
            //找回密码帐号列表
            String account = FileUtils.getUrlParam(url);
            if(LoginDialog.accountListener != null){
                LoginDialog.accountListener.onAccountSelected(account);
                LoginDialog.accountListener = null;
            }
            activity.finish();
        } else if (url.startsWith("file:///")) {
            String tmpFileName = FileUtils.getFileNameFromUrl(url);
            if(!TextUtils.isEmpty(tmpFileName) && !tmpFileName.equals(activity.fileName)){
                if(!TextUtils.isEmpty(activity.fileName)){
                    activity.webView.removeJavascriptInterface(activity.fileName);
                }
                WebBridge tmpH5Interface = WebBridge.createInstance(tmpFileName, activity, activity.webView);
                if (tmpH5Interface != null) {
                    activity.webView.addJavascriptInterface(tmpH5Interface, tmpFileName);
                }
                // Unlike onPageStarted, fileName is updated here even when no bridge was created.
                activity.fileName = tmpFileName;
            }
            view.loadUrl(url);
        } else if (url.startsWith("http")) {
            // The close-window address must match exactly to close the activity.
            if ("https://passport-sdk.sdkvendor.example/sdk/closeWindow".equals(url)) {
                activity.finish();
            } else if (activity.type == ProxyWebActivity.TYPE_USER_CENTER) {
                //用户中心
                ProxyWebActivity.openUrl(activity, url);
            } else if (activity.type == ProxyWebActivity.TYPE_ACCOUNT_CENTER) {
                //我的账号
                if (!url.startsWith("https://passport-sdk.sdkvendor.example/account/accountCenter")) {
                    ProxyWebActivity.openUrl(activity, url);
                }else{
                    view.loadUrl(url);
                }
            }else{
                view.loadUrl(url);
            }
        } else {
            // Other schemes, such as tel: or mailto:, go to an external app; when none resolves,
            // the default handler is called, but its result is not used.
            if (!ProxyWebActivity.openInExternalApp(activity, url)) {
                super.shouldOverrideUrlLoading(view, url);
            }
        }
        // Always true, so the WebView never navigates on its own; every in-place load goes through
        // an explicit loadUrl.
        return true;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Any SSL error cancels the load, so the page is not shown.
        handler.cancel();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The title is sent again when the page finishes, because onReceivedTitle only sends it
        // when a non-empty title arrives.
        String title = view.getTitle();
        activity.setTitleText(title);
    }
}
