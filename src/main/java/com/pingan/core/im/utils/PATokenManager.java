/*
 * Caches upload and download tokens fetched from the server, keyed by the request parameters
 * joined with "|", so that a repeated request within a token's lifetime skips the network. Callers
 * must call init once with a Context before getInstance returns non-null. HTTP requests come in
 * through getToken(HttpRequest), and image loads come in through getDownloadUrl or
 * getToken(fileName, …). Each of these builds a cache key and checks the cache, which is pruned of
 * expired entries first. On a miss it calls the server synchronously, parses the JSON reply with
 * Token.parseIQ and stores the result. Every access to the cache map is done while holding the
 * map's own monitor.
 */
package com.pingan.core.im.utils;

import android.content.Context;

import com.pingan.core.im.client.IMClientConfig;
import com.pingan.core.im.client.http.HttpUtilsManager;
import com.pingan.core.im.http.HttpRequest;
import com.pingan.core.im.http.download.HttpDownloadRequest;
import com.pingan.core.im.http.listener.TokenCallback;
import com.pingan.core.im.http.upload.HttpUploadContinueRequest;
import com.pingan.core.im.http.upload.HttpUploadRequest;
import com.pingan.core.im.log.PALog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * 上传/下载 token 的获取与缓存
 */
public class PATokenManager implements TokenCallback {

    private final static String TAG = "PATokenManager";

    /**
     * Sent as the provider argument on every token request from both getTokenByIQ overloads.
     */
    private String provider = "aaazzz";

    /**
     * Maps a request key to its Token; every read and write, including the pruning pass, holds
     * this map's monitor.
     */
    private HashMap<String, Token> mTokenSaveMap;

    /**
     * Kept from init and passed to the server call only by the style-name overload of
     * getTokenByIQ.
     */
    private Context mContext;

    private static PATokenManager mInstance = null;

    private PATokenManager(Context context) {
        mTokenSaveMap = new HashMap<String, Token>();
        mContext = context;
    }

    /**
     * Returns null until init has run.
     */
    public static PATokenManager getInstance() {

        return mInstance;
    }

    /**
     * Creates the singleton only on the first call; later calls keep the first Context and ignore
     * theirs.
     */
    public static void init(Context context) {


        if (mInstance == null) {
            mInstance = new PATokenManager(context);
        }

    }

    /**
     * Builds one debug line that describes the request. It logs at error level when the inputs
     * look incomplete and at info level otherwise. For example, an upload with file type "1" and
     * biz type "5" logs at error level with the biz type shown as unknown, and a download with an
     * empty or null key also logs at error level. isSynchronized only changes the thread label.
     */
    private void printDebuggerLog(String logHead,
                                  String opType,
                                  boolean isSynchronized,
                                  String filetype,
                                  String biztype,
                                  String key,
                                  String stylename) {

        boolean isError = false;
        String logStr = "";

        if (isSynchronized) {
            logStr = logStr + "同步线程  ";
        } else {
            logStr = logStr + "异步线程  ";
        }


        if (Token.OPERATION_TYPE_DOWNLOAD.equals(opType)) {

            if (key == null || "".equals(key)) {

                isError = true;
            }

            logStr = logStr + "下载Token  文件名：" + key + "  资源样式：" + stylename;
        } else if (Token.OPERATION_TYPE_UPLOAD.equals(opType)) {

            logStr = logStr + "上传token";

            if (Token.UPLOAD_FILE_TYPE_IMAGE.equals(filetype)) {

                logStr = logStr + "  上传文件类型：图片";

            } else if (Token.UPLOAD_FILE_TYPE_OTHER.equals(filetype)) {

                logStr = logStr + "  上传文件类型：其他";

            } else if (Token.UPLOAD_FILE_TYPE_SOUND.equals(filetype)) {

                logStr = logStr + "  上传文件类型：音频";

            } else if (Token.UPLOAD_FILE_TYPE_VIDEO.equals(filetype)) {

                logStr = logStr + "  上传文件类型：视频";

            } else {

                isError = true;
                logStr = logStr + "  上传文件类型：未知";
            }

            if (Token.UPLOAD_BIZ_TYPE_COMM.equals(biztype)) {

                logStr = logStr + "  上传资源类型：公共";

            } else if (Token.UPLOAD_BIZ_TYPE_PRIVATE.equals(biztype)) {

                logStr = logStr + "  上传资源类型：私有";

            } else {

                isError = true;
                logStr = logStr + "  上传资源类型：未知";
            }

        } else {

            // Any op type other than "0" or "1", including null, ends here without setting
            // isError, so it logs at info level.
            logStr = logStr + "未知token";
        }

        if (isError) {
            PALog.e(TAG, logHead + logStr);
        } else {
            PALog.i(TAG, logHead + logStr);
        }
    }

