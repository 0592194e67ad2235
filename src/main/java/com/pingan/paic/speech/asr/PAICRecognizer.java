/*
 * Provides a singleton speech recognizer that takes audio from the microphone, from
 * caller-supplied buffers or from a file, streams it to a remote recognition session and reports
 * the outcome on the main thread. Public methods run on the caller's thread. They check
 * configuration and the listening flag, then post numbered messages to RecognizerHandler, whose
 * single worker thread owns the AsrSession, the local PCM copy and the partial-frame buffer. A
 * session is opened by NEW_SESSION, fed by WRITE_AUDIO and closed by END_SESSION or CANCEL_ASR,
 * after which the saved audio and its metadata go to an upload task. Begin, volume, result, end
 * and error events are posted to the main-looper handler in the order they happen, and UNINIT_ASR
 * stops the engine and ends the worker thread.
 */
package com.pingan.paic.speech.asr;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.pingan.paic.speech.asr.session.AsrSession;
import com.pingan.paic.speech.login.InitSDK;
import com.pingan.paic.speech.record.PcmRecorder;
import com.pingan.paic.speech.util.AesUtil;
import com.pingan.paic.speech.util.AudioDownsampler;
import com.pingan.paic.speech.util.AudioFileUtil;
import com.pingan.paic.speech.util.AudioUploadTask;
import com.pingan.paic.speech.util.AudioVolumeCalculator;
import com.pingan.paic.speech.util.PAICLogUtil;
import com.pingan.paic.speech.util.ReadFile;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Instances come only from createRecognizer, because the constructor is private and each
 * construction starts its own worker thread.
 */
public class PAICRecognizer implements PAICRecognizerInterface {
    static final String LOG_TAG = PAICRecognizer.class.getSimpleName();

    /**
     * setParams turns downsampling on only when SAMPLE_RATE_CHANGE is given this value, compared
     * case-insensitively.
     */
    public static final String SAMPLERATE_TO_8K = "-1";
    /**
     * Shared singleton. destroy clears it, so the next createRecognizer call builds a fresh
     * instance with a new worker thread.
     */
    private static PAICRecognizer instance = null;
    /**
     * Wall-clock time of the most recent accepted start request, shared across instances.
     * END_SESSION and CANCEL_ASR read it to build the reported start time and the duration.
     */
    private static long lastStartTime = 0;
    /**
     * 识别异步调用监听接口
     */
    PAICRecognizerListener listener;
    /**
     * Guards writes of listening from the caller thread and the worker thread. The start methods
     * read the flag under it before they queue a session.
     */
    final Object lock = new Object();
    /**
     * 是否正在识别中
     */
    boolean listening = false;
    /**
     * 会话id
     */
    private String sessionId = "";
    /**
     * 音频文件读取
     */
    private ReadFile readFile;
    /**
     * 录音
     */
    private PcmRecorder recorder;
    /**
     * 主线程回调handler
     */
    Handler handler = new ResultHandler(this, Looper.getMainLooper());
    /**
     * When true, audio that arrives through writeAudio or from a file is passed through
     * AudioDownsampler before use. Microphone audio is never downsampled.
     */
    private boolean sampleRateTo8k;
    /**
     * Sent as sceneId with each upload. An empty value passed to setParams keeps this default.
     */
    private String sceneId = "default";
    private String userId = "";
    /**
     * Sent as the errorCode parameter of each upload.
     */
    private String errorCode = "0";
    /**
     * Business type sent with NEW_SESSION. It starts as the decrypted app code, and the worker
     * falls back to "99" when it is empty.
     */
    private String modelCode = "";
    private String pendingText = "";
    private String pendingValue = "";

    /**
     * 音频上传相关
     */
    private String uploadFileFormat = "";

    /**
     * Path handed to the upload task as its output file, set through the "output=" key.
     */
    private String outputFile = "";
    /**
     * app id
     */
    private final String appId = AesUtil.decrypt(InitSDK.getAPPID(), InitSDK.CONFIG_KEY);

    /**
     * 环境
     */
    private final String env = AesUtil.decrypt(InitSDK.getENV(), InitSDK.CONFIG_KEY);

    /**
     * Upload endpoint for recorded audio and session metadata. Like the other configuration
     * fields, it is decrypted once as the instance is built, before the constructor body runs.
     */
    private final String logRecordUrl = AesUtil.decrypt(InitSDK.getLogRecordUrl(), InitSDK.CONFIG_KEY);

    /**
     * Expected as host:port. The constructor splits it on the colon, and every start method
     * refuses to run while it is null or empty.
     */
    private final String engineUrl = AesUtil.decrypt(InitSDK.getPaicEngineUrl(), InitSDK.CONFIG_KEY);

    /**
     * Address of the result queue, also split on the colon into host and port.
     */
    private final String rabbitmqUrl = AesUtil.decrypt(InitSDK.getPaicRabbitmqUrl(), InitSDK.CONFIG_KEY);

    /**
     * When false, every start method reports 40000 and returns without queueing anything.
     */
    private final boolean asrFunctionEnabled = InitSDK.getPAICFunctionASR();

    private final String appCode = AesUtil.decrypt(InitSDK.getPaicAPPCode(), InitSDK.CONFIG_KEY);

    /**
     * Directory for the per-session PCM and converted files. Paths are built by plain
     * concatenation with the session uuid, so it is expected to end with a separator.
     */
    private final String storageDir = AudioFileUtil.getTempDirPath();

    /**
     * Queue credentials and routing. The constructor substitutes built-in defaults for any of
     * these that decrypt to null or empty.
     */
    private final String mqUser = AesUtil.decrypt(InitSDK.getPaicMquser(), InitSDK.CONFIG_KEY);

    private final String mqPasswd = AesUtil.decrypt(InitSDK.getPaicMqpasswd(), InitSDK.CONFIG_KEY);

    private final String mqExchange = AesUtil.decrypt(InitSDK.getPaicMqexchange(), InitSDK.CONFIG_KEY);

    private final String mqRoutingKey = AesUtil.decrypt(InitSDK.getPaicMqrountekey(), InitSDK.CONFIG_KEY);

    /**
     * 引擎操作handler队列
     */
    private final HandlerThread handlerThread;
    /**
     * Worker-thread handler. Every engine operation is a message to it, so operations run one at a
     * time in the order they were posted.
     */
    private RecognizerHandler engineHandler;
    /**
     * 静音检测时长定时器
     */
    CountDownTimer timeLimitTimer;

