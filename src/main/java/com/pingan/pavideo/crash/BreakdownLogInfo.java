/*
 * Groups a device's crash records under shared channel, app and device details and writes the
 * whole batch as one <Data> XML document. toXmlString writes the five header fields, then appends
 * each BreakdownLog's <Element> fragment inside <LogList>. The list is stored as the reference
 * passed in, so changes the caller makes to it later show up in the output.
 */
package com.pingan.pavideo.crash;

import java.io.Serializable;
import java.util.List;

/**
 * 崩溃日志类型模型
 * 
 */
public class BreakdownLogInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	// 通道类型
	private String channelType;

	private String appName;

	private String deviceId;

	private String deviceModel;

	private String screenSize;

	// 异常描述列表
	private List<BreakdownLog> logList;

	public BreakdownLogInfo() {
	}

	public BreakdownLogInfo(String channelType ,String appName, String deviceId, String deviceModel,
			String screenSize, List<BreakdownLog> logList) {
		super();
		this.channelType = channelType ;
		this.appName = appName;
		this.deviceId = deviceId;
		this.deviceModel = deviceModel;
		this.screenSize = screenSize;
		this.logList = logList;
	}
	
	public void setChannelType(String channelType) {
		this.channelType = channelType;
	}

	public String getChannelType(){
		return channelType;
	}
	
	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public String getScreenSize() {
		return screenSize;
	}

	public void setScreenSize(String screenSize) {
		this.screenSize = screenSize;
	}

	public List<BreakdownLog> getLogList() {
		return logList;
	}

	public void setLogList(List<BreakdownLog> logList) {
		this.logList = logList;
	}

	@Override
	public String toString() {
		// channelType is left out here, and the list is printed through each record's own
		// toString.
		return "BreakdownLogInfo [appName=" + appName + ", deviceId=" + deviceId + ", deviceModel="
				+ deviceModel + ", screenSize=" + screenSize + ", logList=" + logList + "]";
	}

	/**
	 * 将数据转换为XML类型字符串显示
	 * 
	 * @return XML字符串
	 */
	public String toXmlString() {
		// Null header fields become empty CDATA sections, so all five header tags are present in
		// fixed order whatever is set.
		String exced = "<Data><ChannelType><![CDATA[" + (channelType == null ? "" : channelType) + "]]></ChannelType>"
				+ "<AppName><![CDATA[" + (appName == null ? "" : appName) + "]]></AppName>"
				+ "<DeviceID><![CDATA[" + (deviceId == null ? "" : deviceId) + "]]></DeviceID>"
				+ "<DeviceModel><![CDATA[" + (deviceModel == null ? "" : deviceModel)
				+ "]]></DeviceModel>" + "<ScreenSize><![CDATA["
				+ (screenSize == null ? "" : screenSize) + "]]></ScreenSize>"
				+ "<LogList type='List'>";
		StringBuffer bfrList = new StringBuffer();
		// A null list still yields an empty "<LogList type='List'></LogList>"; an element that is
		// null stops the loop with a NullPointerException.
		if (logList != null) {
			for (int i = 0; i < logList.size(); i++) {
				BreakdownLog bdl = logList.get(i);
				bfrList.append(bdl.toXmlString());
			}
		}
		// Records are added after the opening LogList tag and before the closing tags, so two
		// records give "<LogList
		// type='List'><Element>…</Element><Element>…</Element></LogList></Data>".
		exced += bfrList.toString();

		exced += "</LogList>";
		exced += "</Data>";
		return exced;
	}

}
