package com.pingan.aiinterview.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Turns photos into the small JPEGs that the app hands to H5 pages.
 */
public class BitmapUtils {

    private static final int JPEG_QUALITY = 80;

    /**
     * The picture in the file fitted into reqWidth x reqHeight (shape kept) as JPEG bytes, or null
     * when the file is missing or no picture.
     */
    public static byte[] compressBitmap(File file, int reqWidth, int reqHeight) {
        if (file == null || !file.isFile()) {
            return null;
        }
        Bitmap bitmap = com.pingan.core.im.http.util.BitmapUtils.getBitmap(file.getAbsolutePath(), reqWidth, reqHeight, false);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        bitmap.recycle();
        return out.toByteArray();
    }
}
