/*
 * Serves the activity's WebView in two roles: as its download listener, handing each download URL
 * to an app that can view it, and as the fullscreen listener that ProxyWebChromeClient calls to
 * switch the host window in and out of fullscreen. It only changes the window and uses the package
 * manager of the ProxyWebActivity passed to its constructor.
 */
package com.seldenix.moduel.web;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;

import com.seldenix.ui.widget.FullscreenListener;

class DownloadHandler implements DownloadListener, FullscreenListener {

    final ProxyWebActivity activity;

    DownloadHandler(ProxyWebActivity activity) {
        this.activity = activity;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void setFullScreen(boolean makeFullScreen) {
        // Entering fullscreen sets FLAG_FULLSCREEN and FLAG_KEEP_SCREEN_ON together, so the screen
        // stays awake while video plays; on API 14 and above the system bars are also dimmed with
        // the low-profile flag.
        if (makeFullScreen) {
            android.view.WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            activity.getWindow().setAttributes(attrs);
            if (Build.VERSION.SDK_INT >= 14) {
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            }
        } else {
            android.view.WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            // Masking with the complement clears only these two bits, so any other window flags
            // set by the activity are kept; the system UI is then made fully visible again.
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            activity.getWindow().setAttributes(attrs);
            if (Build.VERSION.SDK_INT >= 14) {
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }
    }

    @Override
    public void onDownloadStart(String url,
                                String userAgent,
                                String contentDisposition,
                                String mimetype,
                                long contentLength) {
        // Only the URL is used; user agent, content disposition, MIME type and length are ignored,
        // because the download is passed as a plain ACTION_VIEW Intent.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // 只有存在可处理的应用时才跳转，避免崩溃
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }
}
