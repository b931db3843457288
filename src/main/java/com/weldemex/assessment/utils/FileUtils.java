/*
 * Image helpers: a FileProvider Uri for a file, a file path for a picked image Uri, and a decode
 * sample size that keeps the pixel count under a limit.
 */
package com.weldemex.assessment.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * 交给相机的 content Uri，由清单中的 FileProvider（authority 为包名 + ".fileprovider"）提供
     */
    public static Uri getUriFromFile(Context context, File file) {
        // FileProvider throws if no provider is declared for this authority or the file lies
        // outside its configured paths.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /**
     * file: 直接取路径；content: 先查媒体库的文件路径，查不到时把内容复制到缓存目录
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            // A provider may lack the DATA column or return no rows. Either case leaves path null
            // and falls through to the copy.
            if (cursor != null && cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) >= 0) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (path != null) {
            return path;
        }
        // The timestamped name keeps repeated picks from overwriting one another.
        File file = new File(context.getExternalCacheDir(), "album_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.getPath();
    }

    /**
     * 计算图片解码的缩放比，使像素数不超过 maxNumOfPixels（-1 为不限制）
     */
    public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        // lower is the smallest step that keeps the pixel count within the limit. For example,
        // 4000×3000 with a limit of 1,000,000 gives ceil(sqrt(12)) = 4.
        int lower = maxNumOfPixels == -1 ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        // upper is the largest step that keeps both sides at least minSideLength, or 128 when that
        // is unset.
        int upper = minSideLength == -1 ? 128 : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
        int initial;
        // With no minSideLength the pixel bound decides. Otherwise the side bound wins, unless it
        // falls below the pixel bound.
        if (upper < lower) {
            initial = lower;
        } else if (minSideLength == -1) {
            initial = lower;
        } else {
            initial = upper;
        }
        // Up to 8, the step is rounded up to a power of two, so 3 becomes 4. Above 8 it is rounded
        // up to a multiple of 8, so 10 becomes 16.
        if (initial <= 8) {
            int size = 1;
            while (size < initial) {
                size <<= 1;
            }
            return size;
        }
        return (initial + 7) / 8 * 8;
    }
}
