/*
 * Callback handed one camera preview frame as a raw byte array.
 */
package com.pingan.aiinterview.views.cameraview.impl;

public interface PreviewCallback {

    void onPreviewFrame(byte[] yuv);
}
