/*
 * Checked exception with an optional message; EX_FILE_OVER_SIZE holds a ready-made message for a
 * file that is empty or too large.
 */
package com.pingan.pavideo.main.exception;

/**
 * 异常
 */
public class PaPhoneException extends Exception {

    private static final long serialVersionUID = -5271657152585178941L;
    /** 文件为空或超出限制大小 */
    public static final String EX_FILE_OVER_SIZE	 = "文件为空或超出限制大小";
    /**
     * 默认异常
     */
    public PaPhoneException(){}


    /**
     * @param detailMessage 错误信息
     */
    public PaPhoneException(String detailMessage) {
        super(detailMessage);
    }

}
