package com.pingan.core.im.http.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

/**
 * Decoding, scaling and turning of the chat images.
 */
public class BitmapUtils {

    /** Pictures larger than this on either side are sent scaled down. */
    private static final int MAX_SIDE = 4096;

    public static boolean isOutSize(int width, int height) {
        return width > MAX_SIDE || height > MAX_SIDE;
    }

    private static int sampleSize(int width, int height, int maxWidth, int maxHeight) {
        int sample = 1;
        while (maxWidth > 0 && maxHeight > 0 && (width / (sample * 2) >= maxWidth || height / (sample * 2) >= maxHeight)) {
            sample *= 2;
        }
        return sample;
    }

    /** The image in the file, decoded no larger than needed for the given size. */
    public static Bitmap getBitmapBySampleSize(String path, int maxWidth, int maxHeight, BitmapFactory.Options options) {
        BitmapFactory.Options opts = options == null ? new BitmapFactory.Options() : options;
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        opts.inSampleSize = sampleSize(opts.outWidth, opts.outHeight, maxWidth, maxHeight);
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, opts);
    }

    public static Bitmap getBitmap(String path, int maxWidth, int maxHeight, boolean keepSize) {
        return getBitmap(path, maxWidth, maxHeight, keepSize, null);
    }

    /** The image in the file fitted into the size, or as decoded when keepSize is set. */
    public static Bitmap getBitmap(String path, int maxWidth, int maxHeight, boolean keepSize, BitmapFactory.Options options) {
        Bitmap bitmap = getBitmapBySampleSize(path, maxWidth, maxHeight, options);
        return keepSize ? bitmap : changeBitmapSize(maxWidth, maxHeight, bitmap);
    }

    public static Bitmap getBitmap(byte[] data, int maxWidth, int maxHeight, boolean keepSize) {
        return getBitmap(data, maxWidth, maxHeight, keepSize, null);
    }

    /** The image in the bytes fitted into the size, or as decoded when keepSize is set. */
    public static Bitmap getBitmap(byte[] data, int maxWidth, int maxHeight, boolean keepSize, BitmapFactory.Options options) {
        BitmapFactory.Options opts = options == null ? new BitmapFactory.Options() : options;
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        opts.inSampleSize = sampleSize(opts.outWidth, opts.outHeight, maxWidth, maxHeight);
        opts.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        return keepSize ? bitmap : changeBitmapSize(maxWidth, maxHeight, bitmap);
    }

    /** The bitmap scaled down, keeping its shape, to fit into the size; smaller ones stay. */
    public static Bitmap changeBitmapSize(int maxWidth, int maxHeight, Bitmap bitmap) {
        if (bitmap == null || maxWidth <= 0 || maxHeight <= 0
                || (bitmap.getWidth() <= maxWidth && bitmap.getHeight() <= maxHeight)) {
            return bitmap;
        }
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /** How far the photo in the file is turned, in degrees, by its EXIF orientation. */
    public static int readPictureDegree(String path) {
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90: return 90;
                case ExifInterface.ORIENTATION_ROTATE_180: return 180;
                case ExifInterface.ORIENTATION_ROTATE_270: return 270;
                default: return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /** The bitmap turned by the angle. */
    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        if (bitmap == null || angle == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
