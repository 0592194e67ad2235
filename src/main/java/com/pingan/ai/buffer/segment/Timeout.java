package com.pingan.ai.buffer.segment;

/**
 * The deadline and timeout of a Sink or Source2; okio's does the work.
 */
public class Timeout extends okio.Timeout {
}
