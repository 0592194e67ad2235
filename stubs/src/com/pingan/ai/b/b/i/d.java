/*
 * Stand-in for the response of the face SDK's bundled HTTP client (obfuscated OkGo, which no
 * registry serves). The obfuscated names are kept.
 */
package com.pingan.ai.b.b.i;

public final class d<T> {
    /** The body, null when no answer came. */
    public T cB;
    /** The raw HTTP answer, null when no answer came. */
    public RawResponse cE;

    public static final class RawResponse {
        /** The HTTP status code. */
        public final int iu;

        public RawResponse(int code) {
            iu = code;
        }
    }
}