    /**
     * 从缓存取得token
     *
     * @param saveMapKey
     * @return 获取token成功 则返回值非空 获取失败 则返回null
     */
    private Token getTokenFromCache(String saveMapKey) {

        // Holds the map lock across pruning and lookup; the pruning method locks the same map
        // again, which Java monitors allow because they are reentrant.
        synchronized (mTokenSaveMap) {

            //取token前 把无效的token都删除
            removeAllIsValidToken();

            //取token
            Token token = mTokenSaveMap.get(saveMapKey);
            // Validity is checked again because time passes between pruning and this get, so a
            // token right at its limit can expire in between.
            if (token == null || (!token.isValid())) {

                //若token不为空但无效的话 则置为null
                token = null;

            }

            return token;
        }

    }

    /**
     * 删除mTokenSaveMap中无效的token
     */
    private void removeAllIsValidToken() {

        synchronized (mTokenSaveMap) {

            // Keys are copied into a list first so that the removals below do not change the map
            // while its key set is being iterated, which would throw
            // ConcurrentModificationException.
            Set<String> keySet = mTokenSaveMap.keySet();
            Iterator<String> it = keySet.iterator();

            List<String> keyNeedRemove = new ArrayList<String>();

            for (; it.hasNext(); ) {

                String key = it.next();
                keyNeedRemove.add(key);
            }

            for (int i = 0; i < keyNeedRemove.size(); i++) {

                String key = keyNeedRemove.get(i);

                Token token = mTokenSaveMap.get(key);

                // Expired means older than 4 minutes for downloads or 14 minutes for uploads;
                // tokens with any other op type are never removed, because isValid returns true
                // for them.
                if (!token.isValid()) {

                    //无效的时候才删除
                    mTokenSaveMap.remove(key);
                }
            }
        }


    }


    /**
     * token请求
     *
     * @param opType       0：上传文件token 1：下载文件token
     * @param isSync       同步异步
     * @param fileType     文件类型
     * @param fileBizType  资源类型
     * @param key          下载图片的key
     * @param imageStyName 样式名称
     * @return 获取到的token，失败返回null
     */
    public Token getTokenByIQ(final String opType,
                              final boolean isSync,
                              final String fileType,
                              final String fileBizType,
                              final String key,
                              final String imageStyName) {

        // Logging and the cache key use the raw arguments, while the server call below turns a
        // null fileType or imageStyName into ""; isSync only changes the log text.
        if (PALog.IS_DEBUG) {
            printDebuggerLog("httpFrame Token正在请求  ",
                    opType,
                    isSync,
                    fileType,
                    fileBizType,
                    key,
                    imageStyName);
        }

        Token token = null;
        JSONObject data = null;

        // The parts are joined with "|" between them, and null parts become the text "null". For
        // example, a download with "1", "", "", "a.jpg", "s" gives "1|||a.jpg|s".
        String saveMapKey = opType + "|" + fileType + "|" + fileBizType + "|" + key + "|" + imageStyName;

        // A valid cached token is returned without any network call.
        token = getTokenFromCache(saveMapKey);

        if (token != null) {
            //token 已经存在，并且有效 则直接使用
            PALog.i("PATokenManager", "httpFrame Token已经从缓存中拿取");

        } else {
            //token不存在或无效 则需要重新获取


            data = HttpUtilsManager.Factory.create().syncGetQiNiuToken(opType, provider,
                    (fileType == null ? "" : fileType),
                    fileBizType,
                    key,
                    (imageStyName == null ? "" : imageStyName),
                    "2.0", mContext);


            // The fetch above runs without the lock, so two callers that miss the same key at once
            // each fetch, and the later put replaces the earlier entry. A null reply leaves token
            // null and caches nothing.
            if (data != null) {

                if (PALog.IS_DEBUG) {
                    printDebuggerLog("httpFrame Token返回处理  ",
                            opType,
                            isSync,
                            fileType,
                            fileBizType,
                            key,
                            imageStyName);
                }

                synchronized (mTokenSaveMap) {


                    // A failed parse returns null and caches nothing, so the next call for this
                    // key asks the server again.
                    token = Token.parseIQ(data, opType);

                    if (token != null) {
                        //将获得的token 放到 mTokenSaveMap中保存
                        mTokenSaveMap.put(saveMapKey, token);
                    }
                }

            }
        }

        return token;
    }

