package com.pingan.core.im.cryptor;

/**
 * The RNCryptor-format (v3) AES-256 cryptor of the log files: JNCryptor under the SDK's name.
 */
public class AES256JNCryptor extends org.cryptonode.jncryptor.AES256JNCryptor {
}
