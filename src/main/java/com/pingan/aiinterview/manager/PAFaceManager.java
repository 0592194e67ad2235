/*
 * Wraps a face-detection SDK and a remote face-check service behind one lazily built singleton.
 * Building the instance loads the native library and starts license authorization on a pool
 * thread, and initState tracks its progress. startFaceDetect then branches on that state: it
 * starts detection, re-runs authorization, or polls every five seconds until the state settles.
 * Camera frames given to detectPreviewFrame reach the detector only after authorization succeeds,
 * and the detector's callbacks are fanned out to the registered FaceDetectListener objects. The
 * liveness, identity and photo-comparison checks go through Biap, and each result is reduced to
 * success or failure with a CheckType code.
 */
package com.pingan.aiinterview.manager;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.mothreadpoollibrary.ThreadPoolManager;
import com.pingan.ai.auth.manager.PaLicenseManager;
import com.pingan.ai.face.config.LiveFaceConfig;
import com.pingan.ai.face.entity.PaFaceDetectFrame;
import com.pingan.ai.face.manager.PaFaceDetectorManager;
import com.pingan.ai.face.manager.impl.OnPaFaceDetectorListener;
import com.pingan.aiinterview.bean.FaceDetectResponse;
import com.pingan.aiinterview.bean.FacePropertyResponse;
import com.pingan.aiinterview.http.Biap;
import com.pingan.aiinterview.listeners.FaceDetectListener;
import com.pingan.aiinterview.listeners.OnFaceBioListener;
import com.pingan.aiinterview.listeners.OnFaceCompareListener;
import com.pingan.aiinterview.listeners.OnFacePropertyListener;
import com.pingan.aiinterview.listeners.OnIdCompareListener;
import com.pingan.aiinterview.processor.AIInterviewProcessor;
import com.pingan.aiinterview.utils.AIConstants;
import com.pingan.core.im.PAConfig;
import com.pingan.core.im.http.listener.HttpSimpleListener;
import com.pingan.core.im.log.PALog;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.common.util.CommHandlerUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**************************************************************
 人脸的sdk管理类，相关的人脸sdk操作都通过这个接口实现。
 先初始化sdk，然后再start人脸检测，然后再防止人脸的检测的帧到sdk里面。
 **************************************************************/
public class PAFaceManager {
    private static final String TAG = PAFaceManager.class.getSimpleName();
    /**
     * Taken from PMDataManager in the constructor and used for both license authorization and
     * detector setup.
     */
    private Context mContext;
    /**
     * Null until authorization succeeds or start() needs a detector, and set back to null by
     * release(); each use either checks it or rebuilds it through initManager.
     */
    private PaFaceDetectorManager mFaceManager;
    private static PAFaceManager mInstance;
    //0-没有开始初始化，1-初始化成功，2-初始化失败，3-初始化中
    private volatile int initState = 0;
    /**
     * True from a start() that ran the detector until the next stopFaceDetect or release, so
     * start() refuses to start a second time.
     */
    private volatile boolean isStart = false;
    /**
     * Motion items handed to the detector by setMotions at each start(); changes made after
     * detection has started apply only at the next start.
     */
    private ArrayList<Integer> mDetectList = new ArrayList<>();
    /**
     * registerFaceDetectListener filters duplicates, so each listener gets each event once.
     */
    List<FaceDetectListener> mFaceDetectListeners = new CopyOnWriteArrayList<>();
    /**
     * Used only to schedule the five-second retry of startFaceDetect; stopFaceDetect clears it.
     */
    private Handler mHandler = new CommHandlerUtil.StaticHandler();
    //监听器，人脸检测结果会通过这个回调返回
    private OnPaFaceDetectorListener faceDetectorListener = new OnPaFaceDetectorListener() {

        @Override
        public void onDetectTips(int status) {
            // The SDK's callbacks fan out to every registered listener. The list is copy-on-write,
            // so registering or unregistering from inside a callback does not disturb this loop.
            for (FaceDetectListener listener : mFaceDetectListeners) {
                listener.onDetectTips(status);
            }
        }

        @Override
        public void onDetectMotionType(int num) {
            for (FaceDetectListener listener : mFaceDetectListeners) {
                listener.onDetectMotionType(num);
            }
        }

        @Override
        public void onDetectComplete(int status, PaFaceDetectFrame paFaceDetectFrame) {
            PALog.e(TAG, "-------------onDetectComplete");
            FaceDetectResponse response = new FaceDetectResponse();
            // Copies the SDK frame's image, size, orientation and live score into one
            // FaceDetectResponse that all listeners share.
            response.frame = paFaceDetectFrame.frame;
            response.frameHeight = paFaceDetectFrame.frameHeight;
            response.frmaeWidth = paFaceDetectFrame.frmaeWidth;
            response.frmaeOri = paFaceDetectFrame.frmaeOri;
            response.liveScore = paFaceDetectFrame.liveScore;
            for (FaceDetectListener listener : mFaceDetectListeners) {
                listener.onDetectComplete(response);
            }
        }

        /**
         *
         * @param i 当前动作的序号
         * @param paFaceDetectFrame   当前帧的信息
         */
        @Override
        public void onDetectMotionDone(int i, PaFaceDetectFrame paFaceDetectFrame) {
            // Per-motion progress is only logged; listeners learn of motions through
            // onDetectMotionType and of the final result through onDetectComplete.
            PALog.e(TAG, "------------onDetectMotionDone, i = " + i);
        }
    };

