/*
 * Loads the speech SDK's configuration, either by decrypting a cached copy from preferences or by
 * fetching it over HTTP on a background AsyncTask, and parses its JSON into static fields.
 * initialSDK picks cache or network by comparing the stored app version and update time.
 * InitSDKConfigTask posts the signing SHA-1, decrypts the reply, parses it through
 * obtainConfigInfo and, on success, writes it back to the cache. The result goes to one static
 * InitSDKListener, which is cleared after each report, so register it with
 * setOnCallInitSDKStateListener before calling initialSDK. String getters return the parsed values
 * AES-encrypted with FIELD_KEY, and the feature flags are returned as booleans.
 */
package com.pingan.paic.speech.login;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.pingan.paic.speech.constant.PAICSpeechError;
import com.pingan.paic.speech.util.AesUtil;
import com.pingan.paic.speech.util.AppSignatureUtil;
import com.pingan.paic.speech.util.AudioFileUtil;
import com.pingan.paic.speech.util.AudioRecorder;
import com.pingan.paic.speech.util.HttpRequestUtil;
import com.pingan.paic.speech.util.LogFileCleanTask;
import com.pingan.paic.speech.util.PAICLogUtil;
import com.pingan.paic.speech.util.PreferenceStore;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Iterator;

import org.json.JSONObject;
import org.json.JSONTokener;

public final class InitSDK {

  static final String logTag;
  /**
   * The config key comes from the setting "paic.config.key", which the config service shares;
   * both placeholders stand for this one key.
   */
  public static final String CONFIG_KEY = System.getProperty("paic.config.key", "<CONFIG_KEY>");
  /**
   * Key used by every string getter below to encrypt its value before returning it; callers need
   * the same key to read the result.
   */
  private static final String FIELD_KEY = System.getProperty("paic.config.key", "<FIELD_KEY>");
  private static InitSDK instance;
  /**
   * Package-visible and set from three places: the parsed config, devMode's wrapper listener, or
   * the fallback in InitSDKConfigTask.
   */
  static String appId;
  private static String env;
  private static String functionValue;
  private static String engineUrl;
  private static String logRecordUrl;
  private static String paicFunctionValue;
  private static String paicAppCode;
  private static String analysisUrl = "";
  static String paicEngineUrl;
  private static String paicRabbitmqUrl;
  private static String signatureSha1;
  private static final String SDK_DIR_PATH;
  private static String paicMqUser;
  private static String paicMqPasswd;
  private static String paicMqExchange;
  private static String paicMqRouteKey;
  /**
   * Receives at most one report per registration, because every reporting site sets it back to
   * null right after calling it.
   */
  private static InitSDKListener initSDKListener;
  private static String appVersionName;
  private static int appVersionCode;
  /**
   * Time of the latest initialSDK call; it is saved as UpdateTime only after a successful network
   * fetch, which starts a new 7-day window.
   */
  private static long initTime;
  static boolean paicAsrEnabled;
  static boolean nlpEnabled;
  static boolean ttsEnabled;
  private static boolean asrEnabled;

  /**
   * Set on the singleton only; it is called from the background probe thread, not the main thread.
   */
  OnCallPermissionListener permissionListener;

  private InitSDK() {
  }

  /**
   * Lazy synchronized singleton; it matters only for the permission probe, because every other
   * member is static.
   */
  public static synchronized InitSDK getInstance() {
    if (instance == null) {
      instance = new InitSDK();
    }
    return instance;
  }

