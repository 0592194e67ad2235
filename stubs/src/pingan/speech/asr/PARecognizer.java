/*
 * Stand-in for the recognizer of the older speech SDK (pingan.speech, a vendor ASR engine). It
 * keeps its parameters and collects the audio of each session; it recognises nothing.
 */
package pingan.speech.asr;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class PARecognizer {
	public final Map<String, String> params = new HashMap<String, String>();
	/** Audio written in the current session. */
	public final ByteArrayOutputStream audio = new ByteArrayOutputStream();
	public PARecognizerListener listener;
	public boolean writing;
	public boolean destroyed;

	public static PARecognizer createRecognizer(Context context) {
		return new PARecognizer();
	}

	public void setParams(String key, String value) {
		params.put(key, value);
	}

	public void prepareWriteAudio(PARecognizerListener listener) {
		this.listener = listener;
		audio.reset();
		writing = true;
	}

	public void writeAudio(byte[] buf, int offset, int len) {
		if (writing) {
			audio.write(buf, offset, len);
		}
	}

	public void stopWriteAudio() {
		writing = false;
	}

	public void destroy() {
		writing = false;
		destroyed = true;
	}
}
