/*
 * Callback reporting success and error code after setting or resetting a password.
 */
package com.pingan.aiinterview.listeners;

public interface SetPasswordListener {
  void onsetOrReSetPasswordFinish(boolean success, int errCode);
}
