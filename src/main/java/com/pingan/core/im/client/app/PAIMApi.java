/*
 * Singleton facade over the instant-messaging client: it wires a shared event hub to a sender and
 * a receiver, forwards connection and login calls to the remote service request object, and sends
 * packets with status reporting. init must run first, because it creates mIMClientEvent,
 * mIMClientSender and mIMClientReceiver, which the listener, send and process methods then use,
 * and it registers this object as a connection listener. The synchronous sendPacket registers a
 * reply collector on the event hub, sends, and blocks for a reply; if tcp gives no reply, it
 * resends once over http. Login credentials go into IMClientConfig, and the server time offset
 * goes into shared preferences. The inner IMClientSenderMsg alternates tcp and http sends until it
 * gets a final reply or reaches a three-minute limit.
 */
package com.pingan.core.im.client.app;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.pingan.core.im.AppGlobal;
import com.pingan.core.im.client.IMClientConfig;
import com.pingan.core.im.client.app.client.IMClientEvent;
import com.pingan.core.im.client.app.client.IMClientReceiver;
import com.pingan.core.im.client.app.client.IMClientSender;
import com.pingan.core.im.client.app.constant.PAIMStateConstant;
import com.pingan.core.im.client.app.packets.PacketCollector;
import com.pingan.core.im.client.app.packets.PacketFilter;
import com.pingan.core.im.client.app.packets.PacketListener;
import com.pingan.core.im.client.app.packets.filter.PacketIDFilter;
import com.pingan.core.im.client.db.IMClientDBController;
import com.pingan.core.im.client.http.IMHttpTokenManager;
import com.pingan.core.im.http.HttpConnector;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.packets.filter.PacketNetworkFilter;
import com.pingan.core.im.packets.model.IMConnectState;
import com.pingan.core.im.packets.model.PAPacket;
import com.pingan.core.im.packets.model.StatusPacket;
import com.pingan.core.im.packets.model.XmlItem;
import com.pingan.core.im.parser.JidManipulator;
import com.pingan.core.im.server.IMRemoteServiceRequest;
import com.pingan.core.im.server.socket.IMClientMessagePush;
import com.pingan.core.im.server.socket.IMHttpFilter;
import com.pingan.core.im.syncdata.IMMessageDataProcess;
import com.pingan.core.im.utils.DeviceUtil;
import com.pingan.core.im.utils.NetworkTool;
import com.pingan.core.im.utils.SharedPreferencesUtil;
import com.pingan.core.im.utils.ThreadPools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as its own connection-state listener, so state changes reach onIMServiceStateChange
 * and onIMConnectState once init has registered it.
 */
public class PAIMApi implements IMConnectStateListener {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    private static volatile PAIMApi instance;
    private String mDeviceId;
    private IMClientEvent mIMClientEvent;
    private IMClientSender mIMClientSender;
    private IMClientSenderMsg mIMClientSenderMsg;
    private IMClientReceiver mIMClientReceiver;
    private Context applicationContext;
    /**
     * Holds the ID of the last packet whose outcome mark was logged by sendPacket.
     */
    private String packetID = null;
    /**
     * Reply wait for sendPacket in milliseconds; 50000 means a tcp timeout followed by the http
     * retry can block for about 100 seconds.
     */
    private int mPacketReplyTimeout = 50000; // 单位毫秒

    /**
     * Process-wide flag, read and written only through the static accessors below.
     */
    private static boolean IS_CATCH_PROCESS_PACKET_EXCEPTION = true;
    private static final String TAG = PAIMApi.class.getSimpleName();

    /**
     * Only constructs the object; callers must still call init before using any send, listener or
     * login method.
     */
    public static PAIMApi getInstance() {
        if (instance == null) {
            synchronized (PAIMApi.class) {
                if (instance == null) {
                    instance = new PAIMApi();
                }
            }
        }
        return instance;
    }

