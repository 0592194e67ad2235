/*
 * Carries one response page of public account categories: a version marker, a response code and
 * message, an end flag and the list of category entries. Every field is public, so it can be set
 * directly or through the accessors.
 */
package com.pingan.paimkit.module.chat.bean;

import java.io.Serializable;
import java.util.List;

public class PublicAccountClassifyBean implements Serializable{
	
	public String maxVersion;
	public int responseCode;
	public boolean isEnd;
	public String responseMsg;
	public List<PublicAccountClassifyContentBean> list;
	
	
	/**
	 * The version marker is exposed under date accessors: getDateString and setDateString read and
	 * write maxVersion.
	 */
	public String getDateString() {
		return maxVersion;
	}
	public void setDateString(String dateString) {
		this.maxVersion = dateString;
	}
	public int getResponseCode() {
		return responseCode;
	}
	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}
	public boolean isEnd() {
		return isEnd;
	}
	public void setEnd(boolean end) {
		this.isEnd = end;
	}
	public String getResponseMsg() {
		return responseMsg;
	}
	public void setResponseMsg(String responseMsg) {
		this.responseMsg = responseMsg;
	}
	public List<PublicAccountClassifyContentBean> getList() {
		return list;
	}
	public void setList(List<PublicAccountClassifyContentBean> list) {
		this.list = list;
	}
	/**
	 * One category entry; its maxVersion field has no accessor and can only be reached as a public
	 * field.
	 */
	public static class PublicAccountClassifyContentBean implements Serializable {
		public String content;
		public String lversion;
		public int memberSize;
		public int orderno;
		public int recommendid;
		public String maxVersion;
		/**
		 * Status value kept as given; this class does not interpret any codes.
		 */
		public int statue;
		
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
		public String getLversion() {
			return lversion;
		}
		public void setLversion(String lversion) {
			this.lversion = lversion;
		}
		public int getMemberSize() {
			return memberSize;
		}
		public void setMemberSize(int memberSize) {
			this.memberSize = memberSize;
		}
		
		public int getOrderno() {
			return orderno;
		}
		public void setOrderno(int orderno) {
			this.orderno = orderno;
		}
		public int getRecommendid() {
			return recommendid;
		}
		public void setRecommendid(int recommendId) {
			this.recommendid = recommendId;
		}
		
		public int getStatue() {
			return statue;
		}
		public void setStatue(int statue) {
			this.statue = statue;
		}
	}
}
