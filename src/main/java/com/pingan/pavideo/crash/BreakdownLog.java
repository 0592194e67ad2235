/*
 * Holds one crash record as six strings and renders it either as readable text or as an <Element>
 * XML fragment. BreakdownLogInfo.toXmlString puts one such fragment per record inside its LogList,
 * in list order.
 */
package com.pingan.pavideo.crash;

import java.io.Serializable;

/**
 * 崩溃日志数据结构
 * 
 */
public class BreakdownLog implements Serializable {

	/**
	 * The fixed serial version lets Java serialization read back saved records as long as field
	 * changes stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	// 个人 Id
	private String partyNo;

	// 应用程序版本号
	private String appVersion;

	// 记录异常的日期与时间
	private String dateTime;

	// OS版本
	private String osVersion;

	// 网络类别
	private String networkType;

	// 异常日志
	private String exceptionLog;

	/**
	 * Fields left null here are written by toXmlString as empty CDATA sections.
	 */
	public BreakdownLog() {
	}

	public BreakdownLog(String partyNo, String appVersion, String dateTime, String osVersion,
			String networkType, String exceptionLog) {
		super();
		this.partyNo = partyNo;
		this.appVersion = appVersion;
		this.dateTime = dateTime;
		this.osVersion = osVersion;
		this.networkType = networkType;
		this.exceptionLog = exceptionLog;
	}

	public String getPartyNo() {
		return partyNo;
	}

	public void setPartyNo(String partyNo) {
		this.partyNo = partyNo;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public String getNetworkType() {
		return networkType;
	}

	public void setNetworkType(String networkType) {
		this.networkType = networkType;
	}

	public String getExceptionLog() {
		return exceptionLog;
	}

	public void setExceptionLog(String exceptionLog) {
		this.exceptionLog = exceptionLog;
	}

	@Override
	public String toString() {
		// Unlike toXmlString, null fields appear here as the word "null".
		return "BreakdownLog [partyNo=" + partyNo + ", appVersion=" + appVersion + ", dateTime="
				+ dateTime + ", osVersion=" + osVersion + ", networkType=" + networkType
				+ ", exceptionLog=" + exceptionLog + "]";
	}

	/**
	 * 将数据转换为XML类型字符串显示
	 * 
	 * @return XML字符串
	 */
	public String toXmlString() {
		// Tags always appear in this order and each value sits in a CDATA section, so characters
		// such as < and & need no escaping; with only partyNo set to "P1" the output starts
		// "<Element><PartyNo><![CDATA[P1]]></PartyNo><AppVersion><![CDATA[]]></AppVersion>" and
		// ends "</Element>".
		String exced = "<Element><PartyNo><![CDATA["
				+ (partyNo == null ? "" : partyNo)
				+ "]]></PartyNo>"
				+ "<AppVersion><![CDATA["
				+ (appVersion == null ? "" : appVersion)
				+ "]]></AppVersion>"
				+ "<DateTime><![CDATA["
				+ (dateTime == null ? "" : dateTime)
				+ "]]></DateTime>"
				+ "<OSVersion><![CDATA["
				+ (osVersion == null ? "" : osVersion)
				+ "]]></OSVersion>"
				+ "<NetworkType><![CDATA["
				+ (networkType == null ? "" : networkType)
				+ "]]></NetworkType>"
				+ "<ExceptionLog><![CDATA["
				+ (exceptionLog == null ? "" : exceptionLog)
				+ "]]></ExceptionLog>" + "</Element>";
		return exced;
	}

}
