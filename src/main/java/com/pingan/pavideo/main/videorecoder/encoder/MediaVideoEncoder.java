/*
 * Configures an H.264 encoder at the track's fixed size with semi-planar YUV input, 25 fps and a
 * key frame every second. Each NV21 camera frame is turned into NV12 before it is queued through
 * the base class's encode.
 */
package com.pingan.pavideo.main.videorecoder.encoder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.pingan.pavideo.crash.utils.PaPhoneLog;

import java.io.IOException;

/**
 * The H.264 track of a recording, fed with the camera's NV21 preview frames.
 */
public class MediaVideoEncoder extends MediaEncoder {
	private static final String TAG = "MediaVideoEncoder";
	private static final String MIME_TYPE = MediaFormat.MIMETYPE_VIDEO_AVC;
	private static final int FRAME_RATE = 25;
	private static final int BIT_RATE = 1228800;

	private final int mWidth;
	private final int mHeight;
	/**
	 * Conversion buffer, allocated on the first frame and reused; its size never changes because
	 * width and height are final.
	 */
	private byte[] mNv12;

	public MediaVideoEncoder(MediaMuxerWrapper muxer, MediaEncoderListener listener, int width, int height) {
		super(muxer, listener);
		mWidth = width;
		mHeight = height;
	}

	@Override
	void prepare() throws IOException {
		MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, mWidth, mHeight);
		format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
		format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
		format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
		format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
		mMediaCodec = MediaCodec.createEncoderByType(MIME_TYPE);
		mMediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
		mMediaCodec.start();
		PaPhoneLog.d(TAG, "prepare--" + mWidth + "x" + mHeight);
		mListener.onPrepared(this);
	}

	/** A preview frame (NV21) for the track; the encoder takes NV12, so V and U swap places. */
	public void frameAvailable(byte[] nv21) {
		int ySize = mWidth * mHeight;
		// Frames too short for the Y plane plus the half-size chroma are dropped; e.g. 640x480
		// needs 307200 + 153600 = 460800 bytes.
		if (nv21 == null || nv21.length < ySize * 3 / 2) {
			return;
		}
		if (mNv12 == null) {
			mNv12 = new byte[ySize * 3 / 2];
		}
		System.arraycopy(nv21, 0, mNv12, 0, ySize);
		// Each chroma pair is swapped from V,U to U,V; input beyond the track's frame size is
		// ignored.
		for (int i = ySize; i + 1 < mNv12.length; i += 2) {
			mNv12[i] = nv21[i + 1];
			mNv12[i + 1] = nv21[i];
		}
		encode(mNv12, mNv12.length);
	}
}
