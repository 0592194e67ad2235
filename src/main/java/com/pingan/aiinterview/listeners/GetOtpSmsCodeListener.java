package com.pingan.aiinterview.listeners;

import com.pingan.aiinterview.bean.LoginForOtpCodeBean;

/**
 * Reports the OTP SMS code request outcome together with the reply bean.
 */
public interface GetOtpSmsCodeListener {

  /**
   * @param success success or failed
   * @param errCode identification failed error identifier
   */
  void onGetSmsCodeFinish(boolean success, int errCode, LoginForOtpCodeBean bean);
}
