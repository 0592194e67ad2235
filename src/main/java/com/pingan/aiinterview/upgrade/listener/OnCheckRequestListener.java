package com.pingan.aiinterview.upgrade.listener;

/**
 * @function: 请求状态
 */

public interface OnCheckRequestListener {
    //10:准备请求
    //12:请求成功
    //11:请求失败
    void onCheckReqeust(int state);
}