  /**
   * Does not block. On the network path the listener is called later from
   * InitSDKConfigTask.onPostExecute; on the cache path it is called before this method returns.
   */
  public static void initialSDK(Context context) {
    PAICLogUtil.w(logTag, ("---initialSDK---SDKVersion:" + getSDKVersion()));
    PreferenceStore preferenceStore = new PreferenceStore("initSDKSP", context.getApplicationContext());
    int lastVersionCode = preferenceStore.getInt2("VersionCode");
    String lastVersionName = preferenceStore.getString2("VersionName", "");
    initTime = System.currentTimeMillis();
    // Defaulting to initTime makes elapsed 0 on first run, so on that run only the version
    // comparison can trigger a fetch.
    long lastUpdateTime = preferenceStore.getLong2("UpdateTime", initTime);
    long elapsed = initTime - lastUpdateTime;
    PAICLogUtil.d(logTag, (("---initialSDK---nowTime:" + initTime + ",vUpdateTime:" + lastUpdateTime) + ",updateTime:" + elapsed ));
    signatureSha1 = AppSignatureUtil.getSignatureSha1(context);
    PAICLogUtil.w(logTag, "【SHA1】initialSDK---sha1=".concat(String.valueOf(signatureSha1)));
    String savedConfig = preferenceStore.getString2("SDK_CONFIG", null);
    try {
      PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      appVersionName = packageInfo.versionName;
      appVersionCode = packageInfo.versionCode;
    } catch (Exception exception) {
      PAICLogUtil.e(logTag, "---initialSDK---" + Log.getStackTraceString(exception));
      appVersionName = "temp_version";
      appVersionCode = 999;
      if (initSDKListener != null) {
        initSDKListener.onInitSDKState(false, new PAICSpeechError(41003, "初始化错误，获取应用版本信息失败"));
        initSDKListener = null;
      }
    }
    // The remaining time is 604800000 ms, 7 days, minus elapsed. For example, 2 days elapsed
    // leaves 432000000.
    PAICLogUtil.w(logTag, (("versionCode." + "last:" + lastVersionCode) + "\r\nversionName." + "last:" + lastVersionName + "\r\nversionCode." + "now:" + appVersionCode + "\r\nversionName." + "now:" + appVersionName + "\r\nneed update after:" + ((604800000L - elapsed) + "s")));
    // Refresh the config when the app version changed or the cached one is older than 7 days
    if ((appVersionCode != lastVersionCode) || (!appVersionName.equals(lastVersionName)) || (elapsed > 604800000L)) {
      // Example: with an unchanged version and a last fetch 8 days ago, elapsed is 691200000 >
      // 604800000, so a fetch is started.
      PAICLogUtil.d(logTag, "---initialSDK---new version/updateTime---update execute");
      new InitSDKConfigTask(context).execute();
    } else {
      PAICLogUtil.d(logTag, "---initialSDK---old version");
      String decodedConfig = "";
      // A missing or empty cache forces a fetch even when the version and age checks pass.
      if ((savedConfig == null) || (savedConfig.equals(""))) {
        PAICLogUtil.w(logTag, "config is empty get config execute...");
        new InitSDKConfigTask(context).execute();
      } else {
        try {
          decodedConfig = AesUtil.decrypt(savedConfig, CONFIG_KEY);
        } catch (Exception exception) {
          PAICLogUtil.e(logTag, "---initialSDK---decode err:" + Log.getStackTraceString(exception));
          if (initSDKListener != null) {
            initSDKListener.onInitSDKState(false, new PAICSpeechError(41004, "初始化错误，配置信息解析失败"));
            initSDKListener = null;
          }
        }
        if (obtainConfigInfo(decodedConfig).getErrorCode() == 0) {
          // Writes back the same UpdateTime it read, so the 7-day window keeps counting from the
          // last network fetch instead of restarting.
          preferenceStore.putLong("UpdateTime", lastUpdateTime);
          if (initSDKListener != null) {
            initSDKListener.onInitSDKState(true, null);
            initSDKListener = null;
          }
        }
      }
    }
    // Runs on every call, whatever config path was taken, and may run while the config fetch is
    // still in flight.
    try {
      LogFileCleanTask task = new LogFileCleanTask();
      task.setSrcDir(AudioFileUtil.getTempDirPath());
      task.execute();
      PAICLogUtil.i(logTag, "---initialSDK--del temp...");
    } catch (Exception ex) {
      PAICLogUtil.e(logTag, "---initialSDK---delete temp file error:" + Log.getStackTraceString(ex));
    }
  }

