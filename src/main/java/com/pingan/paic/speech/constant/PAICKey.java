/*
 * Holds the application's key strings as public constants.
 */
package com.pingan.paic.speech.constant;

/**
 * <Br>
 * 应用使用的key值
 * @see PAICKey
 */
public class PAICKey {
	
	public static final String SDK_KEY = "YOUR_SDK_KEY";
	
	public static final String PASDK_KEY = "YOUR_PASDK_KEY";
	
}
