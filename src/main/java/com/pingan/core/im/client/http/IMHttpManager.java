package com.pingan.core.im.client.http;

import com.pingan.core.im.PAConfig;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.IMHostManager;
import com.pingan.core.im.http.listener.HttpSimpleListener;
import com.pingan.core.im.packets.model.PAPacket;

import java.util.HashMap;

/**
 * The IM's HTTP channel on the user host: sending a message stanza while the socket is down, and
 * paging out the unread (offline) messages, each page acknowledged by its receipt random. The
 * paths are the settings im_message_send, im_message_unread and im_message_receipt. Replies come
 * as text (result type 100) for IMHttpClient.
 */
public class IMHttpManager {

    private final HttpData httpData;

    public IMHttpManager(HttpData httpData) {
        this.httpData = httpData;
    }

    private static String url(String key) {
        return IMHostManager.getInstance().getUserHost() + PAConfig.getConfig(key);
    }

    private static HashMap<String, Object> headers() {
        HashMap<String, Object> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        return headers;
    }

    private HttpJSONObject messageBody(PAPacket packet) {
        HttpJSONObject body = new HttpJSONObject();
        body.put("username", httpData.getUsername());
        body.put("message", packet.toString());
        return body;
    }

    private HttpJSONObject randomBody(String random) {
        HttpJSONObject body = new HttpJSONObject();
        body.put("username", httpData.getUsername());
        body.put("random", random);
        return body;
    }

    public HttpResponse sendMessage(PAPacket packet) {
        return HttpBasicMethod.Factory.create().sendSyncHttpRequest("POST", url("im_message_send"), headers(), 100, 100,
                messageBody(packet));
    }

    /** Sends the stanza; the listener gets the response with the packet as the request's data. */
    public void sendMessageExt(PAPacket packet, HttpSimpleListener listener) {
        HttpBasicMethod.Factory.create().sendAsyncHttpRequest("POST", url("im_message_send"), headers(), listener, 100, 100,
                messageBody(packet), null, packet);
    }

    /** The next page of unread messages; random acknowledges the page before. */
    public HttpResponse getUnreadMessagesUrl(String random) {
        return HttpBasicMethod.Factory.create().sendSyncHttpRequest("POST", url("im_message_unread"), headers(), 100, 100,
                randomBody(random));
    }

    public void getUnreadMessagesUrl(String random, HttpSimpleListener listener) {
        HttpBasicMethod.Factory.create().sendAsyncHttpRequest("POST", url("im_message_unread"), headers(), listener, 100, 100,
                randomBody(random), null, "UnreadMessages");
    }

    /** Acknowledges the last page of unread messages. */
    public void receiptMsgRandomUrl(String random, HttpSimpleListener listener) {
        HttpBasicMethod.Factory.create().sendAsyncHttpRequest("POST", url("im_message_receipt"), headers(), listener, 100, 100,
                randomBody(random), null, "receiptMessage");
    }
}