    /**
     * Must be called once before the other instance methods, because it creates the event hub, the
     * sender and the receiver that they dereference.
     */
    public void init(Context applicationContext) {
        // The remote service and the HTTP filter are set up before the event objects exist, so
        // HTTP traffic goes through IMHttpFilter from the start.
        IMRemoteServiceRequest.getInstance().init(applicationContext);
        HttpConnector.setHttpFilterListener(new IMHttpFilter());
        this.applicationContext = applicationContext;
        mIMClientEvent = new IMClientEvent();
        mIMClientSender = new IMClientSender(mIMClientEvent);
        mIMClientReceiver = new IMClientReceiver(mIMClientEvent);
        // Device ID lookup and cookie reset run on a pool thread, so IMClientConfig may not have a
        // device ID yet when init returns.
        ThreadPools.execute(new Runnable() {

            @Override
            public void run() {
                AppGlobal.getInstance().resetHttpCookie();
                // A device ID already held in mDeviceId is kept; it is only looked up when the
                // field is null or empty.
                if (TextUtils.isEmpty(mDeviceId)) {
                    mDeviceId = DeviceUtil.getDeviceId(applicationContext);
                }
                IMClientConfig.getInstance().setDeviceId(mDeviceId);
                IMClientMessagePush.getInstance().addDbEventListener();
            }
        });
        // Registering here is what lets login-state changes reach this object's own callbacks.
        addIMServiceListener(this);
    }

    public void requestConnection() {
        IMRemoteServiceRequest.getInstance().requestConnection();
    }

    public void requestDisconnect() {
        IMRemoteServiceRequest.getInstance().requestDisconnect();
    }

    /**
     * Delegates to the event hub; calling this before init throws NullPointerException because
     * mIMClientEvent is still null.
     */
    public void addPacketListener(PacketListener packetListener,
                                  PacketFilter packetFilter) {
        mIMClientEvent.addPacketListener(packetListener, packetFilter);
    }

    public void addIMServiceListener(PAIMStateListener connectionListener) {
        mIMClientEvent.addConnectionListener(connectionListener);
    }

    public void removeIMServiceListener(PAIMStateListener connectionListener) {
        mIMClientEvent.removeConnectionListener(connectionListener);
    }

    /**
     * Fire-and-forget send: it reports a send_asyn status event with the packet ID, then hands the
     * packet to the sender without waiting for a reply.
     */
    public void sendPacketAsyn(PAPacket packet) {
        StatusPacket statusPacket = StatusPacket
                .createStatusPacket(StatusPacket.Send.class);
        statusPacket.setStatusValue("event", "send_asyn");
        statusPacket.setStatusValue("packet_id", packet.getPacketID());
        processStatusPacket(statusPacket);
        mIMClientSender.sendPacket(packet);
    }

    /**
     * Summarises a send outcome. A null reply is a failure with no code. A reply of type error is
     * a failure carrying the error child's code attribute, or null if there is no error child. Any
     * other reply is a success that carries the createCST property. For a destination on one
     * specific server domain, toJid is rebuilt from the body's clientImNo value; for example, to
     * "a@D" with clientImNo "123" becomes "123@D".
     */
    private EventMsgStatus postPacketStatus(PAPacket sendPacket, PAPacket rePacket) {
        String toJid = sendPacket.getAttribute("to");
        String msgID = sendPacket.getPacketID();
        JidManipulator jidMan = JidManipulator.Factory.create();
        String domain = jidMan.getServerName(toJid);
        String msgType = sendPacket
                .getProperty("msgType");
        String msgCType = sendPacket
                .getProperty("contentType");
        if (!TextUtils.isEmpty(domain)) {
            if ("support-desk.example".equalsIgnoreCase(domain)) {
                String uid = sendPacket.getValue("body", "clientImNo");
                toJid = uid + "@" + domain;
            }
        }
        EventMsgStatus eventMsgStatus = new EventMsgStatus(toJid, msgID)
                .buildMsgType(msgType).buildMsgContextType(msgCType);
        if (rePacket != null) {
            String rType = rePacket.getAttribute("type");
            if ("error".equals(rType)) {
                XmlItem error = rePacket.getChild("error");
                String code = null;
                if (error != null) {
                    code = error.getAttribute("code");
                }
                eventMsgStatus.buildFailure(code);
            } else {
                eventMsgStatus.buildSuccess().buildCST(
                        rePacket.getProperty("createCST"));
            }
        } else {
            eventMsgStatus.buildFailure();
        }
        return eventMsgStatus;
    }

