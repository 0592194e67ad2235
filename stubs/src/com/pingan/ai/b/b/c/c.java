/*
 * Stand-in for the string callback of the face SDK's bundled HTTP client (obfuscated OkGo, which
 * no registry serves). The obfuscated names are kept.
 */
package com.pingan.ai.b.b.c;

import com.pingan.ai.b.b.i.d;

public abstract class c {

    /** The request got a 2xx answer; the body is text. */
    public abstract void a(d<String> response);

    /** The request failed or got another status. */
    public abstract void b(d<String> response);
}
