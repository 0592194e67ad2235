/*
 * Callback reporting whether the password-state query succeeded, with an error code.
 */
package com.pingan.aiinterview.listeners;

public interface QueryPasswordStateListener {
  /**
   * 查询密码设置状态结果
   */
  void onPasswordSetStateFinish(boolean success, int errCode);
}
