package com.pingan.paimkit.module.chat.listener;

import com.pingan.paimkit.module.chat.bean.message.WorkbenchBean;

import java.util.List;

public interface WorkbenchResponseListener {
	
	/**
	 * Type value for the list request. The error code here is an int, not a String.
	 */
	public static final int WORKBENCH_GETLIST = 0;
	
	/**
	 * 错误回调
	 * @param type							type
	 * @param reasonCode					错误码
	 */
	public void onExecuteError(int type, int reasonCode);
	
	/**
	 * 成功回调
	 * @param type								type
	 * @param list								返回结果的实体类列表
	 */
	public void onExecuteSuccess(int type , List<WorkbenchBean> list);
}
