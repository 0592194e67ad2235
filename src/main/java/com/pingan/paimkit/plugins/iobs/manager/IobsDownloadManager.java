/*
 * Downloads a stored file into a local cache directory chosen by file type. downloadFile builds a
 * request and starts the inherited token flow. executeAction then takes the remote path and server
 * host from the token's Token URL, starts the transfer through RequestManager, and records the
 * returned tag against the message id. Progress is passed on only in steps of more than five
 * percent. Exceptions inside executeAction reach onError as STATE_UNKONW_EXPETION.
 */
package com.pingan.paimkit.plugins.iobs.manager;

import android.text.TextUtils;

import com.pingan.core.im.client.IMClientConfig;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.utils.PATokenManager;
import com.pingan.iobs.NetworkResponse;
import com.pingan.iobs.http.Configuration;
import com.pingan.iobs.http.FileRecorder;
import com.pingan.iobs.http.RequestListener;
import com.pingan.iobs.http.RequestManager;
import com.pingan.iobs.http.Zone;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.common.util.FileKitUtil;
import com.pingan.paimkit.module.chat.http.HttpUploadOrDownload;
import com.pingan.paimkit.plugins.iobs.IobsRequest;
import com.pingan.paimkit.plugins.iobs.IobsResponse;
import com.pingan.paimkit.plugins.iobs.listener.IobsResultListener;

import java.io.File;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;

public class IobsDownloadManager extends IobsBaseManager {
    /**
     * Lazily created singleton. The volatile field and the re-check inside the synchronized block
     * mean that only one instance is built, even when threads race.
     */
    private static volatile IobsDownloadManager downloadManager = null;

    public static IobsDownloadManager getInstace() {
        if (downloadManager == null) {
            synchronized (IobsDownloadManager.class) {
                if (downloadManager == null) {
                    downloadManager = new IobsDownloadManager();
                }
            }
        }
        return downloadManager;
    }

    private IobsDownloadManager() {
        // These values are what the inherited getToken sends when it asks for a download token.
        this.opType = "1";
        this.biztype = "";
    }

    /**
     * fileType must parse as an integer, because getFilePath parses it. msgPacketId is used only
     * to record the request tag.
     */
    public void downloadFile(String downloadKey, String fileType, final IobsResultListener resultListener,
            String msgPacketId) {
        IobsRequest request = new IobsRequest();
        request.setFileKey(downloadKey);
        request.setFileType(fileType);
        request.setMsgId(msgPacketId);
        request(resultListener, request);
    }

    @Override
    protected Configuration getConfiguration(HashMap<String, String> tokenMap) throws Exception {
        String key = tokenMap.get("Token");
        if (!key.startsWith("http")) {
            key = "http://" + key;
        }
        String fullDomain = URLDecoder.decode(key);
        URL url = new URL(fullDomain);
        String downloadUrl = url.getHost();
        String[] domains = new String[] {downloadUrl};
        Zone zone = new Zone(domains);
        Configuration configuration = new Configuration.Builder().zone(zone).// 设置 Zone
                useHttps(true).recorder(new FileRecorder(System.getProperty("java.io.tmpdir"))).build();
        return configuration;
    }