    private PAFaceManager() {
        mContext = PMDataManager.getInstance().getContext();
        // Authorization starts before Biap is configured. Biap's app id and key come from the
        // biap.app.id and biap.app.key system properties, falling back to the defaults shown, and
        // the last argument is true only when the config tag equals "prd", ignoring case.
        initPAFaceSDK();
        //初始化鉴权服务
        Biap.getInstance().setConfig(
               System.getProperty("biap.app.id", "YOUR_BIAP_APP_ID"), System.getProperty("biap.app.key", "YOUR_BIAP_APP_KEY"), "prd".equalsIgnoreCase(PAConfig.getConfigTAG()) );
    }

    public static PAFaceManager getInstance() {
        // Creation happens under the class lock, so concurrent first calls build one instance, and
        // that first call also loads the native library and starts background authorization.
        synchronized (PAFaceManager.class) {
            if (mInstance == null) {
                mInstance = new PAFaceManager();
            }
        }
        return mInstance;
    }
//  使用托管方式进行人脸sdk的初始化操作，启动人脸检测使用startFaceDetect
    private void initPAFaceSDK() {
        // The library is loaded on the calling thread before any detector call; if it can't be
        // found, loadLibrary throws UnsatisfiedLinkError out of the constructor and getInstance.
        System.loadLibrary("face_detect");
        // 人脸检测的授权初始化

        ThreadPoolManager.Builder.cached().create().execute(new Runnable() {
            @Override
            public void run() {
                // While the state is 3, startFaceDetect polls instead of launching another
                // authorization.
                initState = 3;
                //人脸sdk 进行 授权 初始化
                PaLicenseManager licenseManager = PaLicenseManager.getInstance();
                // The licensing endpoint, app id and app key come from AIConstants, and
                // initAuthority reports back through the listener below.
                licenseManager.setURL(AIConstants.getAuthUrl())
                        .setAppId(AIConstants.getAuthAppId())
                        .setAppKey(AIConstants.getAuthAppKey());
                licenseManager.initAuthority(mContext, new PaLicenseManager.InitListener() {
                    @Override
                    public void onInitSuccess(String result) {
                        PALog.e(TAG, "人脸sdk初始化成功！");
                        // The detector is configured before the state becomes 1, so a caller that
                        // sees success on this path finds mFaceManager already set.
                        if(mFaceManager == null) {
                            initManager();
                        }
                        initState = 1;
                    }

                    @Override
                    public void onInitFailed(int errorType) {
                        PALog.e("AUTH", "授权失败 code:" + errorType);
                        // With state 2, the next startFaceDetect runs authorization again through
                        // initAndStart.
                        initState = 2;
                    }
                });


            }
        });
    }