    /**
     * Follows the same cache-then-fetch flow as the overload above, but for sized image downloads.
     * Width, height and the crop flag are part of the key, so each size gets its own token. This
     * overload does no debug logging and passes no Context to the server call.
     */
    public Token getTokenByIQ(String opType, boolean isSync, String fileType, String fileBizType, String key, int width, int height,
                              int isCropOutPicture) {
        Token token = null;
        JSONObject data = null;
        // For example, "1", "", "", "a.jpg", 100, 100, 1 joined with "|" gives "1|||a.jpg|100|100|1".
        String saveMapKey = opType + "|" + fileType + "|" + fileBizType + "|" + key + "|" + width + "|" + height + "|" + isCropOutPicture;

        token = getTokenFromCache(saveMapKey);


        if (token != null) {
            //token 已经存在，并且有效 则直接使用
            PALog.i("PATokenManager", "httpFrame Token已经从缓存中拿取");

        } else {
            //token不存在或无效 则需要重新获取

            data = HttpUtilsManager.Factory.create().syncGetQiNiuToken(opType, provider,
                    (fileType == null ? "" : fileType),
                    fileBizType,
                    key,
                    width,
                    height,
                    "2.0", isCropOutPicture);

            // A null reply or a failed parse returns null and caches nothing.
            if (data != null) {
                synchronized (mTokenSaveMap) {
                    token = Token.parseIQ(data, opType);

                    if (token != null) {
                        //将获得的token 放到 mTokenSaveMap中保存
                        mTokenSaveMap.put(saveMapKey, token);
                    }
                }

            }
        }
        return token;
    }


    /**
     * Maps the request type to token parameters, fetches a token synchronously and returns its
     * field map for the HTTP client, or null if no token was obtained.
     */
    @Override
    public HashMap<String, String> getToken(HttpRequest httpRequest) {
        String opType = null;
        String key = null;
        String filetype = null;
        String biztype = null;
        String stylename = null;
        Token token = null;


        mTempToken = null;
        // Downloads are keyed only by file name and style, giving keys like "1|||a.jpg|s".
        if (httpRequest instanceof HttpDownloadRequest) {
            key = ((HttpDownloadRequest) httpRequest).getFileName();
            stylename = ((HttpDownloadRequest) httpRequest).getStyleName();
            opType = Token.OPERATION_TYPE_DOWNLOAD;
            filetype = "";
            biztype = "";


        } else if (httpRequest instanceof HttpUploadRequest) {
            // Uploads have no key or style, so both appear as the text "null" in the cache key;
            // for example, file type "1" and biz type "0" give "0|1|0|null|null".
            opType = Token.OPERATION_TYPE_UPLOAD;
            key = null;
            stylename = null;
            filetype = ((HttpUploadRequest) httpRequest).getFileType();
            // For a plain upload, file type "2" is sent as "spx", so its key becomes "0|spx|…";
            // the continued-upload branch below sends "2" unchanged.
            if ("2".equals(filetype)) {
                filetype = "spx";
            }
            biztype = ((HttpUploadRequest) httpRequest).getBizType();
        } else if (httpRequest instanceof HttpUploadContinueRequest) {
            filetype = ((HttpUploadContinueRequest) httpRequest).getFileType();
            opType = Token.OPERATION_TYPE_UPLOAD;
            key = null;
            stylename = null;
            biztype = ((HttpUploadContinueRequest) httpRequest).getBizType();
        }

        // For any other request type every parameter stays null, and the request is still made
        // with a null op type.
        token = getTokenByIQ(opType, true, filetype, biztype, key, stylename);
        HashMap<String, String> tokenMap = null;

        //返回tokenmap给httpquestclient使用
        if (token != null) {
            // The current username from IMClientConfig becomes the "jid" entry of the returned
            // map.
            String jid = IMClientConfig.getInstance().getUsername();
            tokenMap = token.getTokenMap(jid);
        }
        return tokenMap;
    }

