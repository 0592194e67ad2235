/*
 * Returns an int in [0, max) from a new SecureRandom on each call, and max must be positive. The
 * no-argument form uses Integer.MAX_VALUE as the bound.
 */
package com.pingan.core.im.utils;

import java.security.SecureRandom;

/**
 * 
 * @description :   伪随机数生成
 */
public class ComRandomNumberUtils {

    /**
     * 生成伪随机数
     * 
     * @return
     */
	public static int getNextInt() {
		return getNextInt(Integer.MAX_VALUE);
	}


	/**
	 * 根据最大值生成伪随机数
	 * 
	 * @param max
	 * @return
	 */
	public static int getNextInt(int max) {

		SecureRandom localSecureRandom = new SecureRandom();
		int r = localSecureRandom.nextInt(max);
		return r;
	}

}