    /**
     * 初始化EIM-ASR会话
     */
    public static final int INIT_ENGINE = 10000;

    /**
     * 创建识别会话
     */
    public static final int NEW_SESSION = 10001;

    /**
     * 写音频数据
     */
    public static final int WRITE_AUDIO = 10002;

    /**
     * 结束识别会话
     */
    public static final int END_SESSION = 10003;

    /**
     * 卸载asr-engine
     */
    public static final int UNINIT_ASR = 10004;

    /**
     * 取消识别会话
     */
    public static final int CANCEL_ASR = 10005;

    /**
     * 开始识别类型：录音识别
     */
    public static final int BEGIN_START_LISTENING = 30000;
    /**
     * 开始识别类型：写入音频识别
     */
    public static final int BEGIN_AUDIO_LISTENING = 30001;
    public static final int BEGIN_FILE_LISTENING = 30002;

    /**
     * ui线程回调标识
     */
    //返回结果
    public static final int ONRESULT = 20000;
    /**
     * 开始识别回调
     */
    public static final int ONBEGIN = 20001;
    /**
     * 识别结束回调
     */
    public static final int ONEND = 20002;
    /**
     * timeout
     */
    public static final int ONTIMEOUT = 20003;
    /**
     * 识别异常信息
     */
    public static final int ONERROR = 20004;
    /**
     * 音量回调
     */
    public static final int ONVOL = 20005;
    public static final int ONOUTPUTFILE = 20006;


    /**
     * 构造方法,构造中初始化
     */
    private PAICRecognizer() {
        // The model code starts from the app code until the MODEL_CODE key replaces it.
        modelCode = appCode;
        // The thread must be started before getLooper is called. getLooper waits until the
        // thread's looper exists, so the handler below is bound to a running loop.
        handlerThread = new HandlerThread("PAICASRThread");
        handlerThread.start();
        Looper looper = handlerThread.getLooper();
        engineHandler = new RecognizerHandler(this, looper);
        String asrHost = "";
        String asrPort = "";
        String asrResultMQHost = "";
        String asrResultMQPort = "";
        String asrResultMQUser = "";
        String asrResultMQPasswd = "";
        String asrResultMQExchange = "";
        String asrResultMQRountekey = "";
        // When a URL is empty, these two-slot arrays keep their null entries. The host and port
        // read below then become null, and INIT_ENGINE reports 41001.
        String[] engineUrlTmp = new String[2];
        String[] rabbitmqUrlTmp = new String[2];
        if (engineUrl != null && !"".equals(engineUrl)) {
            // For example, "host:9000" splits into host "host" and port "9000".
            engineUrlTmp = engineUrl.split(":");
        }
        if (rabbitmqUrl != null && !"".equals(rabbitmqUrl)) {
            rabbitmqUrlTmp = rabbitmqUrl.split(":");
        }

        if (mqUser != null && !"".equals(mqUser)) {
            asrResultMQUser = mqUser;
        } else {
            asrResultMQUser = "guest";
        }

        if (mqPasswd != null && !"".equals(mqPasswd)) {
            asrResultMQPasswd = mqPasswd;
        } else {
            asrResultMQPasswd = "<MQ_PASSWORD>";
        }

        if (mqExchange != null && !"".equals(mqExchange)) {
            asrResultMQExchange = mqExchange;
        } else {
            asrResultMQExchange = "eim-asr-engine";
        }

        if (mqRoutingKey != null && !"".equals(mqRoutingKey)) {
            asrResultMQRountekey = mqRoutingKey;
        } else {
            asrResultMQRountekey = "eim-asr-engine_public-";
        }

        asrHost = engineUrlTmp[0];
        asrPort = engineUrlTmp[1];
        asrResultMQHost = rabbitmqUrlTmp[0];
        asrResultMQPort = rabbitmqUrlTmp[1];

        /*
         * 初始化EIM-ASR Host端口，以及返回识别结果队列MQ
         */
        if (engineHandler != null) {
            // Engine start-up is queued rather than run here. The network setup therefore happens
            // on the worker thread and always precedes any session message posted later.
            Message msg = Message.obtain();
            msg.what = INIT_ENGINE;
            Bundle bundle = new Bundle();
            bundle.putString("remoteAsrHost", asrHost);
            bundle.putString("remoteAsrPort", asrPort);
            bundle.putString("asrResultMQHost", asrResultMQHost);
            bundle.putString("asrResultMQPort", asrResultMQPort);
            bundle.putString("asrResultMQUser", asrResultMQUser);
            bundle.putString("asrResultMQPasswd", asrResultMQPasswd);
            bundle.putString("asrResultMQExchange", asrResultMQExchange);
            bundle.putString("asrResultMQRountekey", asrResultMQRountekey);
            msg.setData(bundle);
            engineHandler.sendMessage(msg);
        }

        PAICLogUtil.w(LOG_TAG, "PAICRecognizer new");

    }

    /**
     * Synchronized so that concurrent first calls still create only one instance and one worker
     * thread.
     */
    public static synchronized PAICRecognizer createRecognizer(Context context) {
        PAICLogUtil.w(LOG_TAG, "---createRecognizer---");
        if (instance == null) {
            instance = new PAICRecognizer();
        }
        return instance;
    }

    /**
     * 开始识别
     *
     * @param listener 异步结果返回回调接口
     *
     * @return 错误代码
     */
    @Override
    public int startListening(PAICRecognizerListener listener) {
        boolean check;
        int ret = 0;
        PAICLogUtil.w(LOG_TAG, "---startListening---");
        // The listener is replaced before any check runs.
        this.listener = listener;

        // An empty engine address reports 41001, and nothing is queued.
        if (engineUrl == null || engineUrl.equals("")) {
            PAICLogUtil.e(LOG_TAG, "---startListening---config empty");
            reportError(41001, "初始化错误，后台配置为空");
            return 41001;
        }
        if (!asrFunctionEnabled) {
            PAICLogUtil.e(LOG_TAG, "---startListening---no function");
            reportError(40000, "未开通语音识别功能");
            return 40000;
        }

        // Only the flag is read under the lock, and it becomes true later on the worker thread.
        // Two quick calls can both pass here, in which case the worker rejects the second
        // NEW_SESSION with 40011.
        synchronized (lock) {
            check = listening;
        }
        if (!check) {
            PAICLogUtil.i(LOG_TAG, "----paicSessionId----" + sessionId);
            if (engineHandler != null) {
                Message msg = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putString("sessionId", sessionId);
                bundle.putString("modelCode", modelCode);
                // BEGIN_START_LISTENING makes the worker start the microphone recorder once the
                // remote session is open.
                bundle.putInt("beginType", BEGIN_START_LISTENING);
                msg.setData(bundle);
                msg.what = NEW_SESSION;
                engineHandler.sendMessage(msg);
            }
            // Recorded although the session opens asynchronously. A return of 0 only means the
            // request was queued; later failures arrive as ONERROR messages.
            lastStartTime = System.currentTimeMillis();
        } else {
            // 40011 means a session is still marked as listening.
            ret = 40011;
            PAICLogUtil.e(LOG_TAG, "---startListening---error=" + ret + ",上次识别未完成");
            reportError(ret, "启动失败,上一会话未结束");
        }

        return ret;
    }

