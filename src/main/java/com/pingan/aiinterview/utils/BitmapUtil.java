package com.pingan.aiinterview.utils;

import android.graphics.Bitmap;

import com.pingan.ai.a.crypto.ImageUtil;

import java.io.ByteArrayOutputStream;

/**
 * Pictures of the face check: a detected frame as a Bitmap and as a JPEG within a size.
 */
public class BitmapUtil {

    /**
     * The detector's NV21 frame as an upright Bitmap, or null when there is none; ori is the
     * detector's orientation code of the frame (the face SDK turns its frames the same way).
     */
    public static Bitmap getBitmap(int width, int height, byte[] nv21, int ori) {
        return ImageUtil.frameToBitmap(width, height, nv21, ori);
    }

    /**
     * The bitmap as a JPEG of at most maxKB kilobytes, at the best quality (100, 90, ... 10) that
     * fits, or null when there is no bitmap or even quality 10 is too large.
     */
    public static byte[] compressData(Bitmap bitmap, int maxKB) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int quality = 100; quality > 0; quality -= 10) {
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            if (out.size() <= maxKB * 1024) {
                return out.toByteArray();
            }
        }
        return null;
    }
}
