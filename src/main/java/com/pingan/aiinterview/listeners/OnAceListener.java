package com.pingan.aiinterview.listeners;

/**
 * ace蒙层
 */
public interface OnAceListener {

  /**
   * 当前操作步骤提示
   *
   * @param type 是第几个操作步骤
   */
  void onAce(int type, double IM1, double IM2);
}
