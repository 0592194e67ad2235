package com.pingan.pavideo.main.videorecoder.encoder;

/**
 * The app's callback for recording: 1 transaction started, 2 transaction ended, 3 recorded,
 * 4 recording failed, 5 uploaded, 6 upload failed, 7 upload progress (percent), 0 and 400 refusals.
 */
public interface RecorderCallback {
	void recorderCallback(int code, Object obj);
}
