/*
 * Shared flow for IOBS transfers. request fetches a token on an AsyncTask background thread using
 * the subclass's opType and biztype. Back on the main thread it either hands the token to
 * executeAction or reports STATE_TOKEN_NULL together with the request's file key. Subclasses set
 * opType and biztype in their constructors and supply getConfiguration, which turns the token map
 * into a host zone.
 */
package com.pingan.paimkit.plugins.iobs.manager;

import android.os.AsyncTask;

import com.pingan.core.im.log.PALog;
import com.pingan.core.im.utils.PATokenManager;
import com.pingan.iobs.http.Configuration;
import com.pingan.paimkit.plugins.iobs.IobsRequest;
import com.pingan.paimkit.plugins.iobs.IobsResponse;
import com.pingan.paimkit.plugins.iobs.listener.IobsResultListener;

import java.util.HashMap;

public abstract class IobsBaseManager {

    protected String biztype;
    protected String opType;
    /**
     * The upload managers overwrite entry 0 with the host taken from the token map, so their zone
     * lists that host first and the other two after it; each singleton has its own array.
     */
    protected String[] backupHosts = new String[] {"backup1.storage.example", "backup2.storage.example",
            "backup3.storage.example"};

    protected void request(final IobsResultListener resultListener, final IobsRequest request) {
        new AsyncTask<Void, Void, PATokenManager.Token>() {
            @Override
            protected PATokenManager.Token doInBackground(Void... params) {
                // Only the token lookup runs off the main thread; it reads opType and biztype,
                // which are fixed by the subclass constructor.
                return getToken(request);
            }
            
            @Override
            protected void onPostExecute(PATokenManager.Token result) {
                // onPostExecute runs on the main thread, so both executeAction and the token-null
                // error callback start there.
                if (result != null) {
                    executeAction(result, resultListener, request);
                } else {
                    PALog.i("IobsBaseManager", "request，token为空");
                    resultListener.onError(request.getFileKey(), new IobsResponse(
                            IobsResponse.ERROR_CODE.STATE_TOKEN_NULL));
                }
            }
        }.execute();
    }

    protected PATokenManager.Token getToken(IobsRequest request) {
        PATokenManager.Token token = PATokenManager.getInstance().getTokenByIQ(opType, true,
                request.getFileType(), biztype, request.getFileKey(), null);
        return token;
    }

    protected abstract Configuration getConfiguration(HashMap<String, String> tokenHashMap) throws Exception;

    protected abstract void executeAction(PATokenManager.Token token, IobsResultListener resultListener,
            IobsRequest request);
}
