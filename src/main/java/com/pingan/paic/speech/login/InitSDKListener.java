/*
 * Callback that receives the outcome of SDK initialization, with an error on failure.
 */
package com.pingan.paic.speech.login;

import com.pingan.paic.speech.constant.PAICSpeechError;

public interface InitSDKListener {

  /**
   * error is null on the success paths in InitSDK.
   */
  void onInitSDKState(boolean success, PAICSpeechError error);

}
