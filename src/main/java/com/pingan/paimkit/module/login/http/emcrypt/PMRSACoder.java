/*
 * Encrypts the login packet. The packet is 3DES-encrypted with a caller-supplied key, and that key
 * is RSA-encrypted with a public modulus read from configuration. encryptLoginReq frames both
 * ciphertexts into one length-prefixed buffer. The RSA step pads the key text into a block as wide
 * as the modulus and raises it to the public exponent using BigInteger.
 */
package com.pingan.paimkit.module.login.http.emcrypt;

import com.pingan.core.im.PAConfig;
import com.pingan.core.im.log.PALog;
import com.pingan.paimkit.module.login.http.desede.PM3DesCoder;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * 数据加密
 */
public class PMRSACoder {
    private static final String TAG = PMRSACoder.class.getSimpleName();
    
    public static final int ENCRYPT_TXT = 2;
    
    private static final String PUBLIC_KEY =  PAConfig.getConfig("PUBLICKEY_TXT");
    /**
     * Parsed as hexadecimal, giving the exponent 65537.
     */
    private static final String PUBLICEXPONENT = "10001";

 	// 报文: 'R' + RSA加密的3DES密钥长度(2字节) + RSA数据 + 3DES数据长度(2字节) + 3DES数据
	public static byte[] encryptLoginReq(String pdu, String key3Des) {
		byte[] dataThreeDes = null;
		byte[] dataRsa = null;
		try {
			// Any exception from either cipher step makes the whole method return null.
			dataThreeDes = PM3DesCoder.encryptThreeDESECB(pdu,key3Des);
			dataRsa = RSAEncryptBuff(key3Des);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		// RSA部分
		byte[] buff = new byte[3 + dataRsa.length + 2 + dataThreeDes.length];
		buff[0] = 'R';
		// Lengths are big-endian in two bytes. A length of 128 is stored as 0x00, 0x80. Lengths
		// above 65535 do not fit.
		buff[1] = (byte) (dataRsa.length >> 8);
		buff[2] = (byte) (dataRsa.length & 0xff);

		int i = 3;
		for (int k = 0; k < dataRsa.length; k++) {
			buff[i + k] = dataRsa[k];
		}
		i += dataRsa.length;

		// 3DES部分
		buff[i] = (byte) (dataThreeDes.length >> 8);
		buff[i + 1] = (byte) (dataThreeDes.length & 0xff);
		i += 2;
		for (int k = 0; k < dataThreeDes.length; k++) {
			buff[i + k] = dataThreeDes[k];
		}

		return buff;
	}
   
    /**
     * Re-encrypts up to five more times while the result is longer than 128 bytes or not a
     * multiple of 8. toByteArray may add a leading sign byte, and the random padding changes the
     * result each attempt. The last attempt is returned even if it still fails the check.
     */
    public static byte[] RSAEncryptBuff(String strPassword) {

        byte[] bdata = EncryptBuff(strPassword);
        int i = 0;
        while ((i < 5) && (bdata != null)
                && ((bdata.length > 128) || (bdata.length % 8 != 0))) {
            bdata = EncryptBuff(strPassword);
            i++;
        }
        return bdata;
    }
    
    /**
     * 加密
     * @param strPassword
     * @return
     */
    public static byte[] EncryptBuff(String strPassword) {

        byte bData[] = null;
        String strModulus = PUBLIC_KEY; //密钥

        // 公钥模
        BigInteger bigIntModulus = new BigInteger(strModulus, 16);
        // 公钥指数
        BigInteger bigIntExponent = new BigInteger(PUBLICEXPONENT, 16);
        int modBitLen = bigIntModulus.bitLength();

        // n is the modulus width in bytes: 1024 bits gives (1024 + 7) >> 3 = 128.
        BigInteger bigIntTemp = consBigInteger(strPassword, (modBitLen + 7) >> 3);

        if (bigIntTemp != null) {
            // Raw modular exponentiation of the padded block. A null block from consBigInteger
            // gives a null result.
            bigIntTemp = bigIntTemp.modPow(bigIntExponent, bigIntModulus);
            if (bigIntTemp != null) {
                bData = bigIntTemp.toByteArray();
            }
        }

        return bData;
    }
    
    /**
     * 构造加密密码
     * @param strText
     * @param n
     * @return
     */
  @SuppressWarnings("unused")
   private static BigInteger consBigInteger(String strText, int n) {
      BigInteger bigIntTemp = null;

      // The block needs two length digits plus the text, so text longer than n - 2 is rejected and
      // null is returned.
      if (n < strText.length() + 2) {
          PALog.e(TAG, "密码太长!");
          return bigIntTemp;
      }

      byte[] ba = new byte[n];
      int ic = 0;
      int jc = strText.length() - 1;
      int i = 0;
      int j = strText.length();
      int k = 0;

      if (j < 1000) {
          // The text length is written as two ASCII decimal digits. A length of 24 becomes '2',
          // '4'.
          ba[k++] = (byte) (j / 10 + '0');
          ba[k++] = (byte) (j % 10 + '0');
          // 获取Password...
          while ((i++ < j) && (k < n)) {
              // Each character is truncated to its low byte.
              ba[k++] = (byte) strText.codePointAt(ic++);
          }
          
          PALog.e(TAG, "___" + (n - k));

          // 产生随机数
          SecureRandom random1 = new SecureRandom();
          byte a[] = new byte[n - k];
          // 填好随机数
          while (k < n) {
              a[0] = 0;
              while (a[0] == 0) {
                  random1.nextBytes(a);
              }
              ba[k++] = a[0];
          }

          // The first byte is an ASCII digit, so the signed value is always positive.
          bigIntTemp = new BigInteger(ba);
      } else {
          PALog.e(TAG, "密码太长!");
      }

      return bigIntTemp;
  }
}