    /**
     * Returns the token string itself as the download URL, or null when no token was obtained.
     */
    @Override
    public String getDownloadUrl(String fileName, int width, int height, int isCropOutPicture) {

        mTempToken = null;
        String opType = Token.OPERATION_TYPE_DOWNLOAD;

        String fileType = "";
        String fileBizType = "";

        String key = fileName;
        Token token = null;

        // Non-positive sizes fall back to 100 before they enter the cache key; for example, width
        // 0 and height 250 for "a.jpg" with crop 1 give "1|||a.jpg|100|250|1".
        if (width <= 0) {
            width = 100;
        }
        if (height <= 0) {
            height = 100;
        }

        PALog.e("LoadImageUrl", width + ":" + height);
        token = getTokenByIQ(opType, true, fileType, fileBizType, key, width, height, isCropOutPicture);

        return token != null ? token.getToken() : null;
    }

    private Token mTempToken;

    /**
     * Same steps as getDownloadUrl, but returns the whole Token so the caller can also read Etc
     * and type.
     */
    public Token getToken(String fileName, int width, int height, int isCropOutPicture) {
        mTempToken = null;
        String opType = Token.OPERATION_TYPE_DOWNLOAD;

        String fileType = "";
        String fileBizType = "";

        String key = fileName;
        Token token = null;

        if (width <= 0) {
            width = 100;
        }
        if (height <= 0) {
            height = 100;
        }

        PALog.e("LoadImageUrl", width + ":" + height);
        token = getTokenByIQ(opType, true, fileType, fileBizType, key, width, height, isCropOutPicture);

        return token;
    }


    /**
     * token结构定义
     */
    public static class Token {

        /**
         * token的 OPERATION_TYPE_DOWNLOAD :下载文件 OPERATION_TYPE_UPLOAD :上传文件
         */
        public final static String OPERATION_TYPE_DOWNLOAD = "1";

        public final static String OPERATION_TYPE_UPLOAD = "0";

        /**
         * 上传文件的 资源类型 UPLOAD_BIZ_TYPE_COMM:公共的资源类型 UPLOAD_BIZ_TYPE_PRIVATE私有的资源类型
         */
        public final static String UPLOAD_BIZ_TYPE_COMM = "1";
        public final static String UPLOAD_BIZ_TYPE_PRIVATE = "0";


        /**
         * 上传文件的 文件类型 UPLOAD_FILE_TYPE_IMAGE: 图片 UPLOAD_FILE_TYPE_SOUND:声音 UPLOAD_FILE_TYPE_VIDEO：视频文件
         * UPLOAD_FILE_TYPE_OTHER：其他
         */
        public final static String UPLOAD_FILE_TYPE_IMAGE = "1";
        public final static String UPLOAD_FILE_TYPE_SOUND = "2";
        public final static String UPLOAD_FILE_TYPE_VIDEO = "3";
        public final static String UPLOAD_FILE_TYPE_OTHER = "0";

        /**
         * 供应商
         */
        public final static String PROVIDER_QI_NIU = "qiniu";
        public final static String PROVIDER_YU_POO = "yupoo";

        private final static String PROVIDER_MY_SERVER = "aaazzz";

        private final String mToken;
        private final String mEtc;
        /**
         * Set when the object is built, so a token's lifetime counts from when the reply was
         * parsed, not from when the server issued it.
         */
        private final long mBuildTime;
        private final String mOPType;
        private String uploadUrl;   //上传url
        private String durativeUploadUrl;
        private String finishUploadUrl;
        private String mbucket;
        private String mType;

        /**
         * 下载资源 token的有效时间（单位毫秒）
         */
        private final long VALID_DOWNLOAD_TIME = 4 * 60 * 1000;

        /**
         * 上传资源 token的有效时间（单位毫秒）
         */
        private final long VALID_UPLOAD_TIME = 14 * 60 * 1000;

        /**
         * Base constructor that the other two call; it records the build time that isValid
         * measures from.
         */
        private Token(String TokenString, String UploadETC, String opType) {

            mToken = TokenString;
            mEtc = UploadETC;
            mBuildTime = System.currentTimeMillis();
            mOPType = opType;
        }

