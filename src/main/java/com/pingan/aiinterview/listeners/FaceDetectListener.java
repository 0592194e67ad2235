/*
 * Callback for face detection: completion result, current motion-instruction step, tip codes and
 * open state.
 */
package com.pingan.aiinterview.listeners;

import com.pingan.aiinterview.bean.FaceDetectResponse;

public interface FaceDetectListener {
  void onDetectComplete(FaceDetectResponse response);

//  处于第几个动作指令
  void onDetectMotionType(int type);

  void onDetectTips(int type);

  void onDetectOpen(boolean isOpen);
}
