/*
 * Runs a paging loop on a pool thread. fetchNetworkMessage claims the shared fetching flag,
 * fetchPages requests each page with the previous page's receipt random, and parse turns each HTTP
 * response into a MessageReult or null. The listener is told before and after the fetch, may swap
 * each response and may claim each page's packets. The flag is cleared before the stop callback.
 */
package com.pingan.core.im.syncdata;

import com.pingan.core.im.client.IMClientConfig;
import com.pingan.core.im.client.app.PAIMApi;
import com.pingan.core.im.client.http.IMHttpManager;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.action.HttpActionResponse;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.packets.model.PAPacket;
import com.pingan.core.im.parser.PAPacketParserUtils;
import com.pingan.core.im.syncdata.message.IMDataProcessBase;
import com.pingan.core.im.syncdata.message.IMMessageDataListener;
import com.pingan.core.im.syncdata.message.MessageReult;
import com.pingan.core.im.utils.ThreadPools;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Fetches the offline messages over HTTP (IMHttpManager's unread pages), one page after the
 * other, each acknowledging the one before, and hands them to PAIMApi.processOfflinePacket
 * unless the listener takes care of them. One fetch runs at a time, on a pool thread.
 */
public class IMMessageDataProcess extends IMDataProcessBase {

    private static final String TAG = IMMessageDataProcess.class.getSimpleName();

    /**
     * True while a fetch runs; it is the only guard against overlapping fetches of this instance.
     */
    private final AtomicBoolean fetching = new AtomicBoolean();

    public static class Factory {
        /**
         * The one offline instance, so every caller of createOffline shares its listener and its
         * fetching flag.
         */
        private static final IMMessageDataProcess OFFLINE = new IMMessageDataProcess();

        public static IMMessageDataProcess createOffline() {
            return OFFLINE;
        }
    }

    @Override
    public void fetchNetworkMessage() {
        // A call made while a fetch is running returns at once; it is neither queued nor repeated
        // later.
        if (!fetching.compareAndSet(false, true)) {
            return;
        }
        ThreadPools.execute(new Runnable() {
            @Override
            public void run() {
                // Read once, so a listener set in the middle of a fetch never gets only some of
                // the callbacks.
                IMMessageDataListener listener = mMessageDataListener;
                try {
                    if (listener != null) {
                        listener.onStartFetchMessage(IMMessageDataProcess.this);
                    }
                    fetchPages(listener);
                } catch (Exception e) {
                    PALog.e(TAG, "fetchNetworkMessage: " + PALog.getExceptionAllinformation(e));
                } finally {
                    // Cleared in finally so a failed fetch does not block later ones. It is
                    // cleared before onStopFetchMessage so the listener may start a new fetch from
                    // there.
                    fetching.set(false);
                    if (listener != null) {
                        listener.onStopFetchMessage(IMMessageDataProcess.this);
                    }
                }
            }
        });
    }

    private void fetchPages(IMMessageDataListener listener) throws Exception {
        IMHttpManager manager = new IMHttpManager(IMClientConfig.getInstance().getHttpData());
        // The first request carries "1" and each later one carries the previous page's random.
        // Example: "1" returns random r1 with hasNext set, so the next request sends r1; that page
        // returns r2 without hasNext, so r2 is sent through receiptMsgRandomUrl and the loop ends.
        String random = "1";
        while (true) {
            HttpResponse response = manager.getUnreadMessagesUrl(random);
            if (listener != null) {
                HttpResponse replaced = listener.onHttpFetchMessage(this, response);
                if (replaced != null) {
                    response = replaced;
                }
            }
            MessageReult page = parse(response);
            // A response with no usable page ends the loop without any receipt call.
            if (page == null) {
                return;
            }
            // The page's random is still passed on to the next request whether or not the listener
            // took the packets.
            if (listener == null || !listener.onHandleFetchMessage(this, page)) {
                for (PAPacket packet : page.getPackets()) {
                    PAIMApi.getInstance().processOfflinePacket(packet);
                }
            }
            random = page.getReceiptRandom();
            // A missing or empty random stops the loop even when hasNext is set.
            if (random == null || random.isEmpty()) {
                return;
            }
            if (!page.hasNext()) {
                manager.receiptMsgRandomUrl(random, null);
                return;
            }
        }
    }

    /** The page in the response, or null when the server gave none. */
    private static MessageReult parse(HttpResponse response) throws Exception {
        if (!(response instanceof HttpActionResponse) || response.getStateCode() != 200) {
            return null;
        }
        JSONObject json = ((HttpActionResponse) response).getResponseJSONObject();
        if (json == null || !"200".equals(json.optString("code"))) {
            return null;
        }
        JSONObject body = json.optJSONObject("body");
        JSONObject unread = body == null ? null : body.optJSONObject("unreadMsgs");
        JSONArray list = unread == null ? null : unread.optJSONArray("msgList");
        List<PAPacket> packets = new ArrayList<>();
        // One message that fails to parse throws out of the whole fetch, so later pages are not
        // requested.
        for (int i = 0; list != null && i < list.length(); i++) {
            packets.add(PAPacketParserUtils.parserXmlToPAPacket(list.getString(i)));
        }
        return new MessageReult(packets, body != null && body.optBoolean("hasNext"),
                unread == null ? null : unread.optString("receiptmsgRandom", null));
    }
}
