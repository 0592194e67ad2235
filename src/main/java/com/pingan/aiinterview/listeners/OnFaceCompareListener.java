package com.pingan.aiinterview.listeners;

/**
 * Gives both score and threshold, so the caller can judge the match.
 */
public interface OnFaceCompareListener {
  /**
   * @param errCode 识别失败错误标识
   * @param errMsg 识别失败说明
   */
  void onFaceCompare(String userID, int errCode, String errMsg, float score, float threshold);
}
