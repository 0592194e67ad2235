/*
 * Callback interface that receives raw audio byte buffers and their lengths through two separate
 * methods.
 */
package com.pingan.pavideo.main;

/**
 * 接口回调
 */
public interface RealTimeAudioDataCallBack {

     void realTime16kAudioDataCallBack16K(byte[] data, int len);

     void realTime8kAudioDataCallBack(byte[] data, int len);

}
