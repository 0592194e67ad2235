/*
 * Owns the Android camera for the recorder's surface: surface creation opens it and surface
 * destruction releases it. On open it picks the preview size nearest the height that the static
 * videoSize asks for. Once setPreviewCallback is called, onPreviewFrame hands each frame to the
 * YUV callback and then to the video encoder. It reads each volatile field once, so either can be
 * cleared from another thread mid-frame. Camera access goes through synchronized methods, so
 * switching, torch changes and release don't interleave.
 */
package com.pingan.pavideo.main.videorecoder.encoder;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.pingan.pavideo.crash.utils.PaPhoneLog;

import java.io.IOException;
import java.util.List;

/**
 * The recorder's camera view: shows the preview and, while recording, passes each preview frame
 * (NV21) to the video encoder and to the app's YUV callback.
 */
public class CameraGLView extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private static final String TAG = "CameraGLView";

	/** Wanted video height: 720, 480 or 240 (MediaCodecManager's qualities). */
	public static int videoSize = MediaCodecManager.MEDIUM_QUALITY_480P;

	private Camera mCamera;
	private int mCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
	/**
	 * The preview size in use, also passed to the YUV callback; it starts at the setSize defaults
	 * and becomes the camera's chosen size on open.
	 */
	private int mWidth;
	private int mHeight;
	private volatile MediaVideoEncoder mVideoEncoder;
	private volatile YUVDataCallBack mYUVDataCallBack;

	public CameraGLView(Context context) {
		this(context, null);
	}

	public CameraGLView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
		setSize(videoSize);
	}

	public int getVideoWidth() {
		return mWidth;
	}

	public int getVideoHeight() {
		return mHeight;
	}

	/** Opens the camera and starts the preview. */
	public synchronized void onResume() {
		// An already open camera, or a device with no camera, means nothing to do, so repeated
		// surfaceCreated/onResume calls don't reopen it.
		if (mCamera != null || Camera.getNumberOfCameras() == 0) {
			return;
		}
		int id = findCamera(mCameraId);
		try {
			mCamera = Camera.open(id);
			Camera.Parameters parameters = mCamera.getParameters();
			Camera.Size size = pickPreviewSize(parameters.getSupportedPreviewSizes());
			if (size != null) {
				mWidth = size.width;
				mHeight = size.height;
			}
			parameters.setPreviewSize(mWidth, mHeight);
			mCamera.setParameters(parameters);
			mCamera.setPreviewDisplay(getHolder());
			mCamera.startPreview();
		} catch (IOException | RuntimeException e) {
			PaPhoneLog.e(TAG, "onResume--" + e);
			releaseCamera();
		}
	}

	/** Stops the preview and lets the camera go. */
	public synchronized void onPause() {
		releaseCamera();
	}

	public synchronized void setPreviewCallback() {
		if (mCamera != null) {
			mCamera.setPreviewCallback(this);
		}
	}

	public synchronized void removePreviewCallback() {
		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
		}
	}

	/** Front to back camera and back again. */
	public synchronized void switchCamera() {
		// Only the wanted facing flips; findCamera still falls back to camera 0 when no camera
		// faces that way, so on a one-camera device the same camera reopens.
		mCameraId = mCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT
				? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
		releaseCamera();
		onResume();
	}

	public boolean turnLightON() {
		return setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
	}

	public boolean turnLightOFF() {
		return setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
	}

	public void setYUVDataCallBack(YUVDataCallBack yuvDataCallBack) {
		mYUVDataCallBack = yuvDataCallBack;
	}

	public void setVideoEncoder(MediaVideoEncoder encoder) {
		mVideoEncoder = encoder;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		YUVDataCallBack callBack = mYUVDataCallBack;
		if (callBack != null) {
			callBack.yuvDataCallBack(data, mWidth, mHeight);
		}
		MediaVideoEncoder encoder = mVideoEncoder;
		if (encoder != null) {
			encoder.frameAvailable(data);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		onResume();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		onPause();
	}

	private synchronized boolean setFlashMode(String mode) {
		if (mCamera == null) {
			return false;
		}
		Camera.Parameters parameters = mCamera.getParameters();
		List<String> modes = parameters.getSupportedFlashModes();
		// Devices with no flash give a null list; the mode is then refused rather than set, and
		// false goes back to turnLightON/OFF.
		if (modes == null || !modes.contains(mode)) {
			return false;
		}
		parameters.setFlashMode(mode);
		mCamera.setParameters(parameters);
		return true;
	}

	private void releaseCamera() {
		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	private void setSize(int quality) {
		// Example: LOW_QUALITY_240P gives 320x240 and any other unknown value gives 640x480 (4:3),
		// while 720 is taken as 1280x720.
		mHeight = quality == MediaCodecManager.HIGH_QUALITY_720P ? 720
				: quality == MediaCodecManager.LOW_QUALITY_240P ? 240 : 480;
		mWidth = mHeight == 720 ? 1280 : mHeight * 4 / 3;
	}

	/** The preview size of the wanted height (the widest of them), else the nearest height. */
	private Camera.Size pickPreviewSize(List<Camera.Size> sizes) {
		// Resets mWidth/mHeight to the wanted size first, so the search measures against videoSize
		// and not against the last camera's size.
		setSize(videoSize);
		Camera.Size best = null;
		if (sizes == null) {
			return null;
		}
		for (Camera.Size size : sizes) {
			int gap = Math.abs(size.height - mHeight);
			// Example: wanting 480 among 640x480, 720x480 and 800x600, 720x480 wins because both
			// 480 rows have gap 0 and the wider is kept; 800x600 (gap 120) loses.
			if (best == null || gap < Math.abs(best.height - mHeight)
					|| (gap == Math.abs(best.height - mHeight) && size.width > best.width)) {
				best = size;
			}
		}
		return best;
	}

	/** The id of the camera facing this way, else camera 0. */
	private static int findCamera(int facing) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == facing) {
				return i;
			}
		}
		return 0;
	}
}
