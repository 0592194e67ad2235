package com.pingan.ai.internal.config;

/**
 * The server environment that log upload is configured for; it holds nothing the SDK reads.
 */
public class ServerEnv {
}