  /**
   * Returns error code 0 only when the JSON parses and ENV is non-empty. It writes static fields
   * as a side effect, even on a failure found later. Keys not in the switch are ignored, and
   * absent keys keep their earlier values.
   */
  private static PAICSpeechError obtainConfigInfo(String config) {
    PAICLogUtil.d(logTag, "---obtainConfigInfo---in length：" + (config == null ? 0 : config.length()));
    PAICSpeechError paicSpeechError;
    // These exact strings are treated the same as an empty config.
    if ((config == null) || (config.equals("")) || ("noApp".equals(config)) || ("null".equals(config)) || ("app is null".equals(config))) {
      paicSpeechError = new PAICSpeechError(41001, "初始化错误，后台配置为空");
      PAICLogUtil.e(logTag, "---obtainConfigInfo---null || noApp:".concat(String.valueOf(config)));
    } else {
      JSONObject jsonObject;
      try {
        jsonObject = new JSONObject(new JSONTokener(config));
        Iterator iterator = jsonObject.keys();
        while (iterator.hasNext()){
          // Concatenating with "" turns the key Object from the raw Iterator into a String for the
          // switch.
          switch (iterator.next() + "") {
            case "APP_ID":
              appId = jsonObject.getString("APP_ID");
              break;
            case "ENV":
              env = jsonObject.getString("ENV");
              break;
            case "FUNCTION_VALUE":
              functionValue = jsonObject.getString("FUNCTION_VALUE");
              break;
            case "ENGINE_URL":
              engineUrl = jsonObject.getString("ENGINE_URL");
              break;
            case "LOG_RECORD_URL":
              logRecordUrl = jsonObject.getString("LOG_RECORD_URL");
              break;
            case "ANALYSIS_URL":
              analysisUrl = jsonObject.getString("ANALYSIS_URL");
              break;
            case "PAIC_ENGINE_URL":
              paicEngineUrl = jsonObject.getString("PAIC_ENGINE_URL");
              break;
            case "PAIC_RABBITMQ_URL":
              paicRabbitmqUrl = jsonObject.getString("PAIC_RABBITMQ_URL");
              break;
            case "PAIC_FUNCTION_VALUE":
              paicFunctionValue = jsonObject.getString("PAIC_FUNCTION_VALUE");
              break;
            case "PAIC_MQUSER":
              paicMqUser = jsonObject.getString("PAIC_MQUSER");
              break;
            case "PAIC_MQPASSWD":
              paicMqPasswd = jsonObject.getString("PAIC_MQPASSWD");
              break;
            case "PAIC_MQEXCHANGE":
              paicMqExchange = jsonObject.getString("PAIC_MQEXCHANGE");
              break;
            // The case label must match the key exactly as the server sends it.
            case "PAIC_MQROUNTEKEY":
              paicMqRouteKey = jsonObject.getString("PAIC_MQROUNTEKEY");
              break;
            case "PAIC_APP_CODE":
              paicAppCode = jsonObject.getString("PAIC_APP_CODE");
              break;
          }
        }
        PAICLogUtil.w(logTag, ("---obtainConfigInfo---app_id:" + appId + "\r\nenv:" + env) + "\r\nlog:" + logRecordUrl + "\r\nnlp:" + analysisUrl + "\r\npaic_eng:" + paicEngineUrl + "\r\npaic_mq:" + paicRabbitmqUrl + "\r\npaic_fu:" + paicFunctionValue + "\r\nif_eng:" + engineUrl + "\r\nif_fu:" + functionValue + "\r\npaic_app_code:" + paicAppCode);
        // Only bit 0 is read here. For example, "3" gives 3 & 1 = 1, so paicAsrEnabled is true.
        if ((paicFunctionValue != null) && (!paicFunctionValue.equals(""))) {
          try {
            int pase_fu = Integer.valueOf(paicFunctionValue);
            paicAsrEnabled = (pase_fu & 1) == 1;
            PAICLogUtil.i(logTag, "obtainConfigInfo---paic_asr_function=".concat(String.valueOf(pase_fu)));
          } catch (Exception err) {
            PAICLogUtil.e(logTag, "---obtainConfigInfo---function--error:" + Log.getStackTraceString(err));
          }
        }
        if ((functionValue != null) && (!functionValue.equals(""))) {
          try {
            // bit 2: NLP, bit 1: TTS, bit 0: ASR
            int functionFlags = Integer.valueOf(functionValue);
            // Example: "5" is binary 101, giving nlp true, tts false and asr true.
            nlpEnabled = ((functionFlags >> 2 & 0x1) == 1);
            ttsEnabled = ((functionFlags >> 1 & 0x1) == 1);
            asrEnabled = ((functionFlags & 0x1) == 1);
            PAICLogUtil.i(logTag, "obtainConfigInfo---function=".concat(String.valueOf(functionFlags)));
          } catch (Exception err) {
            PAICLogUtil.e(logTag, "---obtainConfigInfo---function--error:" + Log.getStackTraceString(err));
          }
        }
        PAICLogUtil.i(logTag, (("---obtainConfigInfo---paic_asr:" + paicAsrEnabled) + ",nlp:" + nlpEnabled) + ",tts:" + ttsEnabled);
        // ENV is the only field whose presence decides success; the other fields may be missing.
        if ((env == null) || (env.equals(""))) {
          paicSpeechError = new PAICSpeechError(41001, "初始化错误，后台配置为空");
          PAICLogUtil.e(logTag, "---obtainConfigInfo---appid | url empty");
        } else {
          paicSpeechError = new PAICSpeechError(0, "成功");
          PAICLogUtil.w(logTag, "---obtainConfigInfo---success!!!");
        }
      } catch (Exception err) {
        PAICLogUtil.e(logTag, "---obtainConfigInfo---Exception---config err---" + Log.getStackTraceString(err));
        paicSpeechError = new PAICSpeechError(41004, "初始化错误，配置信息解析失败");
      }
    }
    return paicSpeechError;
  }

