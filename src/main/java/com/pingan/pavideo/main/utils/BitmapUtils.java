package com.pingan.pavideo.main.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.ByteArrayOutputStream;

/**
 * Picture conversions for photos taken during a call.
 */
public class BitmapUtils {

	/** A JPEG picture as a Bitmap. */
	public static Bitmap decodeToBitmap(byte[] jpeg) {
		return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
	}

	/** An NV21 camera frame as a Bitmap, through a JPEG of the whole frame. */
	public static Bitmap yuvDecodeToBitMap(byte[] nv21, int width, int height) {
		YuvImage image = new YuvImage(nv21, ImageFormat.NV21, width, height, null);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		image.compressToJpeg(new Rect(0, 0, width, height), 90, jpeg);
		return decodeToBitmap(jpeg.toByteArray());
	}

	/** The Bitmap as JPEG bytes; null for no Bitmap. */
	public static byte[] Bitmap2Bytes(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}
}
