package com.pingan.pavideo.main.videorecoder.encoder;

/**
 * The camera's preview frames (NV21) while recording.
 */
public interface YUVDataCallBack {
	void yuvDataCallBack(byte[] nv21, int width, int height);
}