  /**
   * analysisUrl starts as "" rather than null, unlike the other fields.
   */
  public static String getPaicAnalysisUrl() {
    String text = analysisUrl ;
    String key = FIELD_KEY;
    return AesUtil.encrypt(text, key);
  }

  /**
   * Returns an empty string whatever the config holds.
   */
  public static String getUserCheckUrl() {
    return "";
  }

  /**
   * Like the getters that follow, it encrypts the current static value with FIELD_KEY on each
   * call, so its result changes once initialization finishes.
   */
  public static String getPaicEngineUrl() {
    String text = paicEngineUrl;
    String key = FIELD_KEY;
    String str = AesUtil.encrypt(text, key);
    return str;
  }

  public static String getPaicRabbitmqUrl() {
    String text = paicRabbitmqUrl;
    String key = FIELD_KEY;
    String str = AesUtil.encrypt(text, key);
    return str;
  }

  public static String getPaicMquser() {
    String text = paicMqUser;
    String key = FIELD_KEY;
    String str = AesUtil.encrypt(text, key);
    return str;
  }

  public static String getPaicMqpasswd() {
    String text = paicMqPasswd;
    String key = FIELD_KEY;
    String str = AesUtil.encrypt(text, key);
    return str;
  }

  public static String getPaicMqexchange() {
    String text = paicMqExchange;
    String key = FIELD_KEY;
    String str = AesUtil.encrypt(text, key);
    return str;
  }

  public static String getPaicMqrountekey() {
    String text = paicMqRouteKey;
    String key = FIELD_KEY;
    String str = AesUtil.encrypt(text, key);
    return str;
  }

  public static String getAPPID() {
    String text = appId;
    String key = FIELD_KEY;
    String str = AesUtil.encrypt(text, key);
    return str;
  }

