/*
 * Uploads one page of a burst audio recording. uploadDurativeFile copies the page number (changed
 * from zero-based to one-based), the audio data and the upload file name into a request, then
 * starts the inherited token flow. executeAction sends the page through
 * RequestManager.durativeUpload, using the bucket and token from the token map. The server host
 * comes from the token's durativeUploadUrl and is placed first in the backup host list. The
 * listener receives the file key on success and on each error path inside executeAction.
 */
package com.pingan.paimkit.plugins.iobs.manager;

import com.pingan.core.im.client.IMClientConfig;
import com.pingan.core.im.utils.PATokenManager;
import com.pingan.iobs.NetworkResponse;
import com.pingan.iobs.http.Configuration;
import com.pingan.iobs.http.FileRecorder;
import com.pingan.iobs.http.RequestListener;
import com.pingan.iobs.http.RequestManager;
import com.pingan.iobs.http.Zone;
import com.pingan.paimkit.module.chat.bean.message.audio.BurstRecordAudio;
import com.pingan.paimkit.plugins.iobs.IobsDurativeRequest;
import com.pingan.paimkit.plugins.iobs.IobsRequest;
import com.pingan.paimkit.plugins.iobs.IobsResponse;
import com.pingan.paimkit.plugins.iobs.listener.IobsResultListener;

import java.net.URL;
import java.util.HashMap;

public class IobsDurativeUpLoadManager extends IobsBaseManager {
    /**
     * Lazily created singleton, built under the class lock after a second null check.
     */
    private static volatile IobsDurativeUpLoadManager durativeUpLoadManager = null;

    private IobsDurativeUpLoadManager() {
        // Same token parameters as the finish manager, so page uploads and the finish call request
        // tokens alike.
        this.opType = "0";
        this.biztype = "0";
    }

    public static IobsDurativeUpLoadManager getInstace() {
        if (durativeUpLoadManager == null) {
            synchronized (IobsDurativeUpLoadManager.class) {
                if (durativeUpLoadManager == null) {
                    durativeUpLoadManager = new IobsDurativeUpLoadManager();
                }
            }
        }
        return durativeUpLoadManager;
    }

    public void uploadDurativeFile(int recordType, BurstRecordAudio durativeAudio,
            final IobsResultListener resultListener) {
        IobsDurativeRequest request = new IobsDurativeRequest();
        request.setRecordType(recordType);
        // The recording's pages count from zero, but the request counts from one: page 0 is sent
        // as "1".
        request.setPageNo(String.valueOf(durativeAudio.getPageNo() + 1));
        request.setResultData(durativeAudio.getAudioData());
        request.setFileKey(durativeAudio.getUploadFileName());
        // File type 2 is fixed for these audio pages; the inherited getToken sends it as well.
        request.setFileType(String.valueOf(2));
        request(resultListener, request);

    }

    @Override
    protected void executeAction(PATokenManager.Token token, final IobsResultListener resultListener,
            final IobsRequest request0) {
        // request() calls executeAction only with a non-null token, so on that path this check
        // always passes.
        if (token != null) {
            // The cast needs the IobsDurativeRequest that uploadDurativeFile builds. It sits
            // outside the try below.
            final IobsDurativeRequest request = (IobsDurativeRequest) request0;
            HashMap<String, String> tokenMap = token.getTokenMap(IMClientConfig.getInstance().getUsername());
            String bucket = tokenMap.get("bucket");
            try {
                // getConfiguration runs before the upload starts, so a missing or malformed
                // durativeUploadUrl ends in the catch. A missing bucket or Token is passed on as
                // null.
                RequestManager.getInstance().durativeUpload(bucket, request.getFileKey(), null,
                        request.getResultData(), tokenMap.get("Token"), request.getPageNo(), "",
                        getConfiguration(tokenMap), new RequestListener() {

                            @Override
                            public void onSuccess(int status, String response) {
                                resultListener.onSucess(request.getFileKey());
                            }

                            // Progress is not passed on for page uploads.
                            @Override
                            public void onProgress(double total, double current) {

                            }

                            @Override
                            public void onError(String message, NetworkResponse networkResponse) {
                                IobsResponse iobsResponse;
                                // No network response maps to STATE_RESPONSE_NULL; otherwise the
                                // HTTP status code is reported, together with the file key.
                                if(networkResponse == null){
                                    iobsResponse = new IobsResponse(IobsResponse.ERROR_CODE.STATE_RESPONSE_NULL);
                                }else{
                                    iobsResponse = new IobsResponse(networkResponse.statusCode);
                                }
                                resultListener.onError(request.getFileKey(),iobsResponse);
                            }
                        });

            } catch (Exception e) {
                resultListener.onError(request.getFileKey(),new IobsResponse(IobsResponse.ERROR_CODE.STATE_UNKONW_EXPETION));
            }
        }

    }

    @Override
    protected Configuration getConfiguration(HashMap<String, String> tokenHashMap) throws Exception {
        // A missing entry makes new URL throw MalformedURLException, which propagates to the catch
        // in executeAction.
        String fullDomain = tokenHashMap.get("durativeUploadUrl");
        URL url = new URL(fullDomain);
        String host = url.getHost();
        // Overwrites slot 0 of this instance's three-host array on each call, so the zone tries
        // the token's host first and the two fixed hosts after it.
        backupHosts[0] = host;
        Zone zone = new Zone(backupHosts);
        // HTTPS is always used, and the transfer recorder keeps its state in the JVM temp
        // directory.
        Configuration configuration = new Configuration.Builder().zone(zone).useHttps(true)
                .recorder(new FileRecorder(System.getProperty("java.io.tmpdir"))).build();
        return configuration;
    }
}
