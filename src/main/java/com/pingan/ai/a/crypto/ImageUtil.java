package com.pingan.ai.a.crypto;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.ByteArrayOutputStream;

/**
 * Turns preview frames into pictures for the log.
 */
public final class ImageUtil {

    /**
     * The NV21 frame as an upright Bitmap, or null when there is none. ori is the detector's
     * orientation code: 3 upright, 0, 1 and 2 rotated by 90, 180 and 270 degrees.
     */
    public static Bitmap frameToBitmap(int width, int height, byte[] nv21, int ori) {
        if (nv21 == null || width <= 0 || height <= 0) {
            return null;
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        new YuvImage(nv21, ImageFormat.NV21, width, height, null).compressToJpeg(new Rect(0, 0, width, height), 90, jpeg);
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg.toByteArray(), 0, jpeg.size());
        if (bitmap == null || ori == 3) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate((ori + 1) * 90);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
