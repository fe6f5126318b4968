/*
 * Shared startup steps for SDK init tasks. Subclasses call them from doInBackground to fill
 * SdkState with saved accounts, manifest meta-data and the SourceInfo asset, a MAC address and a
 * persisted device number. They also unpack the bundled HTML when needed. htmlCopyState is written
 * by checkHtmlZip and read by onResult, which shows a low-storage toast when the unzip reported no
 * space. Configuration errors are logged inside loadConfig and are not passed to the caller.
 */
package com.seldenix.moduel.init;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.seldenix.api.XException;
import com.seldenix.moduel.account2.AccountRecord;
import com.seldenix.store.DeviceStore;
import com.seldenix.store.HtmlInstaller;
import com.seldenix.store.SdkState;
import com.seldenix.store.UserStore;
import com.seldenix.base.BackgroundTask;
import com.seldenix.ui.widget.ToastUtil;
import com.seldenix.util.DeviceInfo;
import com.seldenix.util.LogUtils;
import com.seldenix.util.SourceInfoParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 启动默认实现任务
 */

public abstract class BaseInitTask extends BackgroundTask<Object> {
    private static final String TAG = BaseInitTask.class.getSimpleName();
    private static final String APP_ID_KEY = "X_AppID";
    private static final String APP_KEY_KEY = "X_AppKey";
    public static final String SOURCE_INFO_ASSET = "XSDK/SourceInfo.xml";

    private Activity activity;
    /**
     * Keeps its default value when checkHtmlZip finds no copy is needed or is not called.
     */
    private int htmlCopyState;

    public BaseInitTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object data) {
        // No toast is shown once the activity is finishing.
        if (!activity.isFinishing()) {
            if (htmlCopyState == HtmlInstaller.ERROR_NO_SPACE) {
                ToastUtil.show(getContext(), "当前存储空间不足,可能引起运行不正常");
            }
        }
    }

    protected Context getContext() {
        return activity;
    }

    protected Activity getActivity() {
        return activity;
    }

    protected void loadSavedUsers() {
        List<AccountRecord> users = UserStore.loadAllUsers(getContext());
        SdkState.getInstance().setUserInfos(users);
    }

    protected void loadConfig() {
        String packageName = getContext().getPackageName();
        // Both loads share one try, so a meta-data error skips loadSourceInfo entirely. XException
        // is thrown from a method that does not declare it, so it is unchecked and is caught here
        // as well.
        try {
            loadMetaData(getContext(), packageName);
            loadSourceInfo(getContext());
        } catch (Exception e) {
            LogUtils.logError(TAG, "loadDataFromResource:" + e.getMessage() + "," + e.toString());
        }
    }

    /**
     * The MAC address is left unchanged when no source gives a non-empty value.
     */
    protected void initMac() {
        String mac = resolveMac();
        if (!TextUtils.isEmpty(mac)) {
            SdkState.getInstance().setMac(mac);
        }
    }

    /**
     * Tries the Wi-Fi, wlan interface, wlan sysfs and Ethernet sources in that order and keeps the
     * first non-empty result. It returns null only when all four are empty.
     */
    private String resolveMac() {
        String mac = DeviceInfo.getWifiMac(activity);
        if (TextUtils.isEmpty(mac)) {
            mac = DeviceInfo.getWlanInterfaceMac();
            if (TextUtils.isEmpty(mac)) {
                mac = DeviceInfo.getWlanSysfsMac();
                if (TextUtils.isEmpty(mac)) {
                    mac = DeviceInfo.getEthernetMac();
                    if (TextUtils.isEmpty(mac)) {
                        return null;
                    }
                }
            }
        }
        return mac;
    }

    /**
     * The device number is made once and saved, so later launches reuse the same value.
     */
    protected void initDeviceNo() {
        String deviceNo = DeviceStore.getDeviceNo(getContext());
        if (TextUtils.isEmpty(deviceNo)) {
            deviceNo = DeviceInfo.generateDeviceNo(getContext());
            DeviceStore.saveDeviceNo(getContext(), deviceNo);
        }

        SdkState.getInstance().setDeviceNo(deviceNo);

        // Called on every run; reportDeviceActive returns early once the device has been marked as
        // posted.
        reportDeviceActive(deviceNo);
        LogUtils.logDebug(TAG, "deviceNo:" + deviceNo);
    }

    protected void checkHtmlZip() {
        HtmlInstaller installer = new HtmlInstaller(getContext());
        if (installer.needCopyHtmlZip()) {
            LogUtils.logDebug(TAG, "needCopyHtmlZip");
            htmlCopyState = installer.unzipAssetHtml();
        } else {
            LogUtils.logDebug(TAG, "no needCopyHtmlZip");
        }

    }

    private void reportDeviceActive(String deviceNo) {
        // The posted flag is set only after a successful send, so a failed report is tried again
        // on the next run.
        if (DeviceStore.isDeviceNoPosted(getContext())) {
            return;
        }

        if (ServerReporter.sendDeviceActive(deviceNo)) {
            DeviceStore.markDeviceNoPosted(getContext());
        }
    }

    /**
     * Throws when X_AppID is 0 or X_AppKey is missing or empty. A non-numeric X_AppID makes Integer.valueOf
     * throw NumberFormatException. Both are caught by loadConfig.
     */
    private void loadMetaData(Context context, String packageName) throws PackageManager.NameNotFoundException {
        ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        int appId = Integer.valueOf(String.valueOf(appInfo.metaData.get(APP_ID_KEY)));
        // A missing X_AppKey gives the string "null", which is not empty. The check below
        // therefore also tests the raw meta-data value for null.
        String appKey = String.valueOf(appInfo.metaData.get(APP_KEY_KEY));

        // Example: X_AppID "0" parses to 0 and throws here even when a valid key is present.
        if (appId == 0 || appInfo.metaData.get(APP_KEY_KEY) == null || TextUtils.isEmpty(appKey)) {
            throw new XException("Should configure AndroidManifest meta-data <X_AppID> and <X_AppKey>");
        }
        SdkState.getInstance().setAppKey(appKey);
        SdkState.getInstance().setAppId(appId);

        Log.d(TAG, "read meta-data,X_AppID:" + appId);
    }

    private void loadSourceInfo(Context ctx) {
        InputStream xmlStream = null;
        try {
            // A missing asset or read failure is rethrown as XException, which loadConfig logs.
            xmlStream = ctx.getAssets().open(SOURCE_INFO_ASSET);
            SourceInfo info = SourceInfoParser.parse(xmlStream);
            // The parsed info is stored even when it is null; only the log line is skipped in that
            // case.
            SdkState.getInstance().setSourceInfo(info);

            if (info != null)
                LogUtils.logDebug(TAG, "read SourceInfo.xml,UserId:" + info.userId + ", SourceId:" + info.sourceId + ", Version:" + info.version);
        } catch (IOException e) {
            throw new XException("Should put resource file(XSDK/SourceInfo.xml) in asset directory, and check the content!!!");
        } finally {
            // The stream is closed whether or not parsing succeeded, and errors on close are
            // ignored.
            if (xmlStream != null) {
                try {
                    xmlStream.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }
}
