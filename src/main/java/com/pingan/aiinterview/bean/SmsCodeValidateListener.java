/*
 * Callback reporting whether SMS code validation succeeded, with the response code.
 */
package com.pingan.aiinterview.bean;

public interface SmsCodeValidateListener {

    void  onSmsCodeValidateFinish(boolean isSuccess, int responseCode);
}
