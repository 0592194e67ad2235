package com.pingan.aiinterview.listeners;

/**
 * Same shape as face compare, but keyed by modelId instead of userID.
 */
public interface OnIdCompareListener {
  /**
   * @param errCode 识别失败错误标识
   * @param errMsg 识别失败说明
   */
  void onIdCompare(String modelId, int errCode, String errMsg, float score, float threshold);
}
