/*
 * Holds the outcome of an audio recording: whether it finished, whether the task failed, and the
 * list of BurstRecordAudio pieces. The two flags default to false and the list to null until a
 * setter is called.
 */
package com.pingan.paimkit.module.chat.bean.message.audio;

import java.util.List;

public class RecordAudioInfo {

  // 是否录制完成
  private boolean isFinish;

  // 录制异常
  private boolean isTaskFailed;

  // 录制信息
  private List<BurstRecordAudio> recordAudios;

  public boolean isFinish() {
    return isFinish;
  }

  public void setFinish(boolean finish) {
    isFinish = finish;
  }

  public List<BurstRecordAudio> getRecordAudios() {
    return recordAudios;
  }

  public void setRecordAudios(List<BurstRecordAudio> recordAudios) {
    this.recordAudios = recordAudios;
  }

  public boolean isTaskFailed() {
    return isTaskFailed;
  }

  public void setTaskFailed(boolean taskFailed) {
    isTaskFailed = taskFailed;
  }
}
