package com.seldenix.ui.widget;

import android.content.Context;
import android.webkit.WebView;

/**
 * The SDK's web view; VideoChromeClient plays its videos full screen.
 */
public class SdkWebView extends WebView {

    /**
     * Only the Context constructor exists, so the view is created in code; inflating it from XML
     * needs an AttributeSet constructor.
     */
    public SdkWebView(Context context) {
        super(context);
    }
}