    /**
     * 初始化并开始
     */
    private void initAndStart(){
        // Runs the same authorization as initPAFaceSDK, but success also starts detection, so a
        // startFaceDetect call made before authorization finished still takes effect.
        ThreadPoolManager.Builder.cached().create().execute(new Runnable() {
            @Override
            public void run() {
                initState = 3;
                //人脸sdk 进行 授权 初始化
                PaLicenseManager licenseManager = PaLicenseManager.getInstance();
                licenseManager.setURL(AIConstants.getAuthUrl())
                        .setAppId(AIConstants.getAuthAppId())
                        .setAppKey(AIConstants.getAuthAppKey())
                ;
                licenseManager.initAuthority(mContext, new PaLicenseManager.InitListener() {
                    @Override
                    public void onInitSuccess(String result) {
                        // On this path the state becomes 1 before the detector is built; start()
                        // builds the detector itself if it is still missing, and
                        // detectPreviewFrame skips frames while it is null.
                        initState = 1;
                        if(mFaceManager == null) {
                            initManager();
                        }
                        PALog.e(TAG, "人脸sdk初始化成功！");
                        // start() is synchronized and guarded by isStart, so this call adds
                        // nothing if detection is already running.
                        start();
                    }

                    @Override
                    public void onInitFailed(int errorType) {
                        PALog.e("AUTH", "授权失败 code:" + errorType);
                        initState = 2;
                    }
                });


            }
        });
    }

    private void initManager() {
        // Liveness detection is switched on with the 900K live model, and faceDetectorListener
        // becomes the single SDK listener that fans out to mFaceDetectListeners.
        mFaceManager = PaFaceDetectorManager.getInstance();
        mFaceManager.initFaceDetector(mContext);
        mFaceManager.setIsDetectAlive(true);
        mFaceManager.setLiveModel(LiveFaceConfig.LIVE_MODEL_900K);
        mFaceManager.setOnFaceDetectorListener(faceDetectorListener);
    }

    /**
     * 设置je日志存储路径
     *
     * @param path
     */
    public void setLogPath(Application application, String path) {
        // Calls the SDK's getInstance directly, so it works before authorization; the id, key and
        // url arguments are fixed values passed as they are.
        PaFaceDetectorManager.getInstance().addLogCollector(application, "id", "123", "url", path);
        PALog.i(TAG, "设置人脸sdk日志路径，path =" + path);
    }

    /**
     * 设置人脸检测项
     *
     * @param item
     * @see FaceDetectListener
     */
    public void addFaceDetectItem(int item) {
        // Duplicates are kept, and the item takes effect at the next start().
        mDetectList.add(item);
    }

    /**
     * 设置人脸检测项
     *
     * @param items
     */
    public void setFaceDetectItems(ArrayList<Integer> items) {
        // Keeps the caller's list itself, so later addFaceDetectItem calls and any edits by the
        // caller change that same list.
        mDetectList = items;
    }

    /**
     * 注册人脸检测的监听，开启检测后就有回调
     *
     * @param listener
     * @see FaceDetectListener
     */
    public void registerFaceDetectListener(FaceDetectListener listener) {
        // The duplicate check uses equals, so a listener registered twice still gets each callback
        // once.
        if (!mFaceDetectListeners.contains(listener)) {
            mFaceDetectListeners.add(listener);
        }
    }

    /**
     * 反注册监听器
     *
     * @param listener
     * @see FaceDetectListener
     */
    public void unRegisterFaceDetectListener(FaceDetectListener listener) {
        // Removing a listener that isn't registered does nothing.
        mFaceDetectListeners.remove(listener);
    }

