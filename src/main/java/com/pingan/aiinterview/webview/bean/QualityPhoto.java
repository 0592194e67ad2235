/*
 * Holds image quality limits as text: a lower bound for the shortest side and an upper bound for
 * the longest side in pixels, each with a message for when it is not met, plus a quality array
 * string.
 */
package com.pingan.aiinterview.webview.bean;

public class QualityPhoto {
	/*****************图片质量限制*****************/
	public String minSize = "0";//最小边像素下限，单位：px
	public String minSizeNote;//最小边像素下限不满足时提示语
	public String maxSize = "0";//最大边像素上限，单位：px
	public String maxSizeNote;//最大边像素上限不满足时提示语
	public String qualityArray;


	/**
	 * 图片质量因素
	 */
	public QualityPhoto(String minSize, String minSizeNote, String maxSize, String maxSizeNote,String qualityArray){
		// The only constructor assigns every field, so the "0" defaults are always overwritten,
		// and null arguments are stored as null.
		this.minSize = minSize;
		this.minSizeNote = minSizeNote;
		this.maxSize = maxSize;
		this.maxSizeNote = maxSizeNote;
		this.qualityArray = qualityArray;
	}


}
