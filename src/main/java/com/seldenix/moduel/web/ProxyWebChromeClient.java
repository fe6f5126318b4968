/*
 * Extends VideoChromeClient, built from the content view, video container, loading view and
 * WebView, to forward page progress and titles to ProxyWebActivity and to route file-chooser
 * requests to the activity's image picker. Each chooser entry point stores the WebView's callback
 * on the activity before opening the picker, and onActivityResult later answers the callback and
 * clears it.
 */
package com.seldenix.moduel.web;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.seldenix.ui.widget.SdkWebView;
import com.seldenix.ui.widget.VideoChromeClient;

class ProxyWebChromeClient extends VideoChromeClient {

    final ProxyWebActivity activity;

    public ProxyWebChromeClient(ProxyWebActivity activity, View contentView, ViewGroup videoLayout, View loadingView, SdkWebView webView) {
        super(contentView, videoLayout, loadingView, webView);
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        super.onProgressChanged(webView, newProgress);
        activity.updateProgress(newProgress);
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);
        // The title is read back from the WebView rather than taken from the argument, and only
        // when the argument is non-empty.
        if(title != null && title.length() > 0){
            String newTitle = webView.getTitle();
            activity.setTitleText(newTitle);
        }
    }

    @JavascriptInterface
    public void openFileChooser(ValueCallback<Uri> uploadMsgs){
        activity.uploadMessage = uploadMsgs;
        activity.openFileChooser();
    }

    @JavascriptInterface
    public void openFileChooser(ValueCallback uploadMsgs, String acceptType){
        activity.uploadMessage = uploadMsgs;
        activity.openFileChooser();
    }

    @JavascriptInterface
    public void openFileChooser(ValueCallback<Uri> uploadMsgs, String acceptType, String capture){
        activity.uploadMessage = uploadMsgs;
        activity.openFileChooser();
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        activity.uploadMessageAboveL = filePathCallback;
        activity.openFileChooser();
        return true;
    }
}
