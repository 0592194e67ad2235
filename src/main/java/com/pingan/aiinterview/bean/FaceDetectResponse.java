package com.pingan.aiinterview.bean;

/**
 * Holds the liveness score and the best frame's raw bytes, with its size and orientation.
 */
public class FaceDetectResponse {

    public float liveScore; // 活体分值
    public int frameHeight; // 图片帧高度
    public int frmaeWidth;  // 图片帧宽度
    public int frmaeOri;    // 图片帧方向
    public byte[] frame; // 最优帧的原始数据

}