    /**
     * 告诉监听器，人脸检测打开或关闭的状态
     *
     * @param b true-打开，fasle-关闭
     */
    private void refreshFaceDetectOpenState(boolean b) {
        // onDetectOpen(true) follows a start, and onDetectOpen(false) follows a stop even when
        // stopping threw.
        for (FaceDetectListener listener : mFaceDetectListeners) {
            listener.onDetectOpen(b);
        }
    }

    /**
     * 是否已经初始化成功
     *
     * @return
     */
    private boolean isInitSuccess() {
        return 1 == initState;
    }
    //初始化完成并开始检测
    public synchronized void startFaceDetect() {
        // Example: called right after getInstance while authorization runs (state 3), it reposts
        // itself every 5000 ms; once the state reads 1 the next run calls start(), and if it reads
        // 2 authorization is tried again.
        switch (initState){
            case 0:  //initState == 0 没有开始初始化，开始初始化并检测
                PALog.i(TAG, "人脸sdk未初始化，初始化并开始");
                initAndStart();
                break;
            case 1: //initState == 1,初始化成功，直接检测
                start();
                break;
            case 2://人脸sdk初始化失败，初始化并sdk
                PALog.i(TAG, "人脸sdk初始化失败，初始化并开始");
                initAndStart();
                break;
            case 3://正在初始化中，等待5秒后开始
                PALog.i(TAG, "人脸sdk初始化中，等待5秒后开始");
                // The retry runs on mHandler, and stopFaceDetect removes it, so stopping also
                // cancels a pending start.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startFaceDetect();
                    }
                },  5 * 1000);
                break;
        }
    }
//已经初始化成功了，设置检测参数，再开始
    private synchronized void start() {
        // isStart is set before the SDK calls, so a repeated call is refused.
        if (!isStart) {
            isStart = true;
            // After release() mFaceManager is null here, so the detector is rebuilt and its
            // listener attached again.
            if (mFaceManager == null) {
                initManager();
            }
            PALog.e(TAG, "开始人脸检测，设置了检查动作，" + mDetectList.toString());
            //设置检测项，tips和动作检测都会回调
            mFaceManager.setMotions(mDetectList);
            mFaceManager.startFaceDetect();
            refreshFaceDetectOpenState(true);
            PALog.e(TAG, "开始检测");
        } else {
            PALog.i(TAG, "已经开启检测了，不需要重复调用");
        }
    }

    /**
     * 关闭人脸检测
     */
    public synchronized void stopFaceDetect() {
        // Pending retries are dropped first, even when detection never started and nothing else
        // happens.
        mHandler.removeCallbacksAndMessages(null);
        if (null != mFaceManager && isInitSuccess() && isStart) {
            try {
                // The SDK's logs are collected before the detector stops.
                mFaceManager.collectLog();
                mFaceManager.stopFaceDetect();
                PALog.i(TAG, "关闭人脸检测");
            } catch (Exception e) {
                e.printStackTrace();
                PALog.e(TAG, Log.getStackTraceString(e));
            } finally {
                // The finally block runs even if the SDK throws, so the manager ends up stopped
                // and listeners hear false.
                isStart = false;
                refreshFaceDetectOpenState(false);
            }
        }
    }
