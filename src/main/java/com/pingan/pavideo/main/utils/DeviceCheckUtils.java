/*
 * Tests the camera and microphone by opening the device, doing one minimal operation, releasing
 * it, logging and returning a boolean. No shared flags are touched; the result is only returned.
 */
package com.pingan.pavideo.main.utils;

import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.pingan.pavideo.crash.utils.PaPhoneLog;

/**
 * @Description: Camera and record test util
 */
public class DeviceCheckUtils {
	private static String TAG = "DeviceCheckUtils";
	
    public static boolean testCamera(){
        PaPhoneLog.i(TAG, "testCamera" );

        Camera mCamera = null;
        boolean result = false;
        try {
            // Opens the default camera and writes its own parameters back, so a camera that opens
            // but rejects configuration also fails; any exception yields false.
            mCamera = Camera.open();//打开摄像头
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);//设置摄像头

            result = true;
        } catch (Exception e) {
            result = false;
        }
        // Release errors are swallowed so they never change the result already decided.
        if (mCamera != null) {
            try {
                mCamera.release();//释放摄像头
            } catch (Exception e) {
            }
        }

        PaPhoneLog.i(TAG, "testCamera: " + result);
        return result;
    }

    public static boolean testMicrophone(){
        PaPhoneLog.i(TAG, "testMicrophone" );

        boolean result = false;
        int audioSource = MediaRecorder.AudioSource.MIC;
        int sampleRateInHz = 16000;
        int channelConfig = AudioFormat.CHANNEL_IN_MONO;
        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        // The probe uses 16 kHz mono 16-bit PCM. Construction happens before the try, so an
        // exception from the constructor reaches the caller instead of producing false.
        int bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);

        AudioRecord audioRecord = new AudioRecord(audioSource, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes);
        try {
            audioRecord.startRecording();
            final int recordState = audioRecord.getRecordingState();
            PaPhoneLog.i(TAG, "testMicrophone, state=" + recordState);
            // Reading is attempted only if startRecording actually put the recorder into the
            // recording state; otherwise result stays false.
            if(recordState == AudioRecord.RECORDSTATE_RECORDING){
                byte[] byteBuffer = new byte[16];
                int len = audioRecord.read(byteBuffer, 0, byteBuffer.length);
                PaPhoneLog.i(TAG, "testMicrophone, read=" + len);
                // A 16-byte read counts as success even when it returns 0; only negative error
                // codes fail.
                if(len >= 0){
                    result = true;
                }
            }
        } catch (Exception e) {
            result = false;
        }
        // stop and release sit in separate try blocks, so a failing stop still lets release run.
        try {
            audioRecord.stop();
        } catch (Exception e){
        }
        try {
            audioRecord.release();
        } catch (Exception e){
        }

        PaPhoneLog.i(TAG, "testMicrophone: " + result);
        return result;
    }
}
