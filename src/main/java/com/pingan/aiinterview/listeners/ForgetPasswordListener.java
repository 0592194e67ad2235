package com.pingan.aiinterview.listeners;

/**
 * Called when forget-password ends; errCode identifies the failure when success is false.
 */
public interface ForgetPasswordListener {
  /**
   * 忘记密码结束
   *
   * @param success success or failed
   * @param errCode identification failed error identifier
   */
  void onRegisterFinish(boolean success, int errCode);
}
