package com.pingan.pavideo.main.videorecoder.encoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Environment;

import com.pingan.pavideo.crash.utils.PaPhoneLog;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes the tracks of the video and audio encoders into one MP4 file,
 * mOutputPath/FILE_NAME + ext. The muxer starts once every encoder has added its track and stops
 * once every encoder has stopped.
 */
public class MediaMuxerWrapper {
	private static final String TAG = "MediaMuxerWrapper";

	/** Folder of the recordings; each transaction empties it. */
	public static String mOutputPath = Environment.getExternalStorageDirectory().getPath() + File.separator
			+ "VideoSdk" + File.separator + "MediaCodec";
	public static String FILE_NAME = "record";

	private final String outputFile;
	private final MediaMuxer muxer;
	private final List<MediaEncoder> encoders = new ArrayList<MediaEncoder>();
	private int startedTracks;
	private int stoppedEncoders;
	private boolean started;

	public MediaMuxerWrapper(String ext) throws IOException {
		File dir = new File(mOutputPath);
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("can't create " + dir);
		}
		outputFile = new File(dir, FILE_NAME + ext).getPath();
		muxer = new MediaMuxer(outputFile, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
	}

	public String getOutputPath() {
		return outputFile;
	}

	synchronized void addEncoder(MediaEncoder encoder) {
		encoders.add(encoder);
	}

	public void prepare() throws IOException {
		for (MediaEncoder encoder : encoders) {
			encoder.prepare();
		}
	}

	public void startRecording() {
		for (MediaEncoder encoder : encoders) {
			encoder.startRecording();
		}
	}

	public void stopRecording() {
		for (MediaEncoder encoder : encoders) {
			encoder.stopRecording();
		}
	}

	public synchronized boolean isStarted() {
		return started;
	}

	/** Adds an encoder's track; the muxer starts with the last one. Returns the track index. */
	synchronized int addTrack(MediaFormat format) {
		if (started) {
			throw new IllegalStateException("muxer already started");
		}
		int track = muxer.addTrack(format);
		if (++startedTracks == encoders.size()) {
			muxer.start();
			started = true;
			notifyAll();
		}
		return track;
	}

	synchronized void writeSampleData(int track, ByteBuffer data, MediaCodec.BufferInfo info) {
		if (started) {
			muxer.writeSampleData(track, data, info);
		}
	}

	/** An encoder has ended; the file is closed once all have. */
	synchronized void encoderStopped() {
		if (++stoppedEncoders < encoders.size()) {
			return;
		}
		try {
			if (started) {
				muxer.stop();
			}
		} catch (IllegalStateException e) {
			PaPhoneLog.e(TAG, "stop--" + e.getMessage());
		}
		muxer.release();
		started = false;
		PaPhoneLog.d(TAG, "written--" + outputFile);
	}
}
