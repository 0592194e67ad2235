package com.pingan.paimkit.module.chat.bean.message.audio;

/**
 * One chunk of a recording that is uploaded while it is still being written: its 0-based page,
 * the file key it belongs to, and its bytes until they are sent.
 */
public class BurstRecordAudio {

    private int pageNo;
    private String uploadFileName;
    private byte[] audioData;

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public String getUploadFileName() {
        return uploadFileName;
    }

    public void setUploadFileName(String uploadFileName) {
        this.uploadFileName = uploadFileName;
    }

    public byte[] getAudioData() {
        return audioData;
    }

    public void setAudioData(byte[] audioData) {
        this.audioData = audioData;
    }
}