  public static String getPaicAPPCode() {
    String text = paicAppCode;
    String key = FIELD_KEY;
    String str = AesUtil.encrypt(text, key);
    return str;
  }

  public static String getEngineUrl() {
    String text = engineUrl;
    String key = FIELD_KEY;
    String str = AesUtil.encrypt(text, key);
    return str;
  }

  public static String getENV() {
    String text = env;
    String key = FIELD_KEY;
    String str = AesUtil.encrypt(text, key);
    return str;
  }

  public static String getLogRecordUrl() {
    String text = logRecordUrl;
    String key = FIELD_KEY;
    String str = AesUtil.encrypt(text, key);
    return str;
  }

  /**
   * The flag getters return plain booleans that stay false until a config, devMode or the fallback
   * sets them.
   */
  public static boolean getPAICFunctionASR() {
    return paicAsrEnabled;
  }

  public static boolean getFunctionNLP() {
    return nlpEnabled;
  }

  public static boolean getFunctionTTS() {
    return ttsEnabled;
  }

  public static boolean getFunctionASR() {
    return asrEnabled;
  }

  /**
   * Probes microphone access by recording for about 100 ms on a new thread, then calls the
   * listener on that thread.
   */
  public final void setOnCallPermissionListener(OnCallPermissionListener permissionListener) {
    this.permissionListener = permissionListener;
    // Records briefly to find out whether the recording permission is granted
    new Thread(new Runnable() {
      public final void run() {
        // 400 is what gets logged if startRecording throws before it returns.
        int ra = 400;
        AudioRecorder audioRecorder = AudioRecorder.getInstance();
        try {
          ra = audioRecorder.startRecording();
          Thread.sleep(100L);
        } catch (Exception exception) {
          PAICLogUtil.e(logTag, "---checkRecorderPermission---Exception" + Log.getStackTraceString(exception));
        } finally {
          // In finally, so the recorder is stopped even when starting or sleeping fails.
          audioRecorder.stopRecording();
          // Both -1 and 0 count as a failed recording and lead to onAcquirePermissionFail.
          if (AudioRecorder.getRecordDuration() == -1L) {
            PAICLogUtil.e(logTag, "---checkRecorderPermission---fileSize=-1---start_err=".concat(String.valueOf(ra)));
            if (InitSDK.this.permissionListener != null) {
              InitSDK.this.permissionListener.onAcquirePermissionFail();
            }
          } else if (AudioRecorder.getRecordDuration() == 0L) {
            PAICLogUtil.e(logTag, "---checkRecorderPermission---fileSize=0---start_err=".concat(String.valueOf(ra)));
            if (InitSDK.this.permissionListener != null) {
              InitSDK.this.permissionListener.onAcquirePermissionFail();
            }
          } else {
            PAICLogUtil.w(logTag, "---checkRecorderPermission---fileSize=" + AudioRecorder.getRecordDuration() + "---start_err=".concat(String.valueOf(ra)));
            if (InitSDK.this.permissionListener != null) {
              InitSDK.this.permissionListener.onAcquirePermissionSuccess();
            }
          }
          // Removes the probe recording so no audio is left behind.
          File file = new File(AudioRecorder.getRecordFilePath());
          if (file.exists()){
            file.delete();
          }
        }
      }
    }).start();
  }

  /**
   * Replaces any earlier listener, including the wrapper set by devMode.
   */
  public static void setOnCallInitSDKStateListener(InitSDKListener listener) {
    initSDKListener = listener;
  }

