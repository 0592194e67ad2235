/*
 * Configures and starts the camera preview on a surface as the surface's lifecycle events arrive.
 * On creation it applies the preview size given at construction and a 90-degree display
 * orientation, and sets continuous-picture focus unless RecorderManager's shared camera index is
 * 1. On each change it attaches the surface and starts the preview. On destruction it removes
 * itself from the holder, so RecorderManager must add it again (restartPreview) before a new
 * surface is handled.
 */
package com.pingan.pavideo.main.videorecoder;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.pingan.pavideo.crash.utils.PaPhoneLog;

import java.io.IOException;

public class MySurfaceHolderCallback implements SurfaceHolder.Callback {

    private final String TAG = "MySurfaceHolderCallback";
    public static boolean temp = false;
    private Camera mCamera;
    private SurfaceHolder mSurfaceHolder;
    private int mWidth;
    private int mHeight;

    public MySurfaceHolderCallback(Camera mc, int width, int height) {
        this.mCamera = mc;
        this.mWidth = width;
        this.mHeight = height;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        PaPhoneLog.i(TAG, "surfaceCreated--" + holder + "---mCamera=" + mCamera);
        try {

            // Parameters are read, edited and written back as a whole; if the camera rejects them,
            // the exception is logged and the display orientation is not set.
            Camera.Parameters mParameters = mCamera.getParameters();
            if (RecorderManager.index != 1) {
                mParameters
                        .setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            mParameters.setPreviewSize(mWidth, mHeight);

            mCamera.setParameters(mParameters);
            mCamera.setDisplayOrientation(90);
        } catch (Exception e) {
            PaPhoneLog.e(TAG, "surfaceCreated-Exception-" + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        PaPhoneLog.i(TAG, "surfaceChanged--" + holder);
        PaPhoneLog.i(TAG, "surfaceChanged-2-" + holder.getSurface());
        try {
            // Surface changes follow its creation, so the parameters set in surfaceCreated are
            // already applied when the preview starts here.
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException e) {
            PaPhoneLog
                    .e(TAG, "surfaceChanged-IOException-" + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        PaPhoneLog.i(TAG, "surfaceDestroyed--" + holder);
        holder.removeCallback(this);
    }
}