//把人脸图片数据传递给sdk进行检测，预览的回调中调用这个方法
    public void detectPreviewFrame(int frameNum, byte[] data, int format, int time, int width, int height) {
        // Frames are skipped until authorization has succeeded and a detector exists.
        if (null != mFaceManager && isInitSuccess()) {
            try {
                mFaceManager.detectPreviewFrame(frameNum, data, format, time, width, height);
            } catch (Exception e) {
                // An SDK exception skips only this frame and is printed, so the preview callback
                // keeps running.
                e.printStackTrace();
            }
        }
    }

    public void release() {
        // Acts only after successful authorization; initState stays 1, so a later startFaceDetect
        // goes straight to start(), which rebuilds the detector.
        if (null != mFaceManager && isInitSuccess()) {
            isStart = false;
            mFaceManager.relase();
            mFaceManager = null;
        }
    }

    /**
     * Codes handed to OnFaceCheckListener to say which check produced the result.
     */
    public static class CheckType {
        public static int LIVE = 1;
        public static int IDENTITY = 2;
        public static int COMPARE = 3;
    }

    /**
     * Result callback shared by checkLive, checkIdentity and comparePhoto; onFail carries the
     * service's message.
     */
    public interface OnFaceCheckListener {
        void onSuccess(int type);

        void onFail(int type, String msg);
    }

    /**
     * 活体检测
     *
     * @param photo 照片数据
     * @param listener
     */
    public void checkLive(byte[] photo, final OnFaceCheckListener listener) {
        // Success needs both errcode 0 and live true, so a non-live result with errcode 0 still
        // fails with the service message. With a null listener the request is still sent and its
        // result is dropped.
        Biap.getInstance().bio(photo, "ace"/*reqId*/, new OnFaceBioListener() {
            @Override
            public void onBio(String reqId, int errcode, String errmsg, float bioScore, boolean live, boolean hasface) {
                if (null != listener) {
                    if (errcode == 0) {
                        if (live) {
                            listener.onSuccess(CheckType.LIVE);
                        } else {
                            listener.onFail(CheckType.LIVE, errmsg);
                        }
                    } else {
                        listener.onFail(CheckType.LIVE, errmsg);
                    }
                }
            }
        });
    }

    /**
     * 验身
     *
     * @param photo 照片数据
     * @param name
     * @param id 身份证号码
     * @param listener
     */
    public void checkIdentity(byte[] photo, String name, String id, final OnFaceCheckListener listener) {
        Biap.getInstance().idCompare(photo, name, id, "idCompare",
                new OnIdCompareListener() {
                    @Override
                    public void onIdCompare(String reqId, int errcode, String mMsg, float compareScore, float thresScore) {
                        if (null != listener) {
                            // The score must be strictly above the threshold: compareScore 0.80
                            // against thresScore 0.80 fails, while 0.81 passes. Any non-zero
                            // errcode fails whatever the score.
                            if (errcode == 0 && compareScore > thresScore) {
                                listener.onSuccess(CheckType.IDENTITY);
                            } else {
                                listener.onFail(CheckType.IDENTITY, mMsg);
                            }
                        }
                    }
                }
        );
    }

    /**
     * 现场和照片对比
     *
     * @param photo1 照片数据1
     * @param photo2 照片数据2
     * @param listener
     */
    public void comparePhoto(byte[] photo1, byte[] photo2, final OnFaceCheckListener listener) {
        // Both photos go in one request, and the listener gets COMPARE with either success or the
        // service message.
        Biap.getInstance().faceCompare(photo1, photo2, "comparePhoto",
                new OnFaceCompareListener() {
                    @Override
                    public void onFaceCompare(String reqId, int errcode, String mMsg, float similarity, float refThres) {
                        if (null != listener) {
                            if (errcode == 0) {
                                // Here an equal score passes (>=), unlike the identity check. When
                                // errcode is non-zero, a log line is written and the listener is
                                // told of the failure.
                                if (similarity >= refThres) {
                                    listener.onSuccess(CheckType.COMPARE);
                                } else {
                                    listener.onFail(CheckType.COMPARE, mMsg);
                                }
                            } else {
                                PALog.i(TAG, "人脸对比失败，ai后台报错，msg=" + mMsg);
                                listener.onFail(CheckType.COMPARE, mMsg);
                            }
                        }
                    }
                }
        );
    }
    public void getFaceProperties(byte[] photo, OnFacePropertyListener listener) {
        // A pass-through: the listener gets the service's properties response with no handling
        // here.
        Biap.getInstance().getFaceProperties(photo, listener);
    }

    public void uploadFaceProperty(String jobApplyId, FacePropertyResponse response,HttpSimpleListener listener){
        // A new processor is made for each upload, and jobApplyId, the response and the listener
        // are handed on as they are.
        AIInterviewProcessor processor=new AIInterviewProcessor();
        processor.uploadFaceProperty(jobApplyId,response,listener);
    }
}
