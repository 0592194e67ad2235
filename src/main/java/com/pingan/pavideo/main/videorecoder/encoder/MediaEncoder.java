package com.pingan.pavideo.main.videorecoder.encoder;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.pingan.pavideo.crash.utils.PaPhoneLog;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * One track of a recording: a MediaCodec encoder whose output a thread of its own drains into the
 * muxer. Subclasses set up the codec in prepare and queue their input with encode.
 */
public abstract class MediaEncoder implements Runnable {
	private static final String TAG = "MediaEncoder";
	private static final long TIMEOUT_US = 10000;

	public interface MediaEncoderListener {
		void onPrepared(MediaEncoder encoder);

		void onStopped(MediaEncoder encoder);
	}

	protected final MediaMuxerWrapper mMuxer;
	protected final MediaEncoderListener mListener;
	protected MediaCodec mMediaCodec;
	protected volatile boolean mIsCapturing;
	private volatile boolean mRequestStop;
	private boolean mEndQueued;
	private int mTrackIndex = -1;
	private long mStartNanos;
	private long mLastPtsUs;
	private final Object mSync = new Object();

	public MediaEncoder(MediaMuxerWrapper muxer, MediaEncoderListener listener) {
		mMuxer = muxer;
		mListener = listener;
		muxer.addEncoder(this);
	}

	/** Creates and starts the codec, then tells the listener. */
	abstract void prepare() throws IOException;

	void startRecording() {
		synchronized (mSync) {
			mIsCapturing = true;
			mRequestStop = false;
			mStartNanos = System.nanoTime();
		}
		new Thread(this, getClass().getSimpleName()).start();
	}

	/** Ends the track: the input ends, the codec is drained and released. */
	void stopRecording() {
		synchronized (mSync) {
			if (!mIsCapturing || mRequestStop) {
				return;
			}
			mRequestStop = true;
			mSync.notifyAll();
		}
	}

	protected boolean isStopping() {
		return mRequestStop;
	}

	/** Queues input; null data ends the stream. */
	protected void encode(byte[] data, int length) {
		synchronized (mSync) {
			if (!mIsCapturing || mEndQueued || mMediaCodec == null) {
				return;
			}
			int index = mMediaCodec.dequeueInputBuffer(TIMEOUT_US);
			if (index < 0) {
				return;
			}
			ByteBuffer input = mMediaCodec.getInputBuffers()[index];
			input.clear();
			if (data == null) {
				mEndQueued = true;
				mMediaCodec.queueInputBuffer(index, 0, 0, presentationTimeUs(), MediaCodec.BUFFER_FLAG_END_OF_STREAM);
			} else {
				int size = Math.min(length, input.capacity());
				input.put(data, 0, size);
				mMediaCodec.queueInputBuffer(index, 0, size, presentationTimeUs(), 0);
			}
		}
	}

	@Override
	public void run() {
		try {
			while (true) {
				boolean stop = mRequestStop;
				if (stop) {
					encode(null, 0);
				}
				if (drain() || (stop && mMediaCodec == null)) {
					break;
				}
			}
		} catch (RuntimeException e) {
			PaPhoneLog.e(TAG, "run--" + e);
		} finally {
			release();
		}
	}

	/** Moves the codec's output into the muxer; true at the end of the stream. */
	private boolean drain() {
		MediaCodec codec = mMediaCodec;
		if (codec == null) {
			return false;
		}
		MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
		int index = codec.dequeueOutputBuffer(info, TIMEOUT_US);
		if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
			MediaFormat format = codec.getOutputFormat();
			mTrackIndex = mMuxer.addTrack(format);
		} else if (index >= 0) {
			ByteBuffer output = codec.getOutputBuffers()[index];
			if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
				info.size = 0;
			}
			if (info.size > 0 && mTrackIndex >= 0) {
				output.position(info.offset);
				output.limit(info.offset + info.size);
				mMuxer.writeSampleData(mTrackIndex, output, info);
			}
			codec.releaseOutputBuffer(index, false);
			return (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
		}
		return false;
	}

	private void release() {
		synchronized (mSync) {
			mIsCapturing = false;
			if (mMediaCodec != null) {
				try {
					mMediaCodec.stop();
				} catch (IllegalStateException e) {
					PaPhoneLog.e(TAG, "release--" + e.getMessage());
				}
				mMediaCodec.release();
				mMediaCodec = null;
			}
		}
		mListener.onStopped(this);
		mMuxer.encoderStopped();
	}

	/** Microseconds since the recording started, never going back. */
	private long presentationTimeUs() {
		long pts = (System.nanoTime() - mStartNanos) / 1000;
		if (pts <= mLastPtsUs) {
			pts = mLastPtsUs + 1;
		}
		mLastPtsUs = pts;
		return pts;
	}
}