  /**
   * Works only when the app's signing SHA-1 equals the fixed fingerprint. It wraps the caller's
   * listener so that, once initialization reports either way, appId, paicEngineUrl and the paic
   * ASR, NLP and TTS flags are overridden before forwarding. asrEnabled is left as the config set
   * it.
   */
  public static void devMode(final Context context, final String pEngUrl, final String pAppId, final InitSDKListener listener) {
    String pl = "CF:CD:9F:B5:95:D8:3F:0F:E2:C8:9C:74:0F:1E:3C:41:6E:EE:B9:4A";
    String ps = AppSignatureUtil.getSignatureSha1(context);
    if (pl.equals(ps)) {
      setOnCallInitSDKStateListener(new InitSDKListener() {
        public final void onInitSDKState(boolean isOk, PAICSpeechError error) {
          appId = pAppId;
          paicEngineUrl = pEngUrl;
          paicAsrEnabled = true;
          nlpEnabled = true;
          ttsEnabled = true;
          listener.onInitSDKState(isOk, error);
        }
      });
      initialSDK(context);
      PAICLogUtil.i(logTag, "---open dev mode");
    } else {
      PAICLogUtil.i(logTag, "---dev mode forbidden");
    }
  }

  public static String getSDKVersion() {
    return "v3.0.1_20181207";
  }

