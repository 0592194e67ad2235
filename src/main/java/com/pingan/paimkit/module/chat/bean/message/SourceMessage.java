/*
 * Carries the details of a source message that another message points back to: its body, id,
 * content type, sender name, nickname, downloaded file path and download state, plus recall,
 * delete, play and sending-device markers. All state sits in private fields behind plain getters
 * and setters with no checks, so callers decide which values are valid. Being Serializable and
 * Cloneable lets it travel with a parent message and be copied along with it.
 */
package com.pingan.paimkit.module.chat.bean.message;

import java.io.Serializable;

/**
 * <p>
 * Titile:转发消息、回复消息、长消息（带url的消息）、只读消息封装类
 * </p>
 * <p>
 * Description:
 * </p>
 */
public class SourceMessage implements Serializable, Cloneable {

	private static final long serialVersionUID = 5021374416130634094L;
	
	private String sourceMsgBody;//源消息体
	
	private String sourceMsgId;// 源消息id
	
	private int  mSourceMsgContentType;// 源消息的类型
	
	private String  mSourceMsgFrom;// 源消息的发送人姓名
	
	private String mSourceMsgFileLocalPath;//源消息下载完成之后的本地文件存储路径
	
	/**
	 * Starts as FileDownloadState.INITIAL; the setter accepts any string, so keeping to the four
	 * FileDownloadState constants is up to callers.
	 */
	private String mSourceMsgFileLoadState = FileDownloadState.INITIAL;//源消息文件下载状态
	
	private String mNickName;
	
	private int recallState; //撤回消息标识
	
	private int deleteState; //删除消息标识
	
	private int isPlay; //消息是否播放过，默认未播放

	/**
	 * Defaults to an empty string instead of null, so toString prints nothing after MsgFromDevice
	 * when the device was never set.
	 */
	private String fromDevice = "";//消息来源设备终端类型

	public static class FileDownloadState {
		
		public static final String INITIAL = "no_load";
		
		public static final String LOADING = "loading";
		
		public static final String DONE = "done";
		
		public static final String FAIL = "fail";
		
	}

	public String getSourceMsgBody() {
		return sourceMsgBody;
	}

	public void setSourceMsgBody(String sourceMsgBody) {
		this.sourceMsgBody = sourceMsgBody;
	}

	public String getSourceMsgId() {
		return sourceMsgId;
	}

	public void setSourceMsgId(String sourceMsgId) {
		this.sourceMsgId = sourceMsgId;
	}
	
	public int getSourceMsgContentType() {
		return mSourceMsgContentType;
	}

	public void setSourceMsgContentType(int mSourceMsgContentType) {
		this.mSourceMsgContentType = mSourceMsgContentType;
	}

	public String getSourceMsgFrom() {
		return mSourceMsgFrom;
	}

	public void setSourceMsgFrom(String mSourceMsgFrom) {
		this.mSourceMsgFrom = mSourceMsgFrom;
	}
	
	public String getSourceMsgFileLocalPath() {
		return mSourceMsgFileLocalPath;
	}

	public void setSourceMsgFileLocalPath(String mSourceMsgFileLocalPath) {
		this.mSourceMsgFileLocalPath = mSourceMsgFileLocalPath;
	}
	
	public String getSourceMsgFileLoadState() {
		return mSourceMsgFileLoadState;
	}

	public void setSourceMsgFileLoadState(String mSourceMsgFileLoadState) {
		this.mSourceMsgFileLoadState = mSourceMsgFileLoadState;
	}

	public String getNickName() {
		return mNickName;
	}

	public void setNickName(String mNickName) {
		this.mNickName = mNickName;
	}
	
	public int getRecallState() {
		return recallState;
	}

	public void setRecallState(int recallState) {
		this.recallState = recallState;
	}

	public int getDeleteState() {
		return deleteState;
	}

	public void setDeleteState(int deleteState) {
		this.deleteState = deleteState;
	}

	public int getIsPlay() {
		return isPlay;
	}

	public void setIsPlay(int isPlay) {
		this.isPlay = isPlay;
	}

	public String getFromDevice() {
		return fromDevice;
	}

	public void setFromDevice(String fromDevice) {
		this.fromDevice = fromDevice;
	}

	@Override
	public String toString() {
		// Only body, id, content type, sender and device are printed; nickname, file path, load
		// state and the recall, delete and play flags are left out.
		return "[sourceMsgBody:" + sourceMsgBody + " sourceMsgId:" + sourceMsgId
				+ " SourceMsgContentType:" + mSourceMsgContentType
				+ " SourceMsgFrom:" + mSourceMsgFrom + " MsgFromDevice:" + fromDevice + "]";
	}

	public Object clone() {
		SourceMessage stu = null;
		try {
			// Object.clone makes a field-by-field copy, and every field is a String or an int, so
			// the copy shares no mutable state with the original. The class implements Cloneable,
			// so the catch below exists only to handle the checked exception and would yield null.
			stu = (SourceMessage) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return stu;
	}
}
