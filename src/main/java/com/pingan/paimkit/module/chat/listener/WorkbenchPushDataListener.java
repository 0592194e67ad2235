package com.pingan.paimkit.module.chat.listener;

/**
 * @ 工作台推送数据监听器
 */
public interface WorkbenchPushDataListener {


    /**
     * This is the only type constant here, and both callbacks receive a type argument.
     */
    public static final int WORKBENCH_PUSH_DATA = 0;

    /**
     * 错误回调
     * @param type							type
     * @param code							错误码
     * @param errorMessage                  错误的信息
     */
    public void onExecuteError(int type, String code, String errorMessage);

    /**
     * 成功回调
     * @param type								type
     * @param moduleCode							模块码
     * @param modulelist							返回结果
     */
    public void onExecuteSuccess(int type, String moduleCode, String modulelist);
}
