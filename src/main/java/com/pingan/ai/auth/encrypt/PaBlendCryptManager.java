/*
 * Encrypts device-authorization parameters and decrypts the server's reply with an RSA-and-AES
 * hybrid. bledEncrypt makes a 16-character AES key, encrypts it with the embedded RSA public key
 * and encrypts each parameter with that AES key. It then joins the four results with "|".
 * bledDecrypt reverses this: the RSA private key recovers the AES key, which then decrypts the
 * content. One instance is shared through getInstance.
 */
package com.pingan.ai.auth.encrypt;

import android.content.Context;

import com.pingan.ai.auth.manager.PaLicenseManager;

import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

public class PaBlendCryptManager {
    /**
     * volatile lets the unlocked first check in getInstance see a fully built instance.
     */
    private static volatile PaBlendCryptManager blendCryptManager = null;

    private Context mContext;

    //person RSA public key
    private String publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAw13DcSQAUfJ2DHOY7TwZAToiBp9OIU\n" +
            "OWKVgD2EEf+pA8XUQaasQTsuS9kZ7WDYtfm4kTjvr5Wu45je+ivsfsYEeMkAH11Km+nOUl0t+Mb\n" +
            "TcsQpZp94CyR3ewc/5zT+8u45Uk2dQNFh6y+GQFDqtpDVdXA+XX8X5J9Vg+Kt74TFNqgxBF+KRD\n" +
            "v+t9BCyZ7MZ5WQ7IjqljdYWb3chiPvTQBJ5mU40ibqkoTXEuchom5U6EfxPNE6Y4v1hOKeuT3FVw\n" +
            "DzeRgWlbprARNdh89PfwciONbyaTrIMyDex4XuyqZuA6M9y+yElZxrpfczkbI1Nh/Ekwc2KCjk8P\n" +
            "leJ/ySOtrwIDAQAB";

    //person RSA private key
    private String privateKey = "YOUR_RSA_PRIVATE_KEY";

    private PaBlendCryptManager() {
    }

    private PaBlendCryptManager(Context context) {
        mContext = context;
    }


    /**
     * The context is stored only on the first call; later calls return the same instance and
     * ignore their argument. The lock is taken on PaLicenseManager.class, not on this class.
     */
    public static PaBlendCryptManager getInstance(Context context) {
        if (blendCryptManager == null) {
            synchronized (PaLicenseManager.class) {
                if (blendCryptManager == null) {
                    blendCryptManager = new PaBlendCryptManager(context);
                }
            }
        }
        return blendCryptManager;
    }


    /**
     * get授权参数并解密
     */
    public String bledDecrypt(String encrypt_aes_key, String encrypt_aes_content) throws Exception {
        // The private key is parsed again on every call.
        RSAPrivateKey rsaPrivateKey = RSA.loadPrivateKey(privateKey);

        String aesKey = RSAUtil.decryptWithBase64(encrypt_aes_key, rsaPrivateKey);
        String aesContent = AESUtil.decryptAES(encrypt_aes_content, aesKey);

        return aesContent;
    }

    /**
     * 加密自动注册授权发送给服务器的参数
     * @param hardwareFinger    设备指纹
     * @param appKey    appKey
     * @param packageName   包名
     */
    public String bledEncrypt(String hardwareFinger, String appKey, String packageName) throws Exception {
        RSAPublicKey rsaPublicKey = RSA.loadPublicKey(publicKey);
        // The key is cut to its first 16 characters, and that one key encrypts all three fields.
        String aesKey = AES.generateKeyString().substring(0, 16);
        String encryptAesKey = RSAUtil.encryptWithBase64(aesKey, rsaPublicKey);
        String encryptHardware = AESUtil.encryptAES(hardwareFinger, aesKey);
        String encryptAppKey = AESUtil.encryptAES(appKey, aesKey);
        String encryptPackageName = AESUtil.encryptAES(packageName, aesKey);
        // Output order is RSA-encrypted key, then hardware fingerprint, app key and package name.
        String spliceStr = encryptAesKey + "|" + encryptHardware + "|" + encryptAppKey + "|" + encryptPackageName;
        return spliceStr;
    }
}
