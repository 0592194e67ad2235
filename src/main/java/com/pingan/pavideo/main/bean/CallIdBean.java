/*
 * Mutable holder that pairs a call id with its direction, step, call-type update flag, remote
 * SurfaceView and remote number. Each constructor fills a different subset of the fields. Fields a
 * constructor leaves out keep Java defaults, zero for the ints and null for the view and the
 * number, so callers must supply them later through the setters. No field is validated or checked
 * against the others.
 */
package com.pingan.pavideo.main.bean;

import android.view.SurfaceView;

/**
 * 模型对象，用于保存主界面呼入呼出时，界面状态、SurfaceView、呼叫Id等信息<br>
 */
public class CallIdBean {
	private int callid;
	private int type;
	private int step;
	private int callType;
	private SurfaceView svRemote;
	private String extensionNumRemote;

	/**
	 * 构造方法
	 * 
	 * @param callid
	 *            呼叫Id
	 * @param type
	 *            呼叫类型（呼入或呼出）
	 * @param step
	 *            呼叫状态（正在通话、正在呼叫、来电响铃）
	 * @param callType
	 *            呼叫类型更新标志
	 * @param extensionNumRemote
	 *            呼叫返回的相对端号码
	 */
	public CallIdBean(int callid, int type, int step, int callType, String extensionNumRemote) {
		// This constructor sets the remote number but leaves svRemote null.
		this.callid = callid;
		this.type = type;
		this.step = step;
		this.callType = callType;
		this.extensionNumRemote = extensionNumRemote;
	}

	/**
	 * Leaves every field at its default, so each value must come from the setters.
	 */
	public CallIdBean() {

	}

	public CallIdBean(int callid) {
		this.callid = callid;
	}

	public CallIdBean(int callid, int type) {
		this.callid = callid;
		this.type = type;
	}

	public CallIdBean(int callid, int type, int callType) {
		this.callid = callid;
		this.type = type;
		this.callType = callType;
	}

	public CallIdBean(int callid, int type, int step, int callType) {
		this.callType = callType;
		this.callid = callid;
		this.type = type;
		this.step = step;
	}

	/**
	 * Sets the remote view but leaves extensionNumRemote null.
	 */
	public CallIdBean(int callid, int type, int step, int callType, SurfaceView svRemote) {
		this.callid = callid;
		this.type = type;
		this.step = step;
		this.callType = callType;
		this.svRemote = svRemote;
	}

	public int getCallid() {
		return callid;
	}

	public void setCallid(int callid) {
		this.callid = callid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getStep() {
		return step;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public int getCallType() {
		return callType;
	}

	public void setCallType(int callType) {
		this.callType = callType;
	}

	public SurfaceView getSvRemote() {
		return svRemote;
	}

	public void setSvRemote(SurfaceView svRemote) {
		this.svRemote = svRemote;
	}

	public String getExtensionNumRemote() {
		return extensionNumRemote;
	}

	public void setExtensionNumRemote(String extensionNumRemote) {
		this.extensionNumRemote = extensionNumRemote;
	}

	@Override
	public String toString() {
		// Prints svRemote through the view's own toString and puts quotes around the number, so a
		// missing number shows as 'null'.
		return "CallIdBean{" + "callid=" + callid + ", type=" + type + ", step=" + step + ", callType=" + callType + ", svRemote=" + svRemote + ", extensionNumRemote='" + extensionNumRemote + '\'' + '}';
	}
}
