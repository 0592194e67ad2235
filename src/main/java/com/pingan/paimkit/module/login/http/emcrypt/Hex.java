/*
 * Converts between byte arrays and lower-case hexadecimal strings. Each byte becomes two
 * characters, high nibble first. The decoder reverses this by reading two characters per byte.
 */
package com.pingan.paimkit.module.login.http.emcrypt;

/**
 * 提供16进制的字符串到byte[]互相转换的方法
 */
public abstract class Hex {
	
	/**
	 * 将byte数组转换为表示16进制值的字符串， 如：byte[]{8,18}转换为：0812
	 * 
	 * @param bytes
	 * @return String
	 */
	public static String bytesToHexString(byte[] bytes) {
		// Null or zero-length input gives null, not an empty string.
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		char[] hexChars = new char[bytes.length * 2];
		int m = 0;
		for (int i = 0; i < bytes.length; i++) {
			byte b = bytes[i];
			// The high nibble is shifted down to 0–15. For 0x12 this gives 1, then 2 on the next
			// line, which prints "12". For byte -1, (b & 0xF0) >> 4 is 15, which prints "f".
			hexChars[m++] = (char) ((b & 0xF0) >> 4);			
            hexChars[m++] = (char) (b & 0xF);
		}
		StringBuffer str = new StringBuffer();		
		for (int i = 0; i < hexChars.length; i++) {		
			// Each value is 0–15, so toHexString always yields exactly one character.
			str.append( Integer.toHexString(hexChars[i]));
		}
		return str.toString();
	}
	
	
	
	/**
	 * 将表示16进制值的字符串转换为byte数值， 和bytesToHexString方法相反。
	 * 
	 * @param s
	 * @return byte[]
	 */
	public static byte[] hexStringToBytes(String s) {		
	    // Null or blank input gives null. The array size still uses the untrimmed length.
	    if (s == null || s.trim().length() == 0){
	        return null;
	    }
	    // Expects an even-length string: the loop reads two characters per output byte. For
	    // example, "0812" yields {8, 18}.
	    byte[] bytes = new byte[s.length() >> 1];
	    
	    int k=0;
	    for (int i = 0; i < s.length(); i++) {
	        byte byteYuan = (byte) Character.digit(s.charAt(i), 16);
	        
	        // The extra increment moves to the low-nibble character, so the loop advances by two
	        // each pass.
	        i++;
	        
	        byte   byteLo =   (byte)Character.digit(s.charAt(i), 16);
	        byteYuan = (byte) (byteYuan << 4 | byteLo);
	        
	        bytes[k] = byteYuan;
	        k++;
	    }
	    return bytes;
	}
	
	 /**
	 * 将byte数组转换为表示16进制值的字符串， 如：byte[]{8,18}转换为：0812
	 * 
	 * @param bytes
	 * @return String
	 */
	public static String bytesToHex(byte[] bytes) {
		// Produces the same output as bytesToHexString for every input.
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		char[] hexChars = new char[bytes.length * 2];
		int m = 0;
		for (int i = 0; i < bytes.length; i++) {
			byte b = bytes[i];
			hexChars[m++] = (char) ((b & 0xF0) >> 4);			
            hexChars[m++] = (char) (b & 0xF);
		}
		StringBuffer str = new StringBuffer();		
		for (int i = 0; i < hexChars.length; i++) {		
			str.append( Integer.toHexString(hexChars[i]));
		}
		return str.toString();
	}
	 
}