    /**
     * 停止录音并读取结果
     */
    @Override
    public void stopListening() {
        PAICLogUtil.w(LOG_TAG, "---stopListening---");
        // The recorder is stopped first. END_SESSION is then queued behind any audio messages
        // already waiting, so buffered audio reaches the session before it is closed.
        stopRecorder();
        stopWriteAudio();
        if (timeLimitTimer != null) {
            timeLimitTimer.cancel();
            timeLimitTimer = null;
        }
        if (readFile != null) {
            readFile.cancel();
            readFile = null;
        }
    }

    /**
     * 获取当前是否在识别中
     */
    @Override
    public boolean isListening() {
        // Reads the flag without the lock. The flag turns true only after the worker has opened
        // the session and started any recorder.
        return listening;
    }

    /**
     * 录音文件异步识别
     *
     * @param filepath 录音文件路径
     * @param listener 异步结果返回回调接口
     *
     * @return 错误代码
     */
    @Override
    public int fileRecognizer(String filepath, PAICRecognizerListener listener) {
        boolean check;
        int ret = 0;
        PAICLogUtil.w(LOG_TAG, "---fileRecognizer---");
        this.listener = listener;

        if (engineUrl == null || engineUrl.equals("")) {
            PAICLogUtil.e(LOG_TAG, "---fileRecognizer---config empty");
            reportError(41001, "初始化错误，后台配置为空");
            return 41001;
        }

        if (!asrFunctionEnabled) {
            PAICLogUtil.e(LOG_TAG, "---fileRecognizer---no function");
            reportError(40000, "未开通语音识别功能");
            return 40000;
        }

        synchronized (lock) {
            check = listening;
        }
        if (!check) {
            PAICLogUtil.i(LOG_TAG, "----paicSessionId----" + sessionId);
            if (engineHandler != null) {
                // prepareWriteAudio repeats the checks, sets the listener again and queues
                // NEW_SESSION in written-audio mode. The reader thread starts afterwards, so that
                // session message is already ahead of any WRITE_AUDIO posted later.
                prepareWriteAudio(listener);
                // The reader is kept in a field so that stopListening, stopWriteAudio, cancel and
                // destroy can cancel it.
                readFile = new ReadFile(filepath);
                readFile.setListener(new FileRecognizeListener(this));
                new Thread(readFile).start();
            }
            lastStartTime = System.currentTimeMillis();
        } else {
            ret = 40011;
            PAICLogUtil.e(LOG_TAG, "---fileRecognizer---error=" + ret + ",上次识别未完成");
            reportError(ret, "启动失败,上一会话未结束");
        }

        return ret;
    }

    /**
     * 准备写入音频识别
     *
     * @param listener 异步结果返回回调接口
     *
     * @return 错误代码
     */
    @Override
    public int prepareWriteAudio(PAICRecognizerListener listener) {
        boolean check;
        int ret = 0;
        PAICLogUtil.w(LOG_TAG, "---prepareWriteAudio---");
        this.listener = listener;

        if (engineUrl == null || engineUrl.equals("")) {
            PAICLogUtil.e(LOG_TAG, "---prepareWriteAudio---config empty");
            reportError(41001, "初始化错误，后台配置为空");
            return 41001;
        }

        if (!asrFunctionEnabled) {
            PAICLogUtil.e(LOG_TAG, "---prepareWriteAudio---no function");
            reportError(40000, "未开通语音识别功能");
            return 40000;
        }

        synchronized (lock) {
            check = listening;
        }
        if (!check) {
            PAICLogUtil.i(LOG_TAG, "----paicSessionId----" + sessionId);
            if (engineHandler != null) {
                Message msg = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putString("sessionId", sessionId);

                bundle.putString("modelCode", modelCode);

                // Written-audio mode opens the session without a recorder. Audio then arrives
                // through writeAudio and is downsampled when SAMPLE_RATE_CHANGE asked for it.
                bundle.putInt("beginType", BEGIN_AUDIO_LISTENING);
                msg.setData(bundle);
                msg.what = NEW_SESSION;
                engineHandler.sendMessage(msg);
            }
            lastStartTime = System.currentTimeMillis();
        } else {
            ret = 40011;
            PAICLogUtil.e(LOG_TAG, "---startListening---error=" + ret + ",上次识别未完成");
            reportError(ret, "启动失败,上一会话未结束");
        }

        return ret;
    }

    /**
     * 停止写入音频识别并等待识别结果，与prepareWriteAudio搭配使用
     */
    @Override
    public void stopWriteAudio() {
        PAICLogUtil.w(LOG_TAG, "---stopWriteAudio---");
        if (engineHandler != null) {
            // The end request waits behind queued WRITE_AUDIO messages, so every buffer written
            // before this call is processed first. Pieces still held back as partial frames are
            // not sent.
            Message msg = engineHandler.obtainMessage(END_SESSION);
            msg.sendToTarget();
        }

        if (timeLimitTimer != null) {
            timeLimitTimer.cancel();
            timeLimitTimer = null;
        }
        if (readFile != null) {
            readFile.cancel();
            readFile = null;
        }
    }

    /**
     * 写入音频字节数组，与prepareWriteAudio搭配使用
     *
     * @param buffer 音频字节数组
     * @param len    音频长度，一般为buffer数组长度
     *
     * @return 错误代码
     */
    @Override
    public int writeAudio(byte[] buffer, int len) {
        // buffer must be non-null, because its length is read for logging before anything else.
        PAICLogUtil.d(LOG_TAG, "---writeAudio---buffer.len:" + buffer.length + ",len:" + len);
        int ret = 0;
        if (engineHandler != null) {
            Message msg = Message.obtain();
            msg.what = WRITE_AUDIO;
            Bundle bundle = new Bundle();
            // Only the message is queued here. If no session is open when the worker reaches it,
            // the audio is dropped, so a return of 0 only means the message was posted.
            bundle.putByteArray("audioData", buffer);
            bundle.putInt("length", len);
            msg.setData(bundle);
            engineHandler.sendMessage(msg);

        } else {
            ret = -1;
        }
        return ret;
    }

