/*
 * Stand-in for the header map of the face SDK's bundled HTTP client (obfuscated OkGo, which no
 * registry serves). The obfuscated names are kept.
 */
package com.pingan.ai.b.b.i;

import java.util.LinkedHashMap;

public final class a {
    /** Header names to values, in the order they were put. */
    public LinkedHashMap<String, String> cf = new LinkedHashMap<>();

    /** Puts all of other's headers. */
    public void a(a other) {
        cf.putAll(other.cf);
    }
}