    @Override
    protected void executeAction(final PATokenManager.Token token, final IobsResultListener resultListener,
            final IobsRequest request) {
        try {
            // A missing Token entry makes startsWith throw, which ends in the catch below.
            HashMap<String, String> tokenMap = token.getTokenMap(IMClientConfig.getInstance().getUsername());
            String key = tokenMap.get("Token");
            if (!key.startsWith("http")) {
                key = "http://" + key;
            }
            String fullDomain = URLDecoder.decode(key);
            // Resolved before the transfer, so the success callback reports the same
            // filePath/fileKey location that the download writes to.
            final String filePath = getFilePath(request.getFileType());
            if (!TextUtils.isEmpty(fullDomain)) {
                // Only the text after the first "/download/" is used as the remote path. If the
                // URL has no such segment, nothing is started and the listener gets no callback.
                String[] downloadArr = fullDomain.split("/download/");
                if (downloadArr.length > 1) {
                    String partFile = downloadArr[1];
                    if (!TextUtils.isEmpty(partFile)) {
                        // coverid is appended with the right separator: a/b.amr?x=1 becomes
                        // a/b.amr?x=1&coverid=, while a/b.amr becomes a/b.amr?coverid=.
                        if (partFile.contains("?")) {
                            partFile += "&coverid=";
                        } else {
                            partFile += "?coverid=";
                        }
                    }
                    // getConfiguration parses the same Token entry again to pick the host. The
                    // file is written as fileKey under filePath, and the returned tag identifies
                    // this transfer.
                    String requestTag = RequestManager.getInstance().downloadFile(partFile, filePath,
                            File.separator + request.getFileKey(), getConfiguration(tokenMap), new RequestListener() {
                                // Last percentage passed to the listener, starting at 0. Each
                                // download has its own anonymous listener, so each one is
                                // throttled separately.
                                private int temprogress;

                                @Override
                                public void onSuccess(int status, String response) {
                                    PALog.i("IobsDownloadManager", "   下载完成   " + request.getFileKey() + "  下载路径   "
                                            + filePath);

                                    resultListener.onSucess(filePath + File.separator + request.getFileKey());
                                }

                                @Override
                                public void onProgress(double total, double current) {
                                    // The percentage is truncated to an int and reported only when
                                    // it is more than 5 above the last reported value: updates at
                                    // 4, 6, 11 and 12 send only 6 and 12. A total of 0 gives NaN
                                    // or infinity, which the cast turns into 0 or
                                    // Integer.MAX_VALUE.
                                    int progress = (int) (100 * (current / total));
                                    if (progress - temprogress > 5) {
                                        temprogress = progress;
                                        resultListener.onProgress(progress);
                                    }

                                }

                                @Override
                                public void onError(String message, NetworkResponse networkResponse) {
                                    IobsResponse iobsResponse;
                                    // A failure without a network response becomes
                                    // STATE_RESPONSE_NULL; otherwise the HTTP status code is
                                    // passed on. The first argument is the library's message, not
                                    // the file key.
                                    if(networkResponse == null){
                                        iobsResponse = new IobsResponse(IobsResponse.ERROR_CODE.STATE_RESPONSE_NULL);
                                    }else{
                                        iobsResponse = new IobsResponse(networkResponse.statusCode);
                                    }
                                    PALog.i("IobsDownloadManager", "   下载失败   " + request.getFileKey());
                                    resultListener.onError(message, iobsResponse);
                                    
                                }

                            });
                    // Stored against the message id given to downloadFile, which may be null, as
                    // it is in down().
                    HttpUploadOrDownload.addRequestTag(request.getMsgId(), requestTag);
                }
            }
        } catch (Exception e) {
            // This covers a null or unparsable token value, a malformed URL and a non-numeric file
            // type. An empty string takes the file key's place here.
            resultListener.onError("", new IobsResponse(IobsResponse.ERROR_CODE.STATE_UNKONW_EXPETION));
        }
    }

    /**
     * 根据文件类型获取文件路径
     * 
     * @param filetype
     * @return
     */
    private String getFilePath(String filetype) {
        String FILE_ROOT_PATH = FileKitUtil.RESOURCE_USER_RECORD_CACHE_PATH;
        // parseInt throws NumberFormatException for a non-numeric type, and executeAction turns
        // that into an unknown-error callback. The record cache path stays as the default for
        // types such as "2" or "-3".
        int type = Integer.parseInt(filetype);
        // 3: 视频, 1: 图片, 其余按录音处理
        if (3 == type) {
            FILE_ROOT_PATH = FileKitUtil.RESOURCE_USER_VIDEO_CACHE_PATH;
        } else if (1 == type) {
            FILE_ROOT_PATH = FileKitUtil.RESOURCE_USER_IMAGE_CACHE_PATH;
        }
        // If the chosen path is empty or the static FileKitUtil.ROOT_PATH is unset, ROOT_PATH is
        // recomputed from the app context. The download then goes to <root>/<username>/temp, and
        // its directories are created. The new ROOT_PATH value is seen by any other code that
        // reads that field.
        if (TextUtils.isEmpty(FILE_ROOT_PATH) || FileKitUtil.ROOT_PATH == null) {
            FileKitUtil.ROOT_PATH = FileKitUtil.getAppStorageDir(PMDataManager.getInstance().getContext());
            FILE_ROOT_PATH = FileKitUtil.ROOT_PATH + File.separator + PMDataManager.getInstance().getUsername()
                    + File.separator + "temp";
            File file = new File(FILE_ROOT_PATH);
            file.mkdirs();
        }
        return FILE_ROOT_PATH;
    }

    /**
     * 下载测试
     */
    public void down() {
        String key = "pa_10000000000000000_A675D841-8C16-4BF6-B6B3-6BEAB9B085A9_mo_.zip";
        // File type "-3" is neither 3 nor 1, so this download lands in the record cache. Results
        // are only logged, and the null message id is what gets registered with the tag.
        downloadFile(key, "-3", new IobsResultListener() {

            @Override
            public void onSucess(String path) {
                PALog.i("aa----", "下载地址：" + path);

            }

            @Override
            public void onProgress(double percent) {
                PALog.i("aa----", "percent：" + percent);

            }

            @Override
            public void onError(String fileKey, IobsResponse iobsResponse) {
                PALog.i("aa----", "errorMsg：" + fileKey);

            }
        }, null);

    }

}
