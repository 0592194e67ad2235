/*
 * Single callback that hands the implementer a JSON string.
 */
package com.pingan.aiinterview.listeners;

public interface ProcessorListener {
  void onProcessorListener(String json);
}
