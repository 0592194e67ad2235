/*
 * Models a voice chat message that carries a recording's length, its local and remote file paths,
 * and playback and recording state kept only in memory. encode starts from the parent's JSON and
 * adds the duration and both paths. decode lets the parent read the same string first, then reads
 * those three keys back. Only those three values are written, so isPlay, recordType and
 * mRecordState keep whatever the caller set and are not restored by decode.
 */
package com.pingan.paimkit.module.chat.bean.message;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessageAudio extends ChatMessageNetData {
    //是否正在播放
    private boolean isPlay = false;

    /**
     * true:语音播发还没完成,false:播发结束
     */
    public boolean getIsPlay() {
        return isPlay;
    }

    public void setIsPlay(boolean isPlay) {
        this.isPlay = isPlay;
    }

    public ChatMessageAudio() {
        // Content type 2 is passed up to ChatMessageNetData, which hands it on to its own parent.
        super(2);
    }

    public ChatMessageAudio(String path, int time) {
        super(2);
        // Nothing here converts time, so it is stored in whatever unit the caller uses.
        setmLocalPath(path);
        setmTotalTime(time);
    }

    //录音时间
    private static final String JSON_MTOTALTIME = "mTotalTime";
    //网络路径
    private static final String JSON_MURLPATH = "mUrlPath";
    //本地路径
    private static final String JSON_MLOCALPATH = "mLocalPath";

    private static final long serialVersionUID = 1L;

    /**
     * Recording duration, written under "mTotalTime"; decode falls back to 0 when the key is
     * absent.
     */
    private int mTotalTime;

    private int recordType; // 录音的形式 1：语音控制 0：手动控制

    /**
     * Starts at STATUS_NO (0) from AudioRecordState below and is changed only through
     * setmRecordState.
     */
    private int mRecordState = AudioRecordState.STATUS_NO;//录音状态（正在录音还是录音完成）

    public int getmTotalTime() {
        return mTotalTime;
    }

    public void setmTotalTime(int mTotalTime) {
        this.mTotalTime = mTotalTime;
    }

    public int getRecordType() {
        return recordType;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    @Override
    public String encode() {
        JSONObject jsonObject = null;
        try {
            // The parent's JSON is parsed and extended rather than built fresh, so the base fields
            // stay next to the audio keys; a JSONException returns null instead of a partial
            // object.
            jsonObject = new JSONObject(super.encode());
            jsonObject.put(JSON_MTOTALTIME, getmTotalTime());
            jsonObject.put(JSON_MURLPATH, getmUrlPath());
            jsonObject.put(JSON_MLOCALPATH, getmLocalPath());
        } catch (JSONException e) {
            jsonObject = null;
        }
        return jsonObject == null ? null : jsonObject.toString();
    }

    @Override
    public void decode(String jsonString) {
        try {
            // The parent decodes first from the same string; a JSONException here is printed and
            // the remaining setters are skipped, so values already set stay.
            super.decode(jsonString);
            JSONObject jsonObject = new JSONObject(jsonString);
            setmTotalTime(jsonObject.optInt(JSON_MTOTALTIME, 0));
            // optString returns an empty string, not null, for a missing key, so absent paths
            // decode as "".
            setmUrlPath(jsonObject.optString(JSON_MURLPATH));
            setmLocalPath(jsonObject.optString(JSON_MLOCALPATH));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getShowContent() {
        return "[语音]";
    }


    @Override
    public String toString() {
        return "ChatMessageAudio [mTotalTime=" + mTotalTime + ", mUrlPath="
                + mUrlPath + ", mLocalPath=" + mLocalPath + ", msgPacketId="
                + msgPacketId + ", msgFrom=" + msgFrom + ", msgTo=" + msgTo
                + ", msgState=" + msgState + ", isUpload=" + isUpload + "]";
    }

    public interface AudioRecordState {
        int STATUS_NO = 0;//未开始录音
        int STATUS_FINISH = 1;//录音完成
        int STATUS_RECORDING = 2;//录音中
    }

    public interface RecordType {
        int TOUCH_AUDIO = 0;
        int LONG_AUDIO = 1;
    }

    public int getmRecordState() {
        return mRecordState;
    }

    public void setmRecordState(int mRecordState) {
        this.mRecordState = mRecordState;
    }
}