    /**
     * Same as the two-argument form with a null filter, so the reply is matched by packet ID.
     */
    public PAPacket sendPacket(PAPacket packet) {
        return this.sendPacket(packet, null);
    }

    /**
     * Blocking send that returns the reply packet, or null if none arrives. A tcp send that gets
     * no reply is resent once over http, and each stage is reported as a StatusPacket through
     * processStatusPacket.
     */
    public PAPacket sendPacket(PAPacket packet, PacketFilter filter) {
        if (packet == null) {
            return null;
        }
        long startTime = System.currentTimeMillis();
        StatusPacket statusPacket = StatusPacket
                .createStatusPacket(StatusPacket.Send.class);
        statusPacket.setStatusValue("packet_id", packet.getPacketID());
        statusPacket.setStatusValue("event", "start");
        processStatusPacket(statusPacket);
        PacketCollector collector;
        PAPacket rePacket;
        // Without a caller filter, only packets that carry the same packet ID count as the reply.
        if (filter == null) {
            filter = new PacketIDFilter(packet.getPacketID());
        }
        // The collector is registered before the send, so a reply that arrives immediately is not
        // missed.
        collector = mIMClientEvent.createPacketCollector(filter);
        mIMClientSender.sendPacket(packet);
        // Blocks for up to mPacketReplyTimeout milliseconds; null means no matching packet arrived
        // in time.
        rePacket = collector.nextResult(mPacketReplyTimeout);
        // Cancelling unregisters the collector from the event hub, so it stops gathering packets
        // after this call.
        collector.cancel();

        long endTime = System.currentTimeMillis();
        // Elapsed time for this attempt; for example, a start at 1000 and an end at 1350 record
        // "350".
        statusPacket.setStatusValue("send_time", (endTime - startTime) + "");

        if (rePacket == null) {
            statusPacket.setStatusValue("result", "fail");
            // A packet already marked for the http channel is not retried; the failure is reported
            // as the end event.
            if ("http".equals(packet.getAttribute("channel"))) {
                statusPacket.setStatusValue("event", "end");
                statusPacket.setStatusValue("channel", "http");
                processStatusPacket(statusPacket);
                PALog.i("DATACOLLECT", "mark:2");
            } else {
                statusPacket.setStatusValue("event", "tcp_send_fail");
                statusPacket.setStatusValue("channel", "tcp");
                processStatusPacket(statusPacket);
                PALog.i("DATACOLLECT", "mark:3");
                // tcp 未收到回复时改用 http 重发一次
                packet.addAttribute("channel", "http");
                rePacket = sendPacket(packet, filter);
            }
        } else {
            // The channel recorded is the one on the reply, not the one the packet was sent on.
            if ("http".equals(rePacket.getAttribute("channel"))) {
                statusPacket.setStatusValue("channel", "http");
                PALog.i("DATACOLLECT", "mark:4");
            } else {
                statusPacket.setStatusValue("channel", "tcp");
                PALog.i("DATACOLLECT", "mark:5");
            }
            if ("error".equals(rePacket.getAttribute("type"))) {
                statusPacket.setStatusValue("result", "fail");
                PALog.i("DATACOLLECT", "mark:6");
            } else {
                statusPacket.setStatusValue("result", "ok");
                PALog.i("DATACOLLECT", "mark:7");
            }
            processStatusPacket(statusPacket);
            // The summary is only logged here; the caller gets the raw reply packet.
            EventMsgStatus eventMsgStatus = postPacketStatus(packet, rePacket);
            PALog.d(TAG, "osStatus :" + eventMsgStatus);
            // Mark 22 is logged for success, 23 for an error with a code and 24 for an error
            // without one. Each is logged only when packetID differs (by reference) from this
            // packet's ID, and packetID is then updated.
            if (!eventMsgStatus.isOK) {
                if (TextUtils.isEmpty(eventMsgStatus.errorCode)) {
                    if (packetID != packet.getPacketID()) {
                        PALog.i("DATACOLLECT", "mark:24");
                        packetID = packet.getPacketID();
                    }
                } else {
                    if (packetID != packet.getPacketID()) {
                        PALog.i("DATACOLLECT", "mark:23");
                        packetID = packet.getPacketID();
                    }
                }
            } else {
                if (packetID != packet.getPacketID()) {
                    PALog.i("DATACOLLECT", "mark:22");
                    packetID = packet.getPacketID();
                }
            }
        }
        // May be the reply from the http retry rather than from the first attempt.
        return rePacket;
    }

