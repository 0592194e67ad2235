/*
 * Sets up an AAC-LC encoder for 16 kHz mono at 64 kbit/s and, once recording starts, runs a
 * capture thread beside the base class's drain thread. The capture loop reads the microphone in
 * 1024-byte chunks, passes each chunk to the audio callback and then queues it to the codec. It
 * ends when capturing stops or a stop is requested, and the AudioRecord, once created, is stopped
 * and released on the way out.
 */
package com.pingan.pavideo.main.videorecoder.encoder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;

import com.pingan.pavideo.crash.utils.PaPhoneLog;

import java.io.IOException;

/**
 * The AAC track of a recording: the microphone (16 kHz mono 16-bit) is read on a thread of its own
 * while recording, handed to the audio callback and encoded.
 */
public class MediaAudioEncoder extends MediaEncoder {
	private static final String TAG = "MediaAudioEncoder";
	private static final String MIME_TYPE = MediaFormat.MIMETYPE_AUDIO_AAC;
	private static final int SAMPLE_RATE = 16000;
	private static final int BIT_RATE = 64000;
	private static final int CHUNK = 1024;

	private AudioDataCallBack mAudioDataCallBack;

	public MediaAudioEncoder(MediaMuxerWrapper muxer, MediaEncoderListener listener) {
		super(muxer, listener);
	}

	public void setAudioDataCallBack(AudioDataCallBack audioDataCallBack) {
		mAudioDataCallBack = audioDataCallBack;
	}

	@Override
	void prepare() throws IOException {
		MediaFormat format = MediaFormat.createAudioFormat(MIME_TYPE, SAMPLE_RATE, 1);
		format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
		format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
		mMediaCodec = MediaCodec.createEncoderByType(MIME_TYPE);
		mMediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
		mMediaCodec.start();
		mListener.onPrepared(this);
	}

	@Override
	void startRecording() {
		// The base call sets the capturing flags before this thread starts, so the loop's
		// condition holds on its first check.
		super.startRecording();
		new Thread(new Runnable() {
			@Override
			public void run() {
				capture();
			}
		}, "MediaAudioCapture").start();
	}

	private void capture() {
		int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		AudioRecord record = null;
		try {
			record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, CHUNK) * 4);
			record.startRecording();
			byte[] buffer = new byte[CHUNK];
			while (mIsCapturing && !isStopping()) {
				int read = record.read(buffer, 0, CHUNK);
				// Zero or negative reads (error codes) are skipped; the callback and the encoder
				// get only the bytes read, and the same buffer is reused for the next read.
				if (read > 0) {
					if (mAudioDataCallBack != null) {
						mAudioDataCallBack.audioDataCallBack(buffer, read);
					}
					encode(buffer, read);
				}
			}
		} catch (RuntimeException e) {
			PaPhoneLog.e(TAG, "capture--" + e);
		} finally {
			if (record != null) {
				try {
					record.stop();
				} catch (IllegalStateException e) {
					PaPhoneLog.e(TAG, "capture--stop--" + e.getMessage());
				}
				record.release();
			}
		}
	}
}
