package com.pingan.core.im.cryptor;

import org.cryptonode.jncryptor.CryptorException;

import java.io.OutputStream;

/**
 * Encrypts what is written to it with a password, in the RNCryptor (v3) format that
 * AES256JNCryptor.decryptData reads: JNCryptor's stream under the SDK's name.
 */
public class AES256JNCryptorOutputStream extends org.cryptonode.jncryptor.AES256JNCryptorOutputStream {

    public AES256JNCryptorOutputStream(OutputStream out, char[] password) throws CryptorException {
        super(out, password);
    }
}
