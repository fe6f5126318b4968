/*
 * onShowCustomView and onHideCustomView swap the page and the video in and out. They share
 * videoFullscreen, videoView and videoViewCallback between the two calls. The orientation variant
 * forwards to the two-argument form. The listener is told after each swap has finished, and
 * loadingView serves as the video's progress view.
 */
package com.seldenix.ui.widget;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

/**
 * Plays web videos full screen: the video view goes into videoLayout while contentView is hidden,
 * and comes back out when the page leaves full screen.
 */
public class VideoChromeClient extends WebChromeClient {

    private final View contentView;
    private final ViewGroup videoLayout;
    private final View loadingView;
    private final SdkWebView webView;

    /**
     * Set by onShowCustomView and cleared by onHideCustomView; it guards both methods against
     * repeated calls.
     */
    private boolean videoFullscreen;
    private View videoView;
    private CustomViewCallback videoViewCallback;
    private FullscreenListener fullscreenListener;

    public VideoChromeClient(View contentView, ViewGroup videoLayout, View loadingView, SdkWebView webView) {
        this.contentView = contentView;
        this.videoLayout = videoLayout;
        this.loadingView = loadingView;
        this.webView = webView;
    }

    public boolean isVideoFullscreen() {
        return videoFullscreen;
    }

    public void setFullscreenListener(FullscreenListener listener) {
        this.fullscreenListener = listener;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // A second video while one is full screen is refused
        if (videoFullscreen) {
            // Tells the WebView the new view was dismissed, so it stops waiting for it to be
            // shown.
            callback.onCustomViewHidden();
            return;
        }
        videoView = view;
        videoViewCallback = callback;
        videoFullscreen = true;

        contentView.setVisibility(View.INVISIBLE);
        videoLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoLayout.setVisibility(View.VISIBLE);

        if (fullscreenListener != null) {
            fullscreenListener.setFullScreen(true);
        }
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        // The requested orientation is ignored.
        onShowCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {
        // Without this check, a repeated hide would remove the view again and tell the listener
        // twice.
        if (!videoFullscreen) {
            return;
        }
        videoFullscreen = false;

        videoLayout.setVisibility(View.INVISIBLE);
        videoLayout.removeView(videoView);
        contentView.setVisibility(View.VISIBLE);
        // Keys go back to the page
        webView.requestFocus();

        if (videoViewCallback != null) {
            // The WebView is told the custom view is gone so playback can leave full screen on its
            // side.
            videoViewCallback.onCustomViewHidden();
        }
        // Both references are dropped so the finished video view is not kept alive.
        videoView = null;
        videoViewCallback = null;

        if (fullscreenListener != null) {
            fullscreenListener.setFullScreen(false);
        }
    }

    @Override
    public View getVideoLoadingProgressView() {
        if (loadingView != null) {
            // The view is made visible here, and nothing in this class hides it again.
            loadingView.setVisibility(View.VISIBLE);
            return loadingView;
        }
        return super.getVideoLoadingProgressView();
    }
}