        private Token(String TokenString, String UploadETC, String opType, String durativeUploadUrl, String finishUploadUrl, String url,
                      String bucket) {
            this(TokenString, UploadETC, opType);
            //上传URL
            this.uploadUrl = url;
            //分片上传URL
            this.durativeUploadUrl = durativeUploadUrl;
            //分片上传 完成Url
            this.finishUploadUrl = finishUploadUrl;
            this.mbucket = bucket;
        }

        /**
         * The constructor parseIQ uses; it adds the reply's type string, which getTokenMap and
         * getType expose.
         */
        private Token(String TokenString, String UploadETC, String opType, String durativeUploadUrl, String finishUploadUrl, String url,
                      String bucket, String type) {
            this(TokenString, UploadETC, opType);
            //上传URL
            this.uploadUrl = url;
            //分片上传URL
            this.durativeUploadUrl = durativeUploadUrl;
            //分片上传 完成Url
            this.finishUploadUrl = finishUploadUrl;
            this.mbucket = bucket;
            this.mType = type;
        }

        /**
         * Compares the token's age with its limit using a strict greater-than. A download token
         * built at 0 ms is still valid at 240000 ms and expired at 240001 ms, and upload tokens
         * allow 840000 ms. An unknown op type is logged and treated as valid no matter its age.
         */
        private boolean isValid() {

            long curTime = System.currentTimeMillis();

            //根据操作类型和建立token的时间差，来判断token是否有效
            if (OPERATION_TYPE_DOWNLOAD.equals(mOPType)) {

                if ((curTime - mBuildTime) > VALID_DOWNLOAD_TIME) {

                    return false;

                } else {

                    return true;
                }
            } else if (OPERATION_TYPE_UPLOAD.equals(mOPType)) {

                if ((curTime - mBuildTime) > VALID_UPLOAD_TIME) {

                    return false;

                } else {

                    return true;
                }
            } else {

                PALog.e(TAG, "httpFrame  isValid  位置的token标示   mOPType：" + mOPType);
            }

            return true;
        }

        /**
         * Accepts only replies whose code is 200; any other code, a missing body (the exception is
         * caught here) or a failed field check returns null. optString yields "" for a missing
         * field, so the emptiness test is what rejects an absent Token or Etc, and the "MY_SERVER"
         * comparison ignores case.
         */
        public static Token parseIQ(JSONObject iq, String mOPType) {


            try {
                int code = iq.optInt("code");

                if (code == 200) {
                    JSONObject body = iq.optJSONObject("body");
                    String Token = body.optString("Token");
                    String Etc = body.optString("Etc");
                    String URL = body.optString("uploadurl");
                    String bucket = body.optString("bucket");
                    //分片上传 uploadUrl
                    String durativeUploadUrl = body.optString("durativeUploadUrl");
                    //分片上传 finishUploadUrl
                    String finishUploadUrl = body.optString("finishUploadUrl");

                    String type = body.optString("type");
                    //非MY_SERVER类型时 Token为null 或者 Etc为null 或者为"" 则无效

                    if (!"MY_SERVER".equalsIgnoreCase(body.optString("type")) && (Token == null || Etc == null || "".equals(Token) || "".equals(Etc))) {
                        PALog.e("PATokenManager", "httpFrame 找不到相应的iq");
                        return null;
                    } else {
                        PALog.i("PATokenManager", "httpFrame token信息  token：" + Token + "   etc:" + Etc);
                        return new Token(Token, Etc, mOPType, durativeUploadUrl, finishUploadUrl, URL, bucket, type);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public String getToken() {
            return mToken;
        }

        /**
         * Builds the field map handed to the HTTP client. parseIQ always sets the URLs, bucket and
         * type, using "" when the reply lacks them, so those entries are present even when empty.
         */
        public HashMap<String, String> getTokenMap(String jid) {
            HashMap<String, String> tokenmap = new HashMap<String, String>();
            tokenmap.put("jid", jid);
            tokenmap.put("Etc", mEtc);
            tokenmap.put("Token", mToken);
            tokenmap.put("finishUploadUrl", finishUploadUrl);
            tokenmap.put("durativeUploadUrl", durativeUploadUrl);
            tokenmap.put("uploadUrl", uploadUrl);
            tokenmap.put("bucket", mbucket);
            tokenmap.put("type", mType);

            return tokenmap;

        }

        public String getEtc() {
            return mEtc;
        }


        public String getType() {
            return mType;
        }
    }

}