    /**
     * 取消识别
     */
    @Override
    public void cancel() {
        PAICLogUtil.w(LOG_TAG, "---cancel---");
        stopRecorder();

        // Unlike stopListening, this posts CANCEL_ASR. That closes the session without waiting for
        // a final result and posts no result or end message.
        Message msg = engineHandler.obtainMessage(CANCEL_ASR);
        msg.sendToTarget();

        if (timeLimitTimer != null) {
            timeLimitTimer.cancel();
            timeLimitTimer = null;
        }
        if (readFile != null) {
            readFile.cancel();
            readFile = null;
        }
    }

    /**
     * 销毁识别
     */
    @Override
    public void destroy() {
        PAICLogUtil.w(LOG_TAG, "---destroy---");
        // Ending an active session first queues END_SESSION ahead of UNINIT_ASR, so the final
        // result is produced before the engine is stopped.
        if (isListening()) {
            stopListening();
        }
        if (engineHandler != null) {
            Message msg = engineHandler.obtainMessage(UNINIT_ASR);
            msg.sendToTarget();
        }

        if (timeLimitTimer != null) {
            timeLimitTimer.cancel();
            timeLimitTimer = null;
        }
        if (readFile != null) {
            readFile.cancel();
            readFile = null;
        }
        // The worker thread quits when it handles UNINIT_ASR. Clearing the singleton makes
        // createRecognizer build a new instance with a new thread.
        if (instance != null) {
            instance = null;
        }
    }


    /**
     * 参数设置接口
     *
     * @param key   参数key值
     * @param value 参数对应值
     *
     * @return 是否设置成功
     */
    @Override
    public boolean setParams(String key, String value) {
        boolean rst = false;
        PAICLogUtil.d(LOG_TAG, "---setParams---before---key:" + key + ",value:" + value);
        // A null key throws NullPointerException, as a switch on a null String does. Unknown keys
        // return false.
        switch (key) {
            case "RECORD_ID":
                sessionId = value;
                rst = true;
                PAICLogUtil.w(LOG_TAG, "setParams----paicSessionId:" + sessionId);
                break;
            case "SAMPLE_RATE_CHANGE":
                // True only for "-1". Any other value, including null, turns downsampling off.
                sampleRateTo8k = SAMPLERATE_TO_8K.equalsIgnoreCase(value);
                rst = true;
                PAICLogUtil.w(LOG_TAG, "setParams----SAMPLERATE_TO_8K:" + sampleRateTo8k);
                break;
            case "MODEL_CODE":
                // An empty value keeps the previous code and returns false. Most other keys report
                // success for empty values.
                if (value != null && !"".equals(value)) {
                    modelCode = value;
                    rst = true;
                }
                PAICLogUtil.w(LOG_TAG, "setParams----MODEL_CODE:" + modelCode);
                break;
            case "UPLOAD_FILE_FORMAT":
                if (value != null && !"".equals(value)) {
                    uploadFileFormat = value;
                }
                rst = true;
                PAICLogUtil.w(LOG_TAG, "setParams----uploadFileFormat:" + uploadFileFormat);
                break;
            // Keys ending in "=" must be passed with the equals sign included.
            case "output=":
                outputFile = value;
                rst = true;
                PAICLogUtil.w(LOG_TAG, "setParams----outputFile:" + outputFile);
                break;
            case "uid=":
                userId = value;
                rst = true;
                PAICLogUtil.w(LOG_TAG, "setParams----userId:" + userId);
                break;
            case "sceneid=":
                if (value != null && !"".equals(value)){
                    sceneId = value;
                }
                rst = true;
                PAICLogUtil.w(LOG_TAG, "setParams----sceneId:" + sceneId);
                break;
            case "PAIC_SILENCE_DURATION":
                if (value != null && !"".equals(value)) {
                    // The value is in seconds: "5" builds a 5000 ms TimeoutTimer. A non-numeric
                    // value leaves through the catch before rst is set, so it returns false. "0"
                    // returns true without replacing an existing timer.
                    int timeLimSet = 0;
                    try {
                        timeLimSet = Integer.valueOf(value);
                    } catch (Exception e) {
                        break;
                    }
                    if (timeLimSet != 0) {
                        int timeLimMillis = timeLimSet * 1000;
                        PAICLogUtil.d(LOG_TAG, "timeLimSet:" + String.valueOf(timeLimMillis));
                        // The timer is only built here. stopListening, stopWriteAudio, cancel and
                        // destroy cancel it and clear the field.
                        timeLimitTimer = new TimeoutTimer(this, timeLimMillis);
                    }
                    PAICLogUtil.i(LOG_TAG, "setParams----timeLim:" + timeLimSet);
                }
                rst = true;
                break;
            default:
                break;
        }
        return rst;
    }

    /**
     * 停止录音线程
     */
    private void stopRecorder() {
        PAICLogUtil.w(LOG_TAG, "---stopRecorder---");
        if (recorder != null) recorder.stopRecord();
    }

    /**
     * 错误回调函数
     *
     * @param msg
     */
    final void reportError(int errCode, String msg) {
        PAICLogUtil.e(LOG_TAG, "errCode:" + errCode + ",errorMsg:" + msg);
        // Errors are posted rather than delivered directly. They reach the main-looper handler
        // after any message already queued there, whatever thread calls this.
        Message message = Message.obtain();
        message.what = ONERROR;
        Bundle bundle = new Bundle();
        bundle.putInt("errCode", errCode);
        bundle.putString("errDes", msg);
        message.setData(bundle);
        if (handler != null) {
            handler.sendMessage(message);
        }

    }

    /**
     * Runs on the worker thread and owns all session state, so its own fields need no locking.
     * Only the recognizer's listening flag is shared. The weak reference keeps the long-lived
     * thread from strongly holding the recognizer.
     */
    static final class RecognizerHandler extends Handler {

