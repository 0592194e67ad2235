/*
 * Sends the closing call of a chunked audio upload, giving the file's digest and size.
 * finishUpload packs the record type, total time, file key, digest and size into an
 * IobsAudioFinishRequest and starts the inherited token flow. executeAction then calls
 * RequestManager.finishUpload with the bucket and token from the token map. The server host comes
 * from the token's finishUploadUrl and fills the first backup-host slot. Success reports the file
 * key; errors report the library's message or an empty string.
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
import com.pingan.paimkit.plugins.iobs.IobsAudioFinishRequest;
import com.pingan.paimkit.plugins.iobs.IobsRequest;
import com.pingan.paimkit.plugins.iobs.IobsResponse;
import com.pingan.paimkit.plugins.iobs.listener.IobsResultListener;

import java.net.URL;
import java.util.HashMap;

public class IobsFinishUpLoadManager extends IobsBaseManager {
    /**
     * Lazily created singleton, built under the class lock after a second null check; the field
     * name is shared with the durative manager but it holds this class.
     */
    private static volatile IobsFinishUpLoadManager durativeUpLoadManager = null;

    private IobsFinishUpLoadManager() {
        // Same token parameters as the durative page uploads, so both steps of an audio upload
        // request tokens alike.
        this.opType = "0";
        this.biztype = "0";
    }

    public static IobsFinishUpLoadManager getInstace() {
        if (durativeUpLoadManager == null) {
            synchronized (IobsFinishUpLoadManager.class) {
                if (durativeUpLoadManager == null) {
                    durativeUpLoadManager = new IobsFinishUpLoadManager();
                }
            }
        }
        return durativeUpLoadManager;
    }

    /**
     * fileDigest and fileSize are strings that are passed through to the library unchanged.
     */
    public void finishUpload(int recordType, int fileTotalTime, String fileKey, String fileDigest, String fileSize,
            final IobsResultListener resultListener) {

        IobsAudioFinishRequest request = new IobsAudioFinishRequest();
        request.setRecordType(recordType);
        request.setTotalTime(fileTotalTime);
        // Audio file type 2, matching the page uploads.
        request.setFileType(String.valueOf(2));
        request.setFileKey(fileKey);
        request.setFileDigest(fileDigest);
        request.setFileSize(fileSize);

        request(resultListener, request);

    }

    @Override
    protected void executeAction(PATokenManager.Token token, final IobsResultListener resultListener,
            final IobsRequest request0) {
        // request() calls executeAction only with a non-null token, so on that path this check
        // always passes.
        if (token != null) {
            // The cast needs the IobsAudioFinishRequest that finishUpload builds; it sits outside
            // the try below.
            final IobsAudioFinishRequest request = (IobsAudioFinishRequest) request0;
            HashMap<String, String> tokenMap = token.getTokenMap(IMClientConfig.getInstance().getUsername());
            String bucket = tokenMap.get("bucket");
            try {
                // The file key is passed as both the second and the fourth argument. The bucket
                // and Token come straight from the token map, and getConfiguration is evaluated
                // before the call is made.
                RequestManager.getInstance().finishUpload(bucket, request.getFileKey(), request.getFileDigest(),
                        request.getFileKey(), tokenMap.get("Token"), request.getFileSize(), "",
                        getConfiguration(tokenMap), new RequestListener() {

                            @Override
                            public void onSuccess(int status, String response) {
                                resultListener.onSucess(request.getFileKey());

                            }

                            // Progress is not passed on for the finish call.
                            @Override
                            public void onProgress(double total, double current) {

                            }

                            @Override
                            public void onError(String message, NetworkResponse networkResponse) {
                                IobsResponse iobsResponse;
                                // No network response maps to STATE_RESPONSE_NULL; otherwise the
                                // HTTP status code is used. Unlike the durative manager, the
                                // library's message rather than the file key goes first.
                                if(networkResponse == null){
                                    iobsResponse = new IobsResponse(IobsResponse.ERROR_CODE.STATE_RESPONSE_NULL);
                                }else{
                                    iobsResponse = new IobsResponse(networkResponse.statusCode);
                                }
                                resultListener.onError(message,iobsResponse);
                            }
                        });

            } catch (Exception e) {
                // Also covers a missing or malformed finishUploadUrl thrown from
                // getConfiguration.
                resultListener.onError("",new IobsResponse(IobsResponse.ERROR_CODE.STATE_UNKONW_EXPETION));
            }
        }

    }

    @Override
    protected Configuration getConfiguration(HashMap<String, String> tokenMap) throws Exception {
        // A missing entry makes new URL throw MalformedURLException.
        String fullDomain = tokenMap.get("finishUploadUrl");
        URL url = new URL(fullDomain);
        String host = url.getHost();
        // Overwrites slot 0 of this instance's three-host array on each call, so the zone tries
        // the finishUploadUrl host first and the two fixed hosts after it.
        backupHosts[0] = host;
        Zone zone = new Zone(backupHosts);
        // Like the other managers, this uses HTTPS and keeps recorder state in the JVM temp
        // directory.
        Configuration configuration = new Configuration.Builder().zone(zone).useHttps(true)
                .recorder(new FileRecorder(System.getProperty("java.io.tmpdir"))).build();
        return configuration;
    }
}
