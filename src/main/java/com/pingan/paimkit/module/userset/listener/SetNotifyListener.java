/*
 * Callback for the result of a server-side notification setting change, carrying an int request
 * code and, on failure, a message.
 */
package com.pingan.paimkit.module.userset.listener;

public interface SetNotifyListener {
	
	/**处理通知设置的请求码*/
	public static final int REQUEST_CODE_SET_NOTITY_SWITCH  = 1;
	
	/**处理显示内容设置的请求码*/
	public static final int REQUEST_CODE_SET_NOTITY_CONTENT = 2;
	
	/**服务器处理成功*/
	void onSuccess(int requestCode);
	
	/**服务器处理失败*/
	void onFail(int requestCode, String failMsg);
}
