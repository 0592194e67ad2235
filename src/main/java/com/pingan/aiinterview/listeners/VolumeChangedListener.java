package com.pingan.aiinterview.listeners;

/**
 * volume 音量引擎监听
 */

public interface VolumeChangedListener {
  /**
   * volume 音量回调
   *
   * @param level 音量等级
   */
  void onVolumeChanged(int level);
}
