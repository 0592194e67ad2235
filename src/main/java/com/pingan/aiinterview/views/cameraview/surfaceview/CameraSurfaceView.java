package com.pingan.aiinterview.views.cameraview.surfaceview;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Build;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.pingan.aiinterview.views.cameraview.impl.PreviewCallback;
import com.pingan.core.im.log.PALog;

import java.util.List;

/**
 * Camera preview on a SurfaceView. It opens the front camera (the first camera when there is no
 * front one) and hands every NV21 preview frame to its PreviewCallback. The preview starts once
 * both startPreview has been called and the surface exists.
 */
@SuppressWarnings("deprecation")
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final String TAG = CameraSurfaceView.class.getSimpleName();
    /** The preview size asked for; the nearest one the camera offers is used. */
    private static final int PREFERRED_WIDTH = 640;
    private static final int PREFERRED_HEIGHT = 480;

    private Camera mCamera;
    private PreviewCallback mPreviewCallback;
    private boolean mSurfaceReady;
    private boolean mPreviewWanted;
    /** 1 for the mirrored front camera, 0 for a back camera. */
    private int mCameraMode;
    /** The camera sensor's rotation in degrees. */
    private int mCameraOri;
    private int mCameraWidth;
    private int mCameraHeight;

    public CameraSurfaceView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    /** Puts the preview into the parent. */
    public void initPreview(FrameLayout parent, FrameLayout.LayoutParams params) {
        parent.addView(this, params);
    }

    public void setPreviewCallback(PreviewCallback callback) {
        mPreviewCallback = callback;
    }

    /** Whether the device has a camera and the app may use it. */
    public boolean cameraIsCanUse() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && getContext().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return Camera.getNumberOfCameras() > 0;
    }

    /** Opens the camera for NV21 preview; a camera already open is kept. */
    public void openCamera() {
        if (mCamera != null) {
            return;
        }
        int cameraId = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                break;
            }
        }
        try {
            Camera.getCameraInfo(cameraId, info);
            mCamera = Camera.open(cameraId);
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setPreviewFormat(ImageFormat.NV21);
            Camera.Size size = nearestSize(parameters.getSupportedPreviewSizes());
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
            }
            mCamera.setParameters(parameters);
            Camera.Size previewSize = mCamera.getParameters().getPreviewSize();
            mCameraWidth = previewSize.width;
            mCameraHeight = previewSize.height;
            mCameraMode = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? 1 : 0;
            mCameraOri = info.orientation;
            // The front camera's picture is mirrored, so its display turns the other way.
            mCamera.setDisplayOrientation(mCameraMode == 1 ? (360 - mCameraOri) % 360 : mCameraOri);
        } catch (RuntimeException e) {
            PALog.e(TAG, "openCamera failed: " + e);
            release();
        }
    }

    private static Camera.Size nearestSize(List<Camera.Size> sizes) {
        Camera.Size best = null;
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                if (best == null || Math.abs(size.width * size.height - PREFERRED_WIDTH * PREFERRED_HEIGHT)
                        < Math.abs(best.width * best.height - PREFERRED_WIDTH * PREFERRED_HEIGHT)) {
                    best = size;
                }
            }
        }
        return best;
    }

    public void startPreview() {
        mPreviewWanted = true;
        if (mCamera == null) {
            return;
        }
        mCamera.setPreviewCallback(this);
        if (mSurfaceReady) {
            try {
                mCamera.setPreviewDisplay(getHolder());
                mCamera.startPreview();
            } catch (Exception e) {
                PALog.e(TAG, "startPreview failed: " + e);
            }
        }
    }

    public void stopPreview() {
        mPreviewWanted = false;
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
        }
    }

    /** Stops the preview and lets go of the camera. */
    public void release() {
        if (mCamera != null) {
            stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    public int getCameraMode() {
        return mCameraMode;
    }

    public int getCameraOri() {
        return mCameraOri;
    }

    public int getCameraWidth() {
        return mCameraWidth;
    }

    public int getCameraHeight() {
        return mCameraHeight;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (mPreviewCallback != null) {
            mPreviewCallback.onPreviewFrame(data);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        if (mPreviewWanted) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }
}