        WeakReference<PAICRecognizer> recognizerRef;
        /**
         * Set by NEW_SESSION and cleared by END_SESSION, CANCEL_ASR, UNINIT_ASR or a failed start.
         * NEW_SESSION refuses to start another session while it is set.
         */
        AsrSession session = null;
        /**
         * 0 once a session has started, -1 initially or after a failed start. WRITE_AUDIO ignores
         * audio unless it is 0.
         */
        int sessionState = -1;

        /**
         * Local copy of the incoming audio for the current session, stored as storageDir + uuid +
         * ".pcm". The upload task later reads it from that path.
         */
        private RandomAccessFile audioFile;
        //处理分片结果
        private StringBuffer resultBuffer;

        /**
         * Random id of the current session with its dashes removed. It names the PCM and upload
         * files and is sent as sid in every result.
         */
        String sessionUuid = "";

        //开始识别类型
        private int beginType;
        //收到上次剩余不满帧拼帧并发往服务端
        List<byte[]> tempBytes;


        RecognizerHandler(PAICRecognizer recognizer, Looper looper) {
            super(looper);
            this.recognizerRef = new WeakReference<>(recognizer);
            resultBuffer = new StringBuffer();
            tempBytes = new ArrayList<>();
        }

        /**
         * 关闭音频文件
         */
        private void closeFile() {
            // Failures are only logged. If close throws, audioFile is left set.
            try {
                if (audioFile != null) {
                    audioFile.close();
                    audioFile = null;
                    PAICLogUtil.i(LOG_TAG, "----stopFile----");
                }
            } catch (Exception e) {
                PAICLogUtil.e(LOG_TAG, Log.getStackTraceString(e));
            }
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            PAICRecognizer recognizer = recognizerRef.get();

            switch (msg.what) {
                // If any host, port or queue setting is null or empty, 41001 is reported and
                // engine start-up is skipped.
                case INIT_ENGINE: {
                    PAICLogUtil.w(LOG_TAG, "get msg INIT_ENGINE");
                    try {
                        Bundle bundle = msg.getData();
                        String remoteAsrHost = bundle.getString("remoteAsrHost");
                        String remoteAsrPort = bundle.getString("remoteAsrPort");
                        String asrResultMQHost = bundle.getString("asrResultMQHost");
                        String asrResultMQPort = bundle.getString("asrResultMQPort");
                        String asrResultMQUser = bundle.getString("asrResultMQUser");
                        String asrResultMQPasswd = bundle.getString("asrResultMQPasswd");
                        String asrResultMQExchange = bundle.getString("asrResultMQExchange");
                        String asrResultMQRountekey = bundle.getString("asrResultMQRountekey");

                        /*
                         * 初始化EIM-ASR Host端口，以及返回识别结果队列MQ
                         */
                        if (remoteAsrHost == null || "".equals(remoteAsrHost)
                                || asrResultMQHost == null || "".equals(asrResultMQHost)
                                || remoteAsrPort == null || "".equals(remoteAsrPort)
                                || asrResultMQPort == null || "".equals(asrResultMQPort)
                                || asrResultMQUser == null || "".equals(asrResultMQUser)
                                || asrResultMQPasswd == null || "".equals(asrResultMQPasswd)
                                || asrResultMQExchange == null || "".equals(asrResultMQExchange)
                                || asrResultMQRountekey == null || "".equals(asrResultMQRountekey)) {
                            recognizer.reportError(41001, "初始化错误，后台配置为空");
                            sessionState = -1;
                            PAICLogUtil.w(LOG_TAG, "initEngine...fail");
                        } else {
                            // A non-numeric port makes Integer.valueOf throw
                            // NumberFormatException. The catch turns that into error -1 carrying
                            // the exception message.
                            AsrSession.start(remoteAsrHost, Integer.valueOf(remoteAsrPort),
                                    asrResultMQHost, Integer.valueOf(asrResultMQPort),
                                    asrResultMQUser, asrResultMQPasswd,
                                    asrResultMQExchange, asrResultMQRountekey);
                            PAICLogUtil.d(LOG_TAG, "initEngine...success");
                        }

                    } catch (Exception e) {
                        PAICLogUtil.e(LOG_TAG, Log.getStackTraceString(e));
                        recognizer.reportError(-1, e.getMessage());
                        sessionState = -1;
                    }
                    break;
                }

                // A second start while a session exists is refused with 40011. This also covers
                // two start calls that both passed the caller-side listening check.
                case NEW_SESSION: {
                    PAICLogUtil.w(LOG_TAG, "get msg NEW_SESSION");
                    if (session == null) {
                        try {
                            Bundle bundle = msg.getData();
                            beginType = bundle.getInt("beginType");
                            String paicSessionId = bundle.getString("sessionId");
                            String modelCode = bundle.getString("modelCode");
                            // The uuid without dashes names the local files and is sent as sid.
                            sessionUuid = UUID.randomUUID().toString().replaceAll("-", "");

                            PAICLogUtil.d(LOG_TAG, "---paic uuid----" + sessionUuid);

                            // An empty RECORD_ID falls back to the uuid, so the remote session
                            // always gets an id.
                            if (paicSessionId == null || "".equals(paicSessionId)) {
                                paicSessionId = sessionUuid;
                            }

                            if (TextUtils.isEmpty(modelCode)) {
                                modelCode = "99";
                            }

                            PAICLogUtil.w(LOG_TAG, "---【sessionId】：" + paicSessionId + ",businessType:" + modelCode);
                            // The session is assigned before startSession runs, so both failure
                            // branches below set it back to null.
                            session = new AsrSession(paicSessionId, modelCode);

                            boolean ret = session.startSession();
                            if (ret) {
                                PAICLogUtil.d(LOG_TAG, "----paic new session success start-----");

                                /* 文件保存pcm */
                                String audioFileName = recognizer.storageDir + sessionUuid + ".pcm";
                                try {
                                    File file = new File(audioFileName);
                                    if (file.exists() == false) {
                                        File dirTmp;
                                        dirTmp = file.getParentFile();
                                        if (dirTmp.exists() == false) {
                                            dirTmp.mkdirs();
                                        }

                                        file.createNewFile();
                                        PAICLogUtil.d(LOG_TAG, "----prepareFile---createNewFile");
                                    }

                                    audioFile = new RandomAccessFile(audioFileName, "rw");
                                    PAICLogUtil.d(LOG_TAG, "----prepareFile----");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // If starting the recorder throws, the file is closed, the remote
                                // session ended and the exception rethrown. The outer catch then
                                // reports error -1 and drops the session.
                                sessionState = 0;
                                switch (beginType) {
                                    case BEGIN_START_LISTENING:
                                        PAICLogUtil.d(LOG_TAG, "----paic new session success start recorder----");
                                        PAICLogUtil.d(LOG_TAG, "---startRecorder---");
                                        recognizer.recorder = new PcmRecorder();
                                        try {
                                            RecorderListener listener = new RecorderListener(recognizer);
                                            recognizer.recorder.startRecord(listener);
                                        } catch (Exception e) {
                                            PAICLogUtil.e(LOG_TAG, Log.getStackTraceString(e));
                                            closeFile();
                                            session.endSession();
                                            throw e;
                                        }

                                        break;
                                }

                                // listening becomes true only here, after the session and any
                                // recorder are up. isListening therefore reports false during the
                                // asynchronous start.
                                synchronized (recognizer.lock) {
                                    recognizer.listening = true;
                                }

                                // Without this, partial frames left by an earlier session would be
                                // joined in front of the first buffer of this one.
                                if (tempBytes != null) {
                                    tempBytes.clear();
                                }

                                // ONBEGIN is posted only after the flag is set.
                                Message beginMsg = recognizer.handler.obtainMessage(ONBEGIN);
                                beginMsg.sendToTarget();
                            } else {
                                recognizer.reportError(-1, "启动失败");
                                sessionState = -1;
                                if (session != null) {
                                    session = null;
                                }
                            }
                        } catch (Exception e) {
                            PAICLogUtil.e(LOG_TAG, Log.getStackTraceString(e));
                            recognizer.reportError(-1, "启动错误");
                            sessionState = -1;
                            if (session != null) {
                                session = null;
                            }
                        }
                    } else {
                        recognizer.reportError(40011, "启动失败,上一会话未结束");
                        PAICLogUtil.e(LOG_TAG, "err:40011,errMsg:启动失败,上一会话未结束");
                    }
                    break;
                }

                case WRITE_AUDIO: {
                    /*
                     * 写入音频字节数组
                     */
                    PAICLogUtil.d(LOG_TAG, "get msg WRITE_AUDIO");
                    if (session != null) {
                        Bundle bundle = msg.getData();
                        byte[] buffer = bundle.getByteArray("audioData");
                        int len = bundle.getInt("length");
                        // Microphone audio is never downsampled. For written or file audio with
                        // downsampling on, the length is halved along with the data: 3200 bytes
                        // become 1600.
                        if (beginType != BEGIN_START_LISTENING && recognizer.sampleRateTo8k) {
                            buffer = AudioDownsampler.downsample(buffer);
                            len = len / 2;
                        }
                        if (buffer != null) {
                            PAICLogUtil.i(LOG_TAG, "result write audioData-----" + buffer + "----len:" + len);

                            // Audio arriving before a session has started, or after a failed
                            // start, is dropped without error.
                            if (sessionState == 0) {

                                // 音量回调
                                int vol = AudioVolumeCalculator.calculateDecibels(buffer, len);
                                PAICLogUtil.d(LOG_TAG, "分贝值----vol:" + vol);

                                Message volMsg = Message.obtain();
                                Bundle bundleVol = new Bundle();
                                bundleVol.putInt("vol", vol);
                                volMsg.what = ONVOL;
                                volMsg.setData(bundleVol);
                                recognizer.handler.sendMessage(volMsg);

                                // 写入文件随机文件句柄
                                RandomAccessFile file = audioFile;
                                // The whole buffer is saved to the PCM copy before framing, so the
                                // file holds this audio even when its tail is held back as a
                                // partial frame.
                                if (file != null && buffer != null) {
                                    try {
                                        /*
                                         * 写入文件
                                         */
                                        file.write(buffer);
                                        PAICLogUtil.i(LOG_TAG, "----writeFile----buffer.len:" + buffer.length);
                                    } catch (Exception e) {
                                        PAICLogUtil.e(LOG_TAG, Log.getStackTraceString(e));
                                    }
                                }

                                /*
                                 * 处理小于帧长的音频数据
                                 */
                                byte[] originalBytes = buffer;
                                //处理tempBytes中的数据
                                if(tempBytes != null &&  !tempBytes.isEmpty()) {
                                    PAICLogUtil.i(LOG_TAG, "tempBytes.size:" + tempBytes.size());
                                    // Leftover short pieces from earlier calls are joined, in
                                    // arrival order, in front of the new buffer before splitting.
                                    // For example, a 300-byte leftover and a 1000-byte buffer
                                    // become one 1300-byte block.
                                    tempBytes.add(buffer);
                                    originalBytes = AudioFileUtil.concatBytes(tempBytes);
                                    //清空链表重新添加数据辅助后续拼接数据
                                    tempBytes.clear();
                                }

                                // Any piece under 896 bytes is held back instead of sent, so it
                                // can join the next buffer. Only pieces of 896 bytes or more reach
                                // the remote session.
                                List<byte[]> bytesList = AudioFileUtil.splitIntoFrames(originalBytes);
                                for(byte[] sendAudio: bytesList) {
                                    if (sendAudio.length < 896) {
                                        if (tempBytes != null) {
                                            tempBytes.add(sendAudio);
                                        }
                                        continue;
                                    }

                                    PAICLogUtil.d(LOG_TAG, "write--sendAudio.len:" + sendAudio.length);
                                    // An empty string from the session is treated as no new
                                    // intermediate text.
                                    String intermediateResult = session.writeAudio(sendAudio, sendAudio.length);

                                    PAICLogUtil.i(LOG_TAG, "write--result:" + intermediateResult);
                                    if (!intermediateResult.equals("")) {
                                        // Every intermediate text is kept so that END_SESSION can
                                        // remove it from the full text and send only the
                                        // remainder.
                                        resultBuffer.append(intermediateResult);

                                        String recognizerResult = "";
                                        try {
                                            JSONObject resultObj = new JSONObject();
                                            // Spaces are removed from the reported text, bg and ed
                                            // are sent empty, and pgs is always 1.
                                            resultObj.put("result", intermediateResult.replaceAll(" ", ""));
                                            resultObj.put("ed", "");
                                            resultObj.put("bg", "");
                                            resultObj.put("sid", sessionUuid);
                                            resultObj.put("pgs", 1);
                                            recognizerResult = resultObj.toString();
                                        } catch (Exception e) {
                                            PAICLogUtil.e(LOG_TAG, Log.getStackTraceString(e));
                                        }

                                        //调用onResult方法
                                        Message message = Message.obtain();
                                        Bundle bundleData = new Bundle();
                                        bundleData.putString("onResult", recognizerResult);
                                        // isLast false marks this as an intermediate result.
                                        bundleData.putBoolean("isLast", false);
                                        message.what = ONRESULT;
                                        message.setData(bundleData);
                                        recognizer.handler.sendMessage(message);
                                    }
                                    //让线程休眠10ms
                                    try {
                                        // Pauses 10 ms after each frame sent to the session. This
                                        // blocks the worker, so later messages, including
                                        // END_SESSION, wait behind every frame of the current
                                        // buffer.
                                        Thread.sleep(10);
                                    } catch (InterruptedException e) {
                                        PAICLogUtil.e(LOG_TAG, Log.getStackTraceString(e));
                                    }
                                }

                            }
                        }
                    }
                    break;
                }

                case END_SESSION: {
                    PAICLogUtil.w(LOG_TAG, "get msg END_SESSION");
                    if (session != null) {
                        try {
                            // A failed endSession is reported as -1, but processing continues, so
                            // a final result and ONEND are still posted.
                            boolean ret = session.endSession();

                            if (ret) {
                                PAICLogUtil.d(LOG_TAG, "------end session success");
                            } else {
                                recognizer.reportError(-1, "结束失败");
                            }

                            // Stop time is taken before waiting for the result, so the reported
                            // duration excludes the wait.
                            long stopTime = System.currentTimeMillis();

                            //接收识别结果并过滤
                            String allText = session.waitForResult();
                            PAICLogUtil.w(LOG_TAG, "---allText:" + allText);

                            String lastResult;

                            if(allText != null && !"".equals(allText)) {
                                // Removes the joined intermediate texts from the full text,
                                // leaving only what has not been reported yet. For example,
                                // intermediates "ab" and "cd" with full text "abcde" leave "e". If
                                // the exact concatenation is absent, the text is returned
                                // unchanged.
                                lastResult = allText.replace(resultBuffer.toString(), "");
                                resultBuffer.setLength(0);
                            } else {
                                lastResult = allText;
                            }

                            // 结果返回
                            String recognizerResult = "";
                            try {
                                JSONObject resultObj = new JSONObject();
                                // Spaces are stripped, as for intermediate results.
                                lastResult = lastResult.replaceAll(" ","");
                                resultObj.put("result",lastResult);
                                resultObj.put("ed","");
                                resultObj.put("bg", "");
                                resultObj.put("sid",sessionUuid);
                                resultObj.put("pgs",1);
                                recognizerResult = resultObj.toString();
                            } catch (Exception e) {
                                PAICLogUtil.e(LOG_TAG, Log.getStackTraceString(e));
                            }
                            // The PCM file is closed before the upload task is built, so the task
                            // reads a finished file.
                            closeFile();

                            final String sceneIdPost = recognizer.sceneId;
                            final String userIdPost = recognizer.userId;
                            final String errorCodePost = recognizer.errorCode;

                            long stopTimeVlue = 0;
                            if (stopTime == 0) {
                                stopTimeVlue = System.currentTimeMillis();
                            } else {
                                stopTimeVlue = stopTime;
                            }

                            // Start time comes from the most recent start request. The duration is
                            // rounded up to whole seconds: 4200 ms gives 5.
                            final long startTimeVlue = PAICRecognizer.lastStartTime;
                            final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            final String strStartTime = dateFormat.format(startTimeVlue);
                            final String strStopTime = dateFormat.format(stopTimeVlue);
                            final int audioDur = (int) Math.ceil((stopTimeVlue - startTimeVlue) / 1000.0);

                            PAICLogUtil.i(LOG_TAG, "---END_SESSION---startTime:" + strStartTime + ",stopTime:" + strStopTime);

                            PAICLogUtil.i(LOG_TAG, "---END_SESSION---audioDur:" + audioDur + ",saveFile:" + recognizer.outputFile);

                            final Map<String, String> params = new HashMap<>();
                            String fileName = "";
                            // "wav" selects a .wav upload name. Any other format, including the
                            // empty default, selects .aac.
                            switch (recognizer.uploadFileFormat) {
                                case "wav":
                                    fileName = sessionUuid + ".wav";
                                    break;
                                default:
                                    fileName = sessionUuid + ".aac";
                                    break;
                            }

                            params.put("field", "APP");
                            params.put("type", "ASR");
                            params.put("interfaceType", "ASR_WS");
                            // The full recognized text is uploaded, not only the final remainder.
                            params.put("text", allText);
                            params.put("nlpText", "");
                            params.put("fileName", fileName);
                            params.put("appId", recognizer.appId);
                            params.put("sceneId", sceneIdPost);
                            params.put("userId", userIdPost);
                            params.put("system", "android");
                            params.put("env", recognizer.env);
                            params.put("startTime", strStartTime);
                            params.put("endTime", strStopTime);
                            String errorCode = String.valueOf(errorCodePost);
                            params.put("errorCode", errorCode);
                            params.put("voiceDuration", String.valueOf(audioDur));

                            AudioUploadTask task = new AudioUploadTask();
                            task.setFormat(recognizer.uploadFileFormat);
                            task.setDir(recognizer.storageDir);
                            task.setSrcSid(sessionUuid);
                            task.setUploadUrl(recognizer.logRecordUrl);
                            task.setParams(params);
                            task.setSourceFilePath(recognizer.storageDir + sessionUuid + ".pcm");
                            task.setConvertedFilePath(recognizer.storageDir +  fileName);
                            task.setOutputFilePath(recognizer.outputFile);
                            task.setListener(new OutputFileListener(this, recognizer));

                            // 调用onResult方法
                            Message message = Message.obtain();
                            Bundle bundleData = new Bundle();
                            bundleData.putString("onResult", recognizerResult);
                            // isLast true, together with the uuid, marks the final result of this
                            // session.
                            bundleData.putBoolean("isLast", true);
                            bundleData.putString("uuid", sessionUuid);
                            message.what = ONRESULT;
                            message.setData(bundleData);
                            recognizer.handler.sendMessage(message);

                            PAICLogUtil.d(LOG_TAG, "--------lastText:" + lastResult);

                            if (session != null) {
                                session = null;
                            }

                            // listening is cleared and the uuid reset only after the final result
                            // is posted. A new start therefore cannot overtake this session's
                            // result.
                            synchronized (recognizer.lock) {
                                recognizer.listening = false;
                                sessionUuid = "";
                            }
                            // ONEND follows the final ONRESULT in the main-thread queue.
                            Message endMsg = recognizer.handler.obtainMessage(ONEND);
                            endMsg.sendToTarget();

                            // The upload starts last, after session state is reset. It keeps the
                            // uuid-based names and paths set above even though sessionUuid is now
                            // empty.
                            task.execute();

                            PAICLogUtil.w(LOG_TAG, "end session finish");
                        } catch (Exception e) {
                            // Any failure still clears the session and the listening flag, so a
                            // new start is possible. No ONEND is posted in this case.
                            PAICLogUtil.e(LOG_TAG, Log.getStackTraceString(e));
                            recognizer.reportError(-1, "错误");
                            if (session != null) {
                                session = null;
                            }
                            synchronized (recognizer.lock) {
                                recognizer.listening = false;
                            }
                        }
                    }
                    break;
                }

                case UNINIT_ASR: {
                    PAICLogUtil.w(LOG_TAG, "get msg UNINIT_ASR");
                    // Closes the PCM file, stops the engine that INIT_ENGINE started and resets
                    // all session state.
                    try {
                        if (audioFile != null) {
                            closeFile();
                        }

                        /*
                         * 销毁操作
                         */
                        AsrSession.stop();
                        PAICLogUtil.w(LOG_TAG, "uninitEngine ...");

                        if (session != null) {
                            session = null;
                        }

                        if (recognizer.listening) {
                            synchronized (recognizer.lock) {
                                recognizer.listening = false;
                            }
                        }

                        //释放资源
                        if (resultBuffer != null) {
                            if (resultBuffer.length() > 0) {
                                resultBuffer.setLength(0);
                            }
                        }

                        if(recognizer.engineHandler != null) {
                            // Drops every message still queued, including pending audio, so
                            // nothing runs against the stopped engine.
                            recognizer.engineHandler.removeCallbacksAndMessages(null);
                        }

                    } catch (Exception e) {
                        PAICLogUtil.e(LOG_TAG, Log.getStackTraceString(e));
                    }
                    // Quitting the looper ends the worker thread, and messages sent to this
                    // handler afterwards are not delivered. destroy discards the singleton for
                    // this reason.
                    getLooper().quit();
                    break;
                }

                case CANCEL_ASR: {
                    PAICLogUtil.w(LOG_TAG, "get msg CANCEL_ASR");
                    if (session != null) {
                        try {
                            //取消操作不处理返回结果
                            String allText = resultBuffer.toString();
                            // Only the intermediate texts received so far become the uploaded
                            // text. The full result is not awaited, and no ONRESULT or ONEND is
                            // posted.
                            resultBuffer.setLength(0);

                            // As in END_SESSION, a failed close is reported but the upload still
                            // proceeds.
                            boolean ret = session.endSession();

                            if(ret) {
                                PAICLogUtil.d(LOG_TAG, "cancel session success");
                            } else {
                                recognizer.reportError(-1, "取消失败");
                            }

                            long stopTime = System.currentTimeMillis();

                            closeFile();

                            final String sceneIdPost = recognizer.sceneId;
                            final String userIdPost = recognizer.userId;
                            final String errorCodePost = recognizer.errorCode;

                            long stopTimeVlue = 0;
                            if (stopTime == 0) {
                                stopTimeVlue = System.currentTimeMillis();
                            } else {
                                stopTimeVlue = stopTime;
                            }

                            final long startTimeVlue = PAICRecognizer.lastStartTime;
                            final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            final String strStartTime = dateFormat.format(startTimeVlue);
                            final String strStopTime = dateFormat.format(stopTimeVlue);
                            final int audioDur = (int) Math.ceil((stopTimeVlue - startTimeVlue) / 1000.0);

                            PAICLogUtil.i(LOG_TAG, "---CANCEL_ASR---startTime:" + strStartTime + ",stopTime:" + strStopTime);

                            PAICLogUtil.i(LOG_TAG, "---CANCEL_ASR---audioDur:" + audioDur + ",saveFile:" + recognizer.outputFile);

                            final Map<String, String> params = new HashMap<>();
                            String fileName = "";
                            switch (recognizer.uploadFileFormat) {
                                case "wav":
                                    fileName = sessionUuid + ".wav";
                                    break;
                                default:
                                    fileName = sessionUuid + ".aac";
                                    break;
                            }

                            params.put("field", "APP");
                            params.put("type", "ASR");
                            params.put("interfaceType", "ASR_WS");
                            params.put("text", allText);
                            params.put("nlpText", "");
                            params.put("fileName", fileName);
                            params.put("appId", recognizer.appId);
                            params.put("sceneId", sceneIdPost);
                            params.put("userId", userIdPost);
                            params.put("system", "android");
                            params.put("env", recognizer.env);
                            params.put("startTime", strStartTime);
                            params.put("endTime", strStopTime);
                            String errorCode = String.valueOf(errorCodePost);
                            params.put("errorCode", errorCode);
                            params.put("voiceDuration", String.valueOf(audioDur));

                            AudioUploadTask task = new AudioUploadTask();
                            task.setFormat(recognizer.uploadFileFormat);
                            task.setDir(recognizer.storageDir);
                            task.setSrcSid(sessionUuid);
                            task.setUploadUrl(recognizer.logRecordUrl);
                            task.setParams(params);
                            task.setSourceFilePath(recognizer.storageDir + sessionUuid + ".pcm");
                            task.setConvertedFilePath(recognizer.storageDir +  fileName);
                            task.setOutputFilePath(recognizer.outputFile);
                            // Cancelled sessions report upload completion through a separate
                            // listener type.
                            task.setListener(new CancelUploadListener(this));

                            if (session != null) {
                                session = null;
                            }

                            // sessionUuid is not reset here. The next NEW_SESSION assigns a new
                            // one.
                            synchronized (recognizer.lock) {
                                recognizer.listening = false;
                            }

                            task.execute();

                            PAICLogUtil.w(LOG_TAG, "---asrClient cancel finish");
                        }  catch (Exception e) {
                            // Failures clear the session and the listening flag before reporting,
                            // so a later start is not blocked.
                            PAICLogUtil.e(LOG_TAG, Log.getStackTraceString(e));
                            if (session != null) {
                                session = null;
                            }
                            synchronized (recognizer.lock) {
                                recognizer.listening = false;
                            }
                            recognizer.reportError(-1, "取消错误");
                        }

                    }
                    break;
                }
            }
        }
    }

}
