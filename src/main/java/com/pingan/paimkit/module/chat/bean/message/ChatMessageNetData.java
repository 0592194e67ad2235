/*
 * Base for messages that carry a file over the network, such as images and voice recordings,
 * holding the remote URL, local path, transfer status and two length counters. The transfer status
 * is one shared int read by the four is... helpers, which combine it with isReceiveMessage from
 * the parent: received messages count as downloads and sent ones as uploads. No method here
 * changes the status by itself; callers set it through setNetTransStatus.
 */
package com.pingan.paimkit.module.chat.bean.message;

public abstract class ChatMessageNetData extends BaseChatMessage {
    private static final long serialVersionUID = 1L;


    /**
     * One status field holds just one of these codes at a time, so a received message set to
     * playing (5) no longer reports as downloaded, because isDownloadSuccess needs 1.
     */
    public static interface MsgNetTransState {
        int STATUS_NO = 0;
        int STATUS_SUCCESSFUL = 1;
        int STATUS_FAILED = -1;
        int STATUS_DOING = 2;
        int STATUS_NO_PLAY = 3;
        int STATUS_HAS_PLAY = 4;
        int STATUS_PALYING = 5;//播放中
        int STATUS_IMGSRC_SUCCESSFUL= 6;//图片加载成功
        int STATUS_IMGSRC_FAILD= 7;//图片加载失败
    }

    //网络传输状态
    protected int mNetTransStatus = MsgNetTransState.STATUS_NO;


    /**
     * Nothing here serializes the two paths; the audio and image subclasses write both into their
     * own JSON.
     */
    protected String mUrlPath;
    protected String mLocalPath;

    public String getmUrlPath() {
        return mUrlPath;
    }

    public void setmUrlPath(String mUrlPath) {
        this.mUrlPath = mUrlPath;
    }

    public String getmLocalPath() {
        return mLocalPath;
    }

    public void setmLocalPath(String mLocalPath) {
        this.mLocalPath = mLocalPath;
    }

    public ChatMessageNetData(int contentType) {
        super(contentType);
    }

    public int getNetTransStatus() {
        return mNetTransStatus;
    }

    public void setNetTransStatus(int netTransStatus) {
        mNetTransStatus = netTransStatus;
    }

    /**
     * Two counters stored as given; nothing here relates them or computes progress from them.
     */
    private long excuteLength;
    private long sumLength;

    public long getExcuteLength() {
        return excuteLength;
    }

    public long getSumLength() {
        return sumLength;
    }

    public void setExcuteLength(long excuteLength) {
        this.excuteLength = excuteLength;
    }

    public void setSumLength(long sumLength) {
        this.sumLength = sumLength;
    }

    /**
     * 收到了消息，并下载成功了
     */
    public boolean isDownloadSuccess() {
        // The != checks are implied by the == check. True only for a received message whose status
        // is STATUS_SUCCESSFUL (1).
        return isReceiveMessage() && mNetTransStatus != MsgNetTransState.STATUS_DOING && mNetTransStatus != MsgNetTransState.STATUS_FAILED && mNetTransStatus == MsgNetTransState.STATUS_SUCCESSFUL;
    }

    public boolean isDownloading(){
        // Status 2 on a received message means a download is in progress; the same status on a
        // sent message makes isUploading true instead.
        return isReceiveMessage() && mNetTransStatus == MsgNetTransState.STATUS_DOING;
    }

    public boolean isUploading(){
        return !isReceiveMessage() && mNetTransStatus == MsgNetTransState.STATUS_DOING;
    }

    /**
     * 发出了消息，并上传成功了
     */
    public boolean isUploadSuccess() {
        // Mirrors isDownloadSuccess for sent messages. True only when the status is STATUS_SUCCESSFUL.
        return !isReceiveMessage() && mNetTransStatus != MsgNetTransState.STATUS_DOING && mNetTransStatus != MsgNetTransState.STATUS_FAILED && mNetTransStatus == MsgNetTransState.STATUS_SUCCESSFUL;
    }
}
