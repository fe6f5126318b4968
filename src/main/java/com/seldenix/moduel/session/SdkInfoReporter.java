/*
 * Builds a multi-line diagnostic text from SdkState and the host package, then shows it as a
 * toast. dumpInfo starts with the SDK version and package name. It adds the version name and code
 * only when the package lookup succeeds, and the source id, user id and version only when SdkState
 * holds source info. It always ends with the app id and key.
 */
package com.seldenix.moduel.session;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.seldenix.ui.widget.ToastUtil;
import com.seldenix.moduel.init.SourceInfo;
import com.seldenix.store.SdkState;

public class SdkInfoReporter {

    public static void dumpInfo(Context context) {
        StringBuilder builder = new StringBuilder();
        SdkState sdkState = SdkState.getInstance();
        builder.append("sdk版本:" + sdkState.getSdkVersion());
        builder.append("\n游戏包名:" + context.getPackageName());

        PackageInfo packageInfo = getPackageInfo(context);
        if (packageInfo != null) {
            builder.append("\n游戏版本Name:" + packageInfo.versionName);
            builder.append("\n游戏版本Code:" + packageInfo.versionCode);
        }

        SourceInfo sourceInfo = sdkState.getSourceInfo();
        if (sourceInfo != null) {
            builder.append("\nSourceId:" + sourceInfo.sourceId);
            builder.append("\nUserId:" + sourceInfo.userId);
            builder.append("\nSourceVersion:" + sourceInfo.version);
        }

        builder.append("\nAppId:" + sdkState.getAppId());
        builder.append("\nAppKey:" + sdkState.getAppKey());

        // The whole report goes out as a single toast string.
        ToastUtil.show(context, builder.toString());
    }

    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo packageInfo = null;
        try {
            // A lookup failure is caught and gives null, so the version lines are left out instead of
            // crashing.
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null here signals the caller to skip the version lines.
        return packageInfo;
    }
}
