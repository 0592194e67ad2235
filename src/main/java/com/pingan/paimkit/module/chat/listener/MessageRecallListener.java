/*
 * Receives the result of a message recall as a remote flag and an error code.
 */
package com.pingan.paimkit.module.chat.listener;

public interface MessageRecallListener {

    void onMessageRecallListener(boolean remote, int errorCode);
}
