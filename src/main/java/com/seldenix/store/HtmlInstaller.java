/*
 * Manages HTML content shipped as an asset under XSDK/Html and unpacked into the app's files
 * directory. The constructor takes the first asset name there and publishes the unpacked path to
 * SdkState. needCopyHtmlZip then decides whether unzipAssetHtml must run. It compares the
 * installed entry with that name and checks the installed files against the lists in version.txt.
 */
package com.seldenix.store;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.seldenix.api.XException;
import com.seldenix.util.FileUtils;
import com.seldenix.util.LogUtils;

import java.io.File;
import java.io.IOException;

public class HtmlInstaller {
    public static final int ERROR_NO_SPACE = 1;
    private static final String BASE_DIR = "XSDK/Html";
    private static final String TAG = HtmlInstaller.class.getSimpleName();
    private static final String VERSION_FILE_NAME = "version.txt";
    private Context context;
    private String htmlDir;
    private String zipName;

    public HtmlInstaller(Context context) {
        this.context = context;
        this.htmlDir = context.getFilesDir() + File.separator + BASE_DIR + File.separator + "html" + File.separator;
        this.zipName = findAssetZipName();
        // This is set before anything is unpacked, so SdkState points at htmlDir plus the asset
        // name and a separator.
        SdkState.getInstance().setHtmlDir(htmlDir + zipName + File.separator);
    }

    private String findAssetZipName() {
        try {
            String[] files = this.context.getAssets().list(BASE_DIR);
            // Only the first listed name is used. An empty or failed listing ends in the catch
            // below and is rethrown as XException.
            return new File(files[0]).getName();
        } catch (Exception e) {
            LogUtils.logError(TAG, "getHtmlZipName:" + e.getMessage());
            throw new XException("assets\u76ee\u5f55\u4e0b\u662f\u5426\u653e\u7f6eXSDK/Html\u4e0b\u7684\u6587\u4ef6");
        }
    }

    public boolean needCopyHtmlZip() {
        boolean needCopy = true;
        String[] filesList;
        File file = new File(this.htmlDir);
        // Only the first entry of the html directory is examined. For example, an installed entry
        // a with asset b deletes a and returns true. An installed b returns true only if b's
        // contents fail the checks. A missing or empty directory returns true.
        if (file.exists() && (filesList = file.list()) != null && filesList.length != 0) {
            String existingName = filesList[0];
            if (existingName.compareTo(this.zipName) == 0) {
                needCopy = isDirectoryIncomplete(this.htmlDir + this.zipName);
            } else {
                FileUtils.deleteFile(new File(this.htmlDir + existingName));
            }
        }
        return needCopy;
    }

    public boolean isDirectoryIncomplete(String dirPath) {
        String[] filesList = new File(dirPath).list();
        return filesList == null || filesList.length == 0 || !verifyFiles(dirPath);
    }

    // Every entry listed in version.txt must exist: directories are checked recursively, files must not be empty;
    // a missing or empty version.txt fails
    private boolean verifyFiles(String dirPath) {
        boolean complete = false;
        File file = new File(dirPath, VERSION_FILE_NAME);
        String[] names = readFileList(file.getAbsolutePath());
        if (names != null) {
            for (String name : names) {
                File entry = new File(dirPath, name);
                // A name that does not exist is not a directory, so it fails on the exists check.
                if (entry.isDirectory() ? !verifyFiles(entry.getAbsolutePath()) : !entry.exists() || entry.length() == 0) {
                    return complete;
                }
            }
            complete = true;
        }
        return complete;
    }

    private String[] readFileList(String path) {
        String readText = FileUtils.readText(path);
        if (!TextUtils.isEmpty(readText)) {
            // version.txt holds a comma-separated name list, such as index.html,js, where js is a
            // directory that needs its own version.txt.
            String[] split = readText.split(",");
            if (split != null && split.length > 0) {
                return split;
            }
        }
        return null;
    }

    public int unzipAssetHtml() {
        try {
            LogUtils.logDebug(TAG, "copyAssetHtml unZip");
            FileUtils.unzipAsset(this.context, BASE_DIR + File.separator + zipName, this.htmlDir);
            LogUtils.logDebug(TAG, "copyAssetHtml unZip end");
            return 0;
        } catch (IOException e) {
            LogUtils.logError(TAG, "copyAssetHtml:" + e.getMessage());
            Log.e("", "chcopyHtml " + e.getMessage());
            // Only an out-of-space message is reported as ERROR_NO_SPACE. Any other IOException
            // also returns 0, the value used for success.
            return String.valueOf(e.getMessage()).contains("ENOSPC") ? ERROR_NO_SPACE : 0;
        }
    }
}
