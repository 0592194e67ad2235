/*
 * Request data for finishing an audio upload: adds the file digest, the file size (kept as a
 * string and passed on unchanged) and the total recording time to the base request's file key,
 * file type and record type.
 */
package com.pingan.paimkit.plugins.iobs;

public class IobsAudioFinishRequest extends IobsRequest{
    
    /* 文件摘要 */
    private String fileDigest;
    /* 文件大小 */
    private String fileSize;
    /* 录音总时长 */
    private int totalTime;
    
    public String getFileDigest() {
        return fileDigest;
    }
    public void setFileDigest(String fileDigest) {
        this.fileDigest = fileDigest;
    }
    /**
     * 文件大小
     * @return
     */
    public String getFileSize() {
        return fileSize;
    }
    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }
    
    /**
     * 录音总时长
     * @return
     */
    public int getTotalTime() {
        return totalTime;
    }
    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }
    
}
