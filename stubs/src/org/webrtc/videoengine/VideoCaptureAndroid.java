/*
 * Stand-in for WebRTC's Android video capture of the media engine: it holds the camera that the
 * engine captures from, for the SDK's photos.
 */
package org.webrtc.videoengine;

import android.hardware.Camera;

public class VideoCaptureAndroid {
	/** The camera the call captures from; null while none is open. */
	public static Camera cameraCurrent;
}
