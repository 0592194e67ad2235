/*
 * Converts between byte arrays and lowercase hex strings, two characters per byte, high nibble
 * first.
 */
package com.pingan.core.im.http.util;

public abstract class Hex
{

    /**
     * 将byte数组转化成16进制的字符串
     * 
     * @param data 字节数组
     * @return hex字符串
     */
    public static String bytesToHex(byte[] data)
    {   
        String result = null;
        
        // Null or empty input returns null, not an empty string.
        if(null == data || 0 == data.length)
            return result;
        char [] out = new char[data.length << 1];
         
        for (int i=0,j=0; i < data.length; i++) {
            // Each byte becomes two values 0 to 15; 0x3C gives 3 then 12.
            out[j++] = (char) ((data[i] & 0XF0) >> 4) ; // 高位
            out[j++] = (char) (data[i] & 0X0F)   ;
        }
        
        StringBuffer sb = new StringBuffer();
        for(int i=0;i < out.length;i++)
        {
            // toHexString of a value 0 to 15 is one lowercase digit, so 3 and 12 become "3c".
            sb.append(Integer.toHexString(out[i]));
        }
        
        result  = sb.toString();
        
        return result;
    }
    
    
    public static byte[] hexToBytes(String s)
    {
    	byte[] baKeyword = null;
    	
    	// Null, empty or all-blank input returns null.
    	if ((null == s) || (0 == s.trim().length()))
    	{
    		return baKeyword;
    	} 
    	baKeyword = new byte[s.length()/2];
    	int m = 0;
        // The loop reads two characters per pass, because ++i below moves past the low digit.
        for (int i = 0; i < s.length(); i++) {
        	byte high = (byte)Character.digit(s.charAt(i), 16);
        	byte low = (byte)Character.digit(s.charAt(++i), 16);
        	baKeyword[m++] = (byte) ((high << 4) | low);
        }
    	return baKeyword;
    }
    
}