    /**
     * A null packet is ignored; anything else goes to the receiver, which needs init to have run.
     */
    public void processPacket(PAPacket packet) {
        if (packet != null) {
            mIMClientReceiver.processPacket(packet);
        }
    }

    /**
     * A null packet is ignored; otherwise the status packet is logged and published through the
     * event hub to its listeners.
     */
    public void processStatusPacket(StatusPacket packet) {
        if (packet != null) {
            PALog.i(TAG, "processStatusPacket packet:" + packet.getPacketID());
            mIMClientEvent.processStatusPacket(packet);
        }
    }

    /**
     * Checks the event hub for null, so a state that arrives before init is dropped rather than
     * throwing.
     */
    public void processIMConnectState(IMConnectState packet) {
        if (mIMClientEvent != null) {
            mIMClientEvent.processIMConnectState(packet);
        }
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public static boolean isIS_CATCH_PROCESS_PACKET_EXCEPTION() {
        return IS_CATCH_PROCESS_PACKET_EXCEPTION;
    }

    public static void setIS_CATCH_PROCESS_PACKET_EXCEPTION(
            boolean IS_CATCH_PROCESS_PACKET_EXCEPTION) {
        PAIMApi.IS_CATCH_PROCESS_PACKET_EXCEPTION = IS_CATCH_PROCESS_PACKET_EXCEPTION;
    }

    /**
     * 是否已经鉴权校验状态,返回true则表示accesstoken不为空
     */
    public boolean hasAccessToken() {
        // Both null and empty tokens count as not authenticated, which is how removeAccessToken's
        // empty strings log the user out.
        return !TextUtils.isEmpty(IMClientConfig.getInstance().getAccesstoken());
    }

    /**
     * 移除所有的相关信息,重置
     */
    public void removeAccessToken() {
        // Clears credentials by setting empty strings; random and the device ID are left as they
        // are.
        IMClientConfig.getInstance().setAccesstoken("");
        IMClientConfig.getInstance().setLoginsession("");
        IMClientConfig.getInstance().setEncryptkey("");
        IMClientConfig.getInstance().setUsername("");
        IMClientConfig.getInstance().setTicket("");
    }

    /**
     * 返回登陆成功
     *
     * @param systs        毫秒，服务器的时间戳，用于和本地时间做偏移量时间。
     */
    public void loginSuccess(@NonNull String accesstoken, String loginsession,
                             @NonNull String encryptkey, @NonNull String username, String random,
                             boolean isPull, String ticket, long systs) {
        PALog.i(
                "AppClient",
                "通知service已经登录成功    loginSuccess " + username
                        + "  isPull : " + isPull);
        // Credentials are stored before the service is notified, so requestLoginSuccess runs with
        // the new values already in IMClientConfig.
        IMClientConfig.getInstance().setUsername(username);
        IMClientConfig.getInstance().setAccesstoken(accesstoken);
        IMClientConfig.getInstance().setLoginsession(loginsession);
        IMClientConfig.getInstance().setEncryptkey(encryptkey);
        IMClientConfig.getInstance().setTicket(ticket);
        IMClientConfig.getInstance().setRandom(random);
        // Records the server time and the server-minus-local offset; this needs init, because it
        // uses applicationContext.
        saveServerTimeAndDiff(systs);
        AppGlobal.getInstance().resetHttpCookie();
        requestLoginSuccess();
        // An offline message fetch runs only when the caller asks for one.
        if (isPull) {
            IMMessageDataProcess.Factory.createOffline()
                    .fetchNetworkMessage();
        }
    }

    /**
     * 用户成功登录后，可以请求该接口。
     */
    public void requestLoginSuccess() {
        IMRemoteServiceRequest.getInstance().requestLoginSuccess();
    }

    /**
     * 使用accesstoken重新登录
     */
    public void requestAccessLogin() {
        IMRemoteServiceRequest.getInstance().requestLoginAccesstoken();
    }

    /**
     * Acts on raw numeric state types. Type 1 with code 14 delivers pending pushed packets to the
     * client, type 12 resets the HTTP cookie, and type 18 starts an offline message fetch. Every
     * other type is only logged.
     */
    @Override
    public void onIMServiceStateChange(int type, int code) {
        PALog.v("AppClient", "前台监听到连接状态改变		onIMServiceStateChange type="
                + PAIMStateConstant.getMessage(type) + " code="
                + PAIMStateListener.StateCode.getMessage(code));
        switch (type) {
            case 1:
                if (14 == code) {
                    IMClientMessagePush.getInstance().deliverPacketToClient();
                }
                break;
            case 12:
                AppGlobal.getInstance().resetHttpCookie();
                break;
            case 18:
                IMMessageDataProcess.Factory.createOffline()
                        .fetchNetworkMessage();
                break;
            default:
                break;
        }
    }

    /**
     * Offline packets are not dispatched to listeners; they are saved through the packet DAO with
     * the flag true, and a null packet is skipped.
     */
    public void processOfflinePacket(PAPacket packet) {
        if (packet != null) {
            PALog.i(TAG, "processOfflinePacket packet:" + packet);
            IMClientDBController.getInstance().getIMClientPacketDao()
                    .savePacket(packet, true);
        }
    }

    /**
     * 打开服务
     */
    public void startService() {
        IMRemoteServiceRequest.getInstance().startService();
    }

    public void stopService() {
        IMRemoteServiceRequest.getInstance().stopService();
    }

    /**
     * Each state is first handed to the token manager. Only type 12 is handled further: its
     * message is parsed as JSON, and a code of 200 updates the server time and may start an
     * offline fetch.
     */
    @Override
    public void onIMConnectState(final IMConnectState imconnectState) {
        PALog.v(
                "AppClient",
                "onIMServiceStateChange type="
                        + PAIMStateConstant.getMessage(imconnectState.getType())
                        + " data=" + imconnectState.getMsg());
        // 处理在httpfilter中授权的结果
        IMHttpTokenManager.getInstance().onIMConnectState(imconnectState);
        /**
         * 授权
         */
        switch (imconnectState.getType()) {
            case 12:
                PALog.v(TAG, "授权状态处理:" + imconnectState.getMsg());
                String strline = imconnectState.getMsg();
                if (!TextUtils.isEmpty(strline)) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(strline);
                        PALog.d(TAG, " json Object:" + jsonObject.toString());
                        if (jsonObject != null) {
                            // A missing code reads as 0, so only an explicit 200 proceeds.
                            int value = jsonObject.optInt("code", 0);
                            if (200 == value) {
                                JSONObject jsonObject1 = jsonObject.optJSONObject("body");
                                // If systs is absent, the current local time is stored, which
                                // makes the saved offset roughly zero.
                                long systs = jsonObject1.optLong("systs", System.currentTimeMillis());
                                saveServerTimeAndDiff(systs);
                                PALog.d(TAG, "body:" + jsonObject1);
                                // getJSONObject throws JSONException when mapOfv is missing or is
                                // not an object, so the pull step below is skipped and the error
                                // is only logged.
                                jsonObject1.getJSONObject("mapOfv");
                                String pull = "pull";
                                // A missing pull flag counts as false, so no offline fetch is
                                // made.
                                boolean ispull = jsonObject1.optBoolean(pull, false);
                                if (ispull) {
                                    IMMessageDataProcess.Factory
                                            .createOffline()
                                            .fetchNetworkMessage();

                                } else {
                                    PALog.d(TAG, "没有拉取离线消息");
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // Malformed JSON and a missing mapOfv both end here; nothing is retried.
                        e.printStackTrace();
                        PALog.e(TAG, "error:" + e.getMessage());
                    }

                }
                break;
        }
    }

    /**
     * Returns the stored server time minus the local time, using the current time as the default
     * when nothing is stored. For example, a stored 1,000,500 at a local 1,000,000 gives 500,
     * meaning the server is 500 ms ahead.
     */
    private long getSyncTimeValue(Context context) {
        Long serverTimeValue = (Long) SharedPreferencesUtil.getValue(context,
                "user_info_", SharedPreferencesUtil.getSyncServerTimeKey(),
                System.currentTimeMillis());
        long diffST = serverTimeValue - System.currentTimeMillis();
        PALog.d(TAG, "发生改变:" + diffST);
        return serverTimeValue - System.currentTimeMillis();
    }

    /**
     * The order matters: systs is written first, so getSyncTimeValue computes the offset from the
     * value just saved rather than from the previous one.
     */
    private void saveServerTimeAndDiff(long systs) {
        SharedPreferencesUtil.setValue(applicationContext, "user_info_", SharedPreferencesUtil.getSyncServerTimeKey(), systs);
        SharedPreferencesUtil.setValue(applicationContext, "user_info_", SharedPreferencesUtil.getSyncServerTKey(), getSyncTimeValue(applicationContext));
    }

    /**
     * Same result as hasAccessToken: true only when the stored access token is non-empty.
     */
    public boolean isLoginAuthenticated() {
        return hasAccessToken();
    }

    /**
     * Mutable summary of one send, filled in by chained build methods that each return this;
     * fields are public and read directly by sendPacket.
     */
    public static class EventMsgStatus {
        public String toJid;
        public String msgID;
        public String cst;
        public String errorCode;
        public boolean isOK;
        public String msgType;
        public String msgContextType;

        /**
         * Starts as a failure with no error code until buildSuccess or buildFailure changes it.
         */
        public EventMsgStatus(String tojid, String msgID) {
            this.toJid = tojid;
            this.msgID = msgID;
            cst = null;
            this.errorCode = null;
            this.isOK = false;
            this.msgType = null;
            this.msgContextType = null;
        }

        public EventMsgStatus buildMsgType(String msgType) {
            this.msgType = msgType;
            return this;
        }

        /**
         * Clears any earlier error code, so isOK and errorCode never contradict each other.
         */
        public EventMsgStatus buildSuccess() {
            isOK = true;
            this.errorCode = null;
            return this;
        }

        /**
         * The code may be null, which sendPacket treats the same as a failure with no code.
         */
        public EventMsgStatus buildFailure(String errorCode) {
            this.isOK = false;
            this.errorCode = errorCode;
            return this;
        }

        public EventMsgStatus buildFailure() {
            this.isOK = false;
            this.errorCode = null;
            return this;
        }

        public EventMsgStatus buildCST(String cstStr) {
            this.cst = cstStr;
            return this;
        }

        public EventMsgStatus buildMsgContextType(String msgContextType) {
            this.msgContextType = msgContextType;
            return this;
        }

        /**
         * Used only for log output and includes every field.
         */
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("toJid:").append(toJid).append(" msgType:")
                    .append(msgType).append(" msgContextType:")
                    .append(msgContextType).append(" msgID:").append(msgID)
                    .append(" cst:").append(cst).append(" errorCode:")
                    .append(errorCode).append(" isOK:").append(isOK);
            return builder.toString();
        }
    }

    /**
     * Inner, non-static class, so it reaches the outer event hub, processStatusPacket and TAG. Its
     * superclass gets a null event hub, and collectors are created on the outer hub instead.
     */
    public class IMClientSenderMsg extends IMClientSender {
        /**
         * Send counts per channel, which set the backoff in waitTime. Sending on one channel
         * resets the other channel's count.
         */
        private int mTcpCount = 0, mHttpCount = 0;
        /**
         * Time of the last send on each channel; 0 means no send yet, so the first wait is
         * skipped.
         */
        private long mLastTcpSendTime, mLastHttpSendTime;

        public IMClientSenderMsg() {
            super(null);
        }

        /**
         * Retry loop. Each attempt sends over tcp or http and waits for a reply on a collector
         * keyed by packet ID. Status packets in between update the network flag. The loop ends on
         * a non-error reply, on an error whose code is not 1010, or after 180000 ms.
         */
        protected boolean doSend(PAPacket packet) {
            if (packet == null) {
                return false;
            }
            long startTime = System.currentTimeMillis();
            long endTime = 0;
            StatusPacket statusPacket = StatusPacket
                    .createStatusPacket(StatusPacket.Send.class);
            statusPacket.setStatusValue("packet_id", packet.getPacketID());
            statusPacket.setStatusValue("event", "start");
            PAIMApi.this.processStatusPacket(statusPacket);
            PacketCollector collector;
            PAPacket pkt = null;
            PacketNetworkFilter networkFilter = new PacketNetworkFilter(
                    packet.getPacketID());
            // The collector is registered before any send and lives for the whole loop, so replies
            // and network-status packets from any attempt are gathered.
            collector = PAIMApi.this.mIMClientEvent.createPacketCollector(networkFilter);
            int count = 0;
            // Counters and timestamps are reset per call, so backoff does not carry over from an
            // earlier doSend.
            mTcpCount = 0;
            mHttpCount = 0;
            mLastTcpSendTime = 0;
            mLastHttpSendTime = 0;
            // Records the channel of each attempt: "0" for tcp and "1" for http.
            StringBuffer sendType = new StringBuffer(3);
            boolean isNetwork = true;
            boolean isSend = false;
            boolean isHarf = false;
            while (!isSend) {
                // This check can only clear isNetwork; it becomes true again only through a
                // network status packet below.
                if (!NetworkTool.isNetworkAvailable(PAIMApi.this.getApplicationContext())) {
                    isNetwork = false;
                }
                endTime = System.currentTimeMillis();
                // 3 * 60 * 1000 = 180000 ms total budget, checked at the top of each pass.
                if ((endTime - startTime) > (3 * 60) * 1000) {
                    break;
                }
                int timeout = -1;
                if (isNetwork) {
                    // 有长连接时 tcp 与 http 交替发送
                    if (IMRemoteServiceRequest.getInstance().isSocketConnection()
                            && count % 2 == 0) {
                        mHttpCount = 0;
                        timeout = 5000;
                        isHarf = false;
                        sendTCPPacket(packet);
                        sendType.append("0");
                    } else {
                        // If three or more tcp sends have built up, the socket is asked to
                        // disconnect before falling back to http; the tcp count then restarts at
                        // zero.
                        if (mTcpCount >= 3) {
                            IMRemoteServiceRequest.getInstance()
                                    .requestDisconnect();
                        }
                        mTcpCount = 0;
                        timeout = 10000;
                        isHarf = true;
                        sendHttpPacket(packet);
                        sendType.append("1");
                    }
                    count++;
                    // count advances after each send, so the next pass switches channel.
                    pkt = collector.nextResult(timeout);
                } else {
                    // 无网络时等待网络状态变化，直到总超时
                    timeout = 3 * 60 * 1000 - (int) (System.currentTimeMillis() - startTime);
                    pkt = collector.nextResult(timeout);
                }
                PALog.i(PAIMApi.TAG, "doSend result packet:" + pkt + " isHttp:"
                        + isHarf);
                // Any packet that is not a status element is treated as the reply to the send;
                // null means this attempt timed out.
                if (pkt == null
                        || !"status".equals(pkt.getElementName())) {
                    endTime = System.currentTimeMillis();
                    statusPacket.setStatusValue("send_time", (endTime - startTime) + "");
                    if (isHarf) {
                        statusPacket.setStatusValue("channel", "http");
                        statusPacket.setStatusValue("event", "end");
                    } else {
                        statusPacket.setStatusValue("channel", "tcp");
                        statusPacket.setStatusValue("event", "end");
                    }
                    // Starts as fail and becomes ok only for a non-error reply.
                    statusPacket.setStatusValue("result", "fail");
                    if (pkt != null) {
                        if (!"error".equals(pkt.getAttribute("type"))) {
                            statusPacket.setStatusValue("result", "ok");
                            isSend = true;
                        } else {
                            String code = null;
                            XmlItem xmlItem = pkt.getChild("error");
                            if (xmlItem != null) {
                                code = xmlItem.getAttribute("code");
                            }
                            // An error without a code leaves isSend false, so the loop sends
                            // again. Code 1010 also keeps it retrying, and any other code ends the
                            // loop. Integer.valueOf throws NumberFormatException if the code is
                            // not numeric.
                            if (!TextUtils.isEmpty(code)) {
                                // 错误码 1010 时继续重发
                                if (1010 == Integer
                                        .valueOf(code).intValue()) {
                                    isSend = false;
                                } else {
                                    isSend = true;
                                }
                            }
                        }
                    } else {
                        // A timeout leads to another attempt as long as the time budget remains.
                        isSend = false;
                    }
                    // One status event is reported per attempt that timed out or got a reply;
                    // network status packets do not produce one.
                    PAIMApi.this.processStatusPacket(statusPacket);
                    endTime = System.currentTimeMillis();
                    PALog.d(PAIMApi.TAG, "总的时间：" + (endTime - startTime));
                } else {
                    // Network status packets only toggle isNetwork between connect and disconnect;
                    // other values leave it unchanged.
                    String type = pkt.getAttribute("type");
                    if ("network".equals(type)) {
                        String status = pkt.getValue("network_status");
                        if ("connect".equals(status)) {
                            isNetwork = true;
                        } else if ("disconnect".equals(status)) {
                            isNetwork = false;
                        }
                    }
                }
            }
            // Cancelling unregisters the collector from the event hub before the outcome is
            // summarised.
            collector.cancel();
            // The summary is only logged, and doSend returns true on every path past the null
            // check, including when the time budget ran out.
            EventMsgStatus eventMsgStatus = postPacketStatus(packet, pkt);
            PALog.d(PAIMApi.TAG, "osStatus :" + eventMsgStatus);
            return true;
        }

        /**
         * Marks the packet for tcp, waits out the backoff based on the previous tcp send, and only
         * then records the new send time and raises the count.
         */
        private void sendTCPPacket(PAPacket packet) {
            packet.addAttribute("channel", "tcp");
            waitTime(mLastTcpSendTime, mTcpCount);
            mLastTcpSendTime = System.currentTimeMillis();
            IMRemoteServiceRequest.getInstance().doSendNew(packet);
            mTcpCount++;
            PALog.d(PAIMApi.TAG, "tcp 发送时间：" + mLastTcpSendTime + " 发送次数："
                    + mTcpCount);
        }

        /**
         * Same sequence as sendTCPPacket but for http: it sets the channel attribute, waits out
         * the backoff, sends, then records the time and raises the count.
         */
        private void sendHttpPacket(PAPacket packet) {
            packet.addAttribute("channel", "http");
            waitTime(mLastHttpSendTime, mHttpCount);
            mLastHttpSendTime = System.currentTimeMillis();
            IMRemoteServiceRequest.getInstance().doSendNew(packet);
            mHttpCount++;
            PALog.d(PAIMApi.TAG, "http 发送时间：" + mLastHttpSendTime + " 发送次数："
                    + mHttpCount);
        }

        /**
         * The required gap since hartTimestamp is count * 500 ms. For example, with count 2 and a
         * last send 600 ms ago, it keeps calling the one-argument waitTime with 1000 until 1000 ms
         * have passed. A count of 0 never waits.
         */
        protected void waitTime(long hartTimestamp, int count) {
            int sendTime = count * 500;
            while (System.currentTimeMillis() - hartTimestamp < sendTime) {
                waitTime(sendTime);
            }
        }

        /**
         * Works the same as the outer postPacketStatus, but here the domain is only checked for
         * null. An empty domain still fails the equalsIgnoreCase test, so the result is the same.
         */
        private EventMsgStatus postPacketStatus(PAPacket sendPacket,
                                                PAPacket rePacket) {
            String toJid = sendPacket.getAttribute("to");
            String msgID = sendPacket.getPacketID();
            JidManipulator jidMan = JidManipulator.Factory.create();
            String domain = jidMan.getServerName(toJid);
            String msgType = sendPacket
                    .getProperty("msgType");
            String msgCType = sendPacket
                    .getProperty("contentType");
            if (domain != null) {
                if ("support-desk.example"
                        .equalsIgnoreCase(domain)) {
                    String uid = sendPacket.getValue("body", "clientImNo");
                    toJid = uid + "@" + domain;
                }
            }
            EventMsgStatus eventMsgStatus = new EventMsgStatus(toJid, msgID)
                    .buildMsgType(msgType).buildMsgContextType(msgCType);
            if (rePacket != null) {
                String rType = rePacket.getAttribute("type");
                if ("error".equals(rType)) {
                    XmlItem error = rePacket.getChild("error");
                    String code = null;
                    if (error != null) {
                        code = error.getAttribute("code");
                    }
                    eventMsgStatus.buildFailure(code);
                } else {
                    eventMsgStatus.buildSuccess().buildCST(
                            rePacket.getProperty("createCST"));
                }
            } else {
                eventMsgStatus.buildFailure();
            }
            return eventMsgStatus;
        }
    }

}
