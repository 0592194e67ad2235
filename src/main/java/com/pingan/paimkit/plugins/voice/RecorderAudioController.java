/*
 * Wraps a SpeexRecorder to capture voice into a .spx file. startRecoding builds a recorder for the
 * given path, registers this object as its callback and starts it. stopVoiceRecoding clears the
 * recording flag, and release stops and frees the underlying AudioRecord. The recorder's end event
 * is relayed to the caller's callback, and the current output path is kept for restartWriter,
 * getVoiceFilePath and deleteFile. getAmplitude, getAudioPermisionState and stopVoiceRecoding use
 * recorder without a null check, so startRecoding must have run first.
 */
package com.pingan.paimkit.plugins.voice;

import android.media.AudioRecord;
import android.text.TextUtils;

import com.pingan.core.im.log.PALog;
import com.pingan.paimkit.common.util.FileKitUtil;
import com.pingan.plugins.voice.SpeexRecorder;
import com.pingan.plugins.voice.SpeexWriter;

import java.io.File;

public class RecorderAudioController implements SpeexRecorder.Callback {

    private SpeexRecorder recorder;
    /**
     * Caller's listener; onEnd below forwards the recorder's end event to it when set.
     */
    private SpeexRecorder.Callback callback;
    // 路径
    private String voiceFilePath;


    public SpeexRecorder.Callback getCallback() {
        return callback;
    }

    public void setCallback(SpeexRecorder.Callback callback) {
        this.callback = callback;
    }

    private static final boolean isLogin = true;


    @Override
    public void onEnd() {
      PALog.i("AudioDebug",recorder + " record end 1");
      if(callback != null){
          callback.onEnd();
      }
    }

    /**
     *
     * @param callback
     * @param voiceFilePath 捕捉完保存下来声音的路径
     * @param listener
     * @param pListener
     */
    public void startRecoding(SpeexRecorder.Callback callback,String voiceFilePath,SpeexWriter.WriteListener listener,SpeexRecorder.PermissionListener pListener){
        this.callback = callback;
        this.voiceFilePath = voiceFilePath;
        recorder = new SpeexRecorder(voiceFilePath,listener,pListener);
        recorder.setCallback(this);
        recorder.setRecording(true);
        recorder.start();
        PALog.i("AudioDebug",recorder + " record start.");
    }

    // 重新启动文件写入
    public void restartWriter(String voiceFilePath){
        // Stored even when empty or when no recorder exists, so getVoiceFilePath and deleteFile
        // follow the new path even if the writer is not restarted.
        this.voiceFilePath = voiceFilePath;
        if(recorder != null && !TextUtils.isEmpty(voiceFilePath)) {
            recorder.restartWriter(voiceFilePath);
        }
    }

    /**
     * 获取spx文件路径
     */
    public String getFilePath(){
        // Stays null if building the cache path throws; otherwise the name is the current time in
        // milliseconds plus ".spx".
        String path = null;
        try{
            path = FileKitUtil.getUserRecordCacheDir() + File.separator + System.currentTimeMillis() + ".spx";
        }catch(Exception e){

        }
        return path;
    }

    public double getAmplitude() {
        return recorder.getAmplitude();
    }

    public int getAudioPermisionState(){
        return recorder.getAudioPermisionState();
    }

    public boolean isRecording(){
        if(recorder != null){
            return recorder.isRecording();
        }else{
            return false;
        }
    }

    public boolean deleteFile() {

        PALog.i("AudioDebug"," delete voice file  --- " + voiceFilePath);
        // Needs a path set by startRecoding or restartWriter; File rejects a null path with
        // NullPointerException.
        File file = new File(voiceFilePath);

        return file.delete();
    }

    // 返回录音的文件路径
    public String getVoiceFilePath(){
        return voiceFilePath;
    }

    /**
     * 停止捕捉声音
     */
    public void stopVoiceRecoding() {
        PALog.i("AudioDebug",recorder + " record stop.");
        recorder.setRecording(false);
    }

    /**
     * Skips work when there is no recorder or AudioRecord, or the AudioRecord is uninitialized.
     * Setting the instance to null afterwards makes a later call do nothing.
     */
    public synchronized void release(){
        log(recorder + " record end 2");
        if (recorder != null && recorder.getRecordInstance() != null
                && recorder.getRecordInstance().getState() != AudioRecord.STATE_UNINITIALIZED) {
            try {
                recorder.getRecordInstance().stop();
                recorder.getRecordInstance().release();
                recorder.setRecordInstance(null);
            } catch ( IllegalStateException e) {
                e.printStackTrace();
            }catch( Exception e){
                e.printStackTrace();
            }
        }
    }

    private void log(String logString) {
        PALog.i("voiceTalk", "voiceTalk --- " + logString);
    }



}
