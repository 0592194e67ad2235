/*
 * Stand-in for the log switch of the older speech SDK (pingan.speech).
 */
package pingan.speech.util;

public class PALogUtil {
	public static boolean printLog;

	public static void setPrintLog(boolean print) {
		printLog = print;
	}
}
