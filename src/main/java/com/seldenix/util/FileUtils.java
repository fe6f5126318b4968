package com.seldenix.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {

    /**
     * Deletes a file, or a directory with everything under it.
     */
    public static boolean deleteFile(File file) {
        if (file.isDirectory()) {
            // listFiles returns null for an unreadable directory; its contents are then left in
            // place.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Children go first because a directory can only be deleted when it is empty.
                    // Their failures are ignored; the result reports only the top file.
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    /**
     * The file's UTF-8 text without leading and trailing white space, or null when it cannot be
     * read.
     */
    public static String readText(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            // trim drops the trailing newline that files such as sysfs entries end with. A missing
            // file throws FileNotFoundException, an IOException, so it gives null.
            return new String(readAll(in), Charset.forName("UTF-8")).trim();
        } catch (IOException e) {
            LogUtils.logError("FileUtils", "readText:" + e.getMessage());
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * Unpacks the zip asset at assetPath into outDir/<asset file name>/, e.g. "XSDK/Html/h5.zip"
     * into outDir/h5.zip/.
     */
    public static void unzipAsset(Context context, String assetPath, String outDir) throws IOException {
        // The directory keeps the asset's full name, ".zip" included.
        File target = new File(outDir, new File(assetPath).getName());
        target.mkdirs();
        ZipInputStream zip = new ZipInputStream(context.getAssets().open(assetPath));
        try {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zip.getNextEntry()) != null) {
                File file = new File(target, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent directories are created here because a zip may list files without listing
                // their directories.
                file.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(file);
                try {
                    int n;
                    // read returns -1 at the end of the current entry, not the end of the archive.
                    while ((n = zip.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
            }
        } finally {
            zip.close();
        }
    }

    /**
     * The last path segment without its extension: "file:///x/ForgetPwd.html?a=1" gives "ForgetPwd".
     */
    public static String getFileNameFromUrl(String url) {
        String path = url;
        // Query and fragment are cut first, so a '/' or '.' inside them is not counted.
        int end = indexOfAny(path, "?#");
        if (end >= 0) {
            path = path.substring(0, end);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps names like ".htaccess" whole. Only the last extension goes, so "a.b.html"
        // gives "a.b".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * The value of the url's first query parameter: "http://file/findAccountList.html?account=abc"
     * gives "abc"; null when the url has no query.
     */
    public static String getUrlParam(String url) {
        Uri uri = Uri.parse(url);
        Set<String> names = uri.getQueryParameterNames();
        if (names.isEmpty()) {
            return null;
        }
        return uri.getQueryParameter(names.iterator().next());
    }

    /**
     * The app's pictures directory on external storage, or its files directory when there is no
     * external storage.
     */
    public static String getStorageDir(Context context) {
        // Null when external storage is unavailable.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        // Created here so callers can write into it directly.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    private static int indexOfAny(String text, String chars) {
        for (int i = 0; i < text.length(); i++) {
            if (chars.indexOf(text.charAt(i)) >= 0) {
                return i;
            }
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void close(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }
}
