package com.pingan.ai.face.entity;

/**
 * One analysed preview frame: its image and size, the orientation code it was detected in, and
 * what the detector found (face count, box, eye distance, pose, blur, brightness, live score).
 */
public class PaFaceDetectFrame implements Cloneable {
    public byte[] frame;
    public int frmaeWidth;
    public int frameHeight;
    public int frmaeOri;
    public int faceNum;
    public int rectX;
    public int rectY;
    public int rectW;
    public int rectH;
    public int eyeDistance;
    public float yaw;
    public float roll;
    public float pitch;
    public float blurness;
    public float brightness;
    public float liveScore;

    /**
     * A copy of the values; the image array is shared.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
