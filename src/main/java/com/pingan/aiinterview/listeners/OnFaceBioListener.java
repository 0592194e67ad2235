package com.pingan.aiinterview.listeners;

/**
 * Delivers the chosen image, its quality score and both face flags together.
 */
public interface OnFaceBioListener {
  /**
   * @param errCode 识别失败错误标识
   * @param errMsg 识别失败说明
   */
  void onBio(String bestImage, int errCode, String errMsg, float imgQuality,  boolean hasFace, boolean saftyEat);
}
