/*
 * Stand-in for the listener of the older speech SDK (pingan.speech), which the video SDK only
 * passes on to the recognizer.
 */
package pingan.speech.asr;

public interface PARecognizerListener {
}
