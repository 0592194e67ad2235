package com.pingan.paimkit.plugins.iobs;

/**
 * One request to the object storage: the file (local path or storage key), its file type for the
 * token, the chat message it belongs to and how the recording was made.
 */
public class IobsRequest {

    /* 存储中的文件名 */
    private String fileKey;
    /* 文件类型 1图片 2语音 3视频 */
    private String fileType;
    /* 本地文件路径 */
    private String filePath;
    /* 所属消息ID */
    private String msgId;
    /* 录音的形式, -1 不是录音 */
    private int recordType;

    public String getFileKey() {
        return fileKey;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }
}
