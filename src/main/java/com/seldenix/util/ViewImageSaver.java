/*
 * Renders a view to a PNG, publishes it to the device image gallery and returns the gallery's file
 * path for it. saveViewAsImage writes the view's drawing cache to a file in the storage directory
 * and inserts that file into MediaStore. It then resolves the returned content uri back to a path
 * through getFilePath and queryMediaInfo.
 */
package com.seldenix.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

public class ViewImageSaver {

    private final static String FILE_PREFIX = "WH_Crop_";
    private final static String FILE_SUFFIX = ".png";

    /**
     * Returns null when any step throws or when the inserted image's path cannot be resolved. The
     * local file is deleted only after a path is found, so otherwise it stays on disk.
     */
    public static String saveViewAsImage(final Context context, final View view, final String name) {
        String imagePath = null;

        String storageDir = FileUtils.getStorageDir(context);
        String fileName = FILE_PREFIX + name + FILE_SUFFIX;
        File file = new File(storageDir, fileName);
        try {
            if (!file.exists())
                file.mkdirs();
            if (!file.exists())
                file.createNewFile();
            else
                file.delete();

            FileOutputStream out = new FileOutputStream(file);
            if (out != null) {
                // The drawing cache is turned on only for this capture and turned off again right
                // after compressing.
                view.setDrawingCacheEnabled(true);
                Bitmap bitmap = view.getDrawingCache();
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                view.setDrawingCacheEnabled(false);

                out.flush();
                out.close();
            }

            // insertImage copies the file into the gallery and returns a content uri string, or
            // null on failure; getFilePath turns a null uri into a null path.
            imagePath = MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, name);
            imagePath = getFilePath(context, imagePath);
            if (!TextUtils.isEmpty(imagePath)) {
                // Asks the media scanner to index the gallery copy at the resolved path.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(imagePath)));
                context.sendBroadcast(intent);
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return imagePath;
    }

    /**
     * Resolves a media content uri to the file path stored for it.
     *
     * @return file path, null if the uri is empty or no path was found
     */
    public static String getFilePath(Context context, String uriPath) {
        String filePath = null;
        if (!TextUtils.isEmpty(uriPath)) {
            String[] mediaInfo = queryMediaInfo(context, Uri.parse(uriPath));
            if (mediaInfo != null) {
                String path = mediaInfo[0];
                if (!TextUtils.isEmpty(path)) {
                    filePath = path;
                }
            }
        }

        return filePath;
    }

    /**
     * Returns {data path, title} from the first row, or null when there is no row or the query
     * fails. The cursor is closed in every case.
     */
    public static String[] queryMediaInfo(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            final String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.TITLE};
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor.moveToFirst()) {
                String data = cursor.getString(0);
                String title = cursor.getString(1);
                return new String[]{data, title};
            }
        } catch (Exception e) {
            LogUtils.logError("" + e.getMessage());
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

}
