/*
 * Stand-in for the result listener of the recorder speech SDK (com.pingan.paai.recorder), which
 * the video SDK only passes on. The SDK's SpeechRecognizer itself is not part of this build.
 */
package com.pingan.paai.recorder;

public interface ResultListener {
}
