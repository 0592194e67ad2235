/*
 * Single entry point for face services. setConfig stores the app credentials and picks a test or
 * production base URL. Each request method creates its helper on first use and forwards the
 * picture bytes with appId, appKey and URL. setConfig has to come first, because the fields are
 * passed as they stand and are null before it.
 */
package com.pingan.aiinterview.http;

import com.pingan.aiinterview.listeners.OnFaceBioListener;
import com.pingan.aiinterview.listeners.OnFaceCompareListener;
import com.pingan.aiinterview.listeners.OnFacePropertyListener;
import com.pingan.aiinterview.listeners.OnIdCompareListener;

/**
 * 使用方法：
 * 1、Biap.getInstance().setConfig(appId,appKey,boolean is Produce);
 * 2、  Biap.getInstance().faceCompare(byte[] pic1, byte[] pic2,str tag,listener);
 * 3、   Biap.getInstance().bio(byte[]pic,tag,listener);
 * 4、string, name, id    Biap.getInstance().idCompare(byte[] pic,...,tag,listener);
 */

public class Biap {

    private static Biap instance;
    private Bio mBio;
    private Compare mCompare;
    private IdCompare idCompare;
    private FacePropertyRequest facePropertyRequest;
    private String mUrl;
    private String mAppId;
    private String mAppKey;

    /**
     * 获取Biap单例
     * @return
     */
    public static Biap getInstance() {
        // Locks on every call, so concurrent first calls still create only one instance.
        synchronized (Biap.class) {
            if (instance == null) {
                instance = new Biap();
            }
        }
        return instance;
    }


    /**
     * 配置环境与appid,appkey
     *
     * @param appId       appId
     * @param appKey      appKey
     * @param isProduce 是否生产环境
     */
    public void setConfig(String appId, String appKey, boolean isProduce) {
        mAppId = appId;
        mAppKey = appKey;
        // false selects the test host and true the production host.
        if (!isProduce) {// 测试环境
            mUrl = "https://face-stg.example:10030";
        } else {// 生产环境
            mUrl = "https://face.example:443";
        }
    }

    /**
     * 同人比对
     *
     * @param picByte1 底图
     * @param picByte2 实时抓拍
     * @param tag
     * @param listener
     */
    public void faceCompare(byte[] picByte1, byte[] picByte2,String tag, OnFaceCompareListener listener) {
        // The helper is created once and reused; credentials are passed on every call, so a later
        // setConfig applies to the next request.
        if (mCompare == null) {
            mCompare = new Compare();
        }
        mCompare.faceCompare(picByte1, picByte2, mAppId, mAppKey, mUrl,tag,listener);
    }

    /**
     * 活体检测
     * @param tag
     * @param picByte
     * @param listener
     */
    public  void bio(byte[] picByte,String tag,OnFaceBioListener listener){
        if (mBio==null){
            mBio =new Bio();
        }
        mBio.bio(picByte,mAppId,mAppKey,mUrl,tag,listener);
    }

    public void idCompare(byte[] picByte,String name,String id,String tag,OnIdCompareListener listener){
        if (idCompare==null){
            idCompare=new IdCompare();
        }
        idCompare.idCompare(picByte,name,id,mAppId,mAppKey,mUrl,tag,listener);
    }
    /**
     * Unlike the other requests, no tag is passed through.
     */
    public void getFaceProperties(byte[] picByte,OnFacePropertyListener listener){
        if (facePropertyRequest==null){
            facePropertyRequest=new FacePropertyRequest();
        }
        facePropertyRequest.getFaceProperties(picByte,mAppId,mAppKey,mUrl,listener);
    }
}
