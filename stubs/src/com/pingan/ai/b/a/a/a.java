/*
 * Stand-in for the hex encoder of the face SDK's bundled, obfuscated library code (no registry
 * serves it); commons-codec does the work. The obfuscated names are kept.
 */
package com.pingan.ai.b.a.a;

import org.apache.commons.codec.binary.Hex;

public final class a {

    /** The bytes as lower-case hex. */
    public static String a(byte[] bytes) {
        return Hex.encodeHexString(bytes);
    }
}
