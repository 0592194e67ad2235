/*
 * Extends LDEngineDemo with a call-type enum whose constants each carry an integer code;
 * getByValue maps a code back to its constant and throws IllegalArgumentException for unknown
 * codes.
 */
package com.pingan.pavideo.jni;

public class PAEngine extends LDEngineDemo {

	private static String TAG = PAEngine.class.getSimpleName();
	
	public enum UA_CALL_TYPE {
		UA_CALL_TYPE_VOICE(0),
		UA_CALL_TYPE_VIDEO(1),
		UA_CALL_TYPE_NULL(255);
		
		private final int _call_type;
		
		private UA_CALL_TYPE(int call_type) {
			this._call_type = call_type;
		}
		
		public static UA_CALL_TYPE getByValue(int i){
			for(UA_CALL_TYPE dt:UA_CALL_TYPE.values()){
				if(dt._call_type == i){
					return dt;
				}
			}
			throw new IllegalArgumentException("No call type with " + i + " exists");
		} 
	}
}