  /**
   * An empty or null path falls back to the default log directory. Otherwise the directory is
   * created if absent, and the path actually used is returned.
   */
  public static String setSaveLog(boolean save, String path) {
    PAICLogUtil.i(logTag, "---setSaveLog---save:" + save + ",path:" + path);
    if ((path == null) || (path.equals(""))) {
      path = AudioFileUtil.getLogDirPath();
    } else {
      File file = new File(path);
      if (!file.exists()){
        // mkdirs also creates missing parents, so the inner call and the outer one both yield the
        // full path.
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
          file.mkdirs();
        }
        file.mkdirs();
      }
    }
    PAICLogUtil.setSaveFlag(save, path);
    return path;
  }

  public interface OnCallPermissionListener {

    void onAcquirePermissionFail();

    void onAcquirePermissionSuccess();

  }

  /**
   * Runs the HTTP fetch off the main thread and handles the reply in onPostExecute on the main
   * thread.
   */
  private static class InitSDKConfigTask extends AsyncTask<Object,Object,Object> {

    private final WeakReference<Context> contextRef;

    private InitSDKConfigTask(Context context) {
      // Holds the application context weakly so the task does not keep a caller's context alive.
      contextRef = new WeakReference<>(context.getApplicationContext());
    }

    /**
     * Identifies the app by its signing SHA-1 sent as bundleId, and returns "" if the request
     * throws.
     */
    private static String fetchConfig() {
      String ret = "";
      String params = "bundleId=" + signatureSha1 + "&system=android";
      try {
        HttpRequestUtil httpRequestUtil = new HttpRequestUtil();
        String url = "https://voice-info.example/ISPS-CORE-WLS-APP-ADMIN/GetConfigByBundleId";
        ret = HttpRequestUtil.sendPostWithCode(url, params);
      } catch (Exception err) {
        PAICLogUtil.e(logTag, "---InitSDKConfigTask---" + Log.getStackTraceString(err));
      }
      return ret;
    }

    @Override
    protected Object doInBackground(Object[] params) {
      return fetchConfig();
    }

    @Override
    protected void onPostExecute(Object res){
      String configDetail;
      String responseCode;
      String responseText = (String) res;
      // An empty result, including one from an exception in fetchConfig, is reported as a network
      // error 41002.
      if ((responseText == null) || (responseText.equals(""))) {
        PAICLogUtil.e(logTag, "---InitSDKConfigTask---onPostExecute---error httpResult is empty");
        if (initSDKListener != null) {
          initSDKListener.onInitSDKState(false, new PAICSpeechError(41002, "初始化错误，网络错误，获取配置失败"));
          initSDKListener = null;
        }
      } else {
        // The response has the form "<body>#<httpCode>"
        int index = responseText.lastIndexOf('#');
        // Splits at the last '#'. For example, "abc#200" gives body "abc" and code "200".
        configDetail = responseText.substring(0, index);
        responseCode = responseText.substring(index + 1, responseText.length());
        String decoded = "";
        PAICLogUtil.i(logTag, "---InitSDKConfigTask---httpCode:".concat(String.valueOf(responseCode)));
        // "noApp" in the body is checked before the HTTP code, so it wins whatever the code is.
        if ("noApp".equals(configDetail)) {
          if (initSDKListener != null) {
            initSDKListener.onInitSDKState(false, new PAICSpeechError(41001, "初始化错误，后台配置为空"));
            initSDKListener = null;
          }
          PAICLogUtil.e(logTag, "---InitSDKConfigTask---onPostExecute:noApp");
        } else if ("200".equals(responseCode)) {
          try {
            PAICLogUtil.d(logTag, "---InitSDKConfigTask---onPostExecute---decode ing");
            decoded = AesUtil.decrypt(configDetail, CONFIG_KEY);
          } catch (Exception err) {
            if (initSDKListener != null) {
              initSDKListener.onInitSDKState(false, new PAICSpeechError(41004, "初始化错误，配置信息解析失败"));
              initSDKListener = null;
            }
            PAICLogUtil.e(logTag, "---InitSDKConfigTask---onPostExecute---decode err:" + Log.getStackTraceString(err));
          }
          // After a decrypt failure decoded is "", so this returns 41001, no success is reported
          // and nothing is cached.
          PAICSpeechError paicSpeechError = obtainConfigInfo(decoded);
          if ((paicSpeechError.getErrorCode() == 0) && (initSDKListener != null)) {
            initSDKListener.onInitSDKState(true, null);
            initSDKListener = null;
          }
          if (paicSpeechError.getErrorCode() == 0) {
            // Caches the still-encrypted body, the same form initialSDK decrypts with CONFIG_KEY,
            // along with the version and initTime used in the next refresh check.
            PreferenceStore preferenceStore = new PreferenceStore("initSDKSP", contextRef.get());
            preferenceStore.putString("SDK_CONFIG", configDetail);
            preferenceStore.putInt("VersionCode", appVersionCode);
            preferenceStore.putString("VersionName", appVersionName);
            preferenceStore.putLong("UpdateTime", initTime);
            PAICLogUtil.d(logTag, "---InitSDKConfigTask---onPostExecute---saveSP");
          }
        } else if ("null".equals(responseCode)) {
          PAICLogUtil.e(logTag, "---InitSDKConfigTask---onPostExecute---no network");
          if (initSDKListener != null){
            initSDKListener.onInitSDKState(false, new PAICSpeechError(20001, "无有效的网络连接"));
            initSDKListener = null;
          }
        } else {
          // Service error: fall back to a built-in configuration
          PAICLogUtil.e(logTag, "---InitSDKConfigTask---onPostExecute---service---err--httpCode:".concat(String.valueOf(responseCode)));
          // The fallback values are not cached and env is left unchanged, yet success is reported.
          appId = "<FALLBACK_APP_ID>";
          engineUrl = "203.0.113.10:3000";
          paicAsrEnabled = true;
          nlpEnabled = true;
          ttsEnabled = true;
          PAICLogUtil.w(logTag, "---InitSDKConfigTask---onPostExecute---temp use");
            if (initSDKListener != null) {
              initSDKListener.onInitSDKState(true, null);
              initSDKListener = null;
            }
        }
        PAICLogUtil.i(logTag, "---InitSDKConfigTask---onPostExecute---end");
      }
    }
  }

    static {
      // Runs once when the class loads; SDK_DIR_PATH is set only here, from the external storage
      // root.
      logTag = InitSDK.class.getSimpleName();
      instance = null;
      appId = null;
      env = null;
      functionValue = null;
      engineUrl = null;
      logRecordUrl = null;
      paicEngineUrl = null;
      paicRabbitmqUrl = null;
      paicFunctionValue = null;
      signatureSha1 = null;
      paicAppCode = null;
      paicMqUser = null;
      paicMqPasswd = null;
      paicMqExchange = null;
      paicMqRouteKey = null;
      initTime = 0L;
      SDK_DIR_PATH = Environment.getExternalStorageDirectory().getPath() + "/PAICSpeechSDK/";
    }
}
