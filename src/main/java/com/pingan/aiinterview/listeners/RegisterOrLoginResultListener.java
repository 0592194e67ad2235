/*
 * Callback for a finished register or login call, carrying success flag, error code, result bean
 * and message; the constants declared here distinguish the two call types.
 */
package com.pingan.aiinterview.listeners;

import com.pingan.aiinterview.bean.RegisterOrLoginResultBean;

public interface RegisterOrLoginResultListener {
  /**
   * 注册
   */
  int TYPE_REGISTER = 0x0000;

  /**
   * 登陆
   */
  int TYPE_LOGIN = 0x0001;

  /**
   * 注册或登陆完成
   *
   * @param errCode 注册或登陆失败说明标识
   */
  void onRegisterOrLoginFinish(int type, boolean success, int errCode, RegisterOrLoginResultBean resultBean, String errMsg);
}
