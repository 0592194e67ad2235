package com.pingan.aiinterview.listeners;

import com.pingan.aiinterview.bean.FacePropertyResponse;

/**
 * 人脸属性及质量
 */
public interface OnFacePropertyListener {
  /**
   * 请求成功数据回调
   *
   * @param response 成功返回的数据
   */
  void onSuccess(FacePropertyResponse response);

  /**
   * 请求失败的回调
   *
   * @param msg 错误信息
   */
  void onFail(String msg);
}
