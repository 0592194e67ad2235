package com.pingan.paimkit.plugins.syncdata;

/**
 * Receives each sync request's results.
 */
public interface IMDataSyncListener {

    /**
     * @param type        the sync that answered
     * @param ret         the response text (a page of data, or "ok"/"error" at the end)
     * @param code        0 nothing to fetch, 1 a page of data, 2 the sync ended
     * @param needRefrash for a page, whether it is the last; at the end, whether the sync succeeded
     * @return true when the data was taken, so the next page may be fetched
     */
    boolean onIMDataSyncResult(IMDataSyncType type, String ret, int code, boolean needRefrash);
}
