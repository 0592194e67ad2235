/*
 * Holds the IM client's server connection settings and login credentials in one process-wide
 * instance, which also serves as the HttpData source. Connection values are read once from
 * PAConfig when the instance is created. Credentials and user state are stored through the config
 * and conversation DAOs and copied into fields. Those fields are refreshed when the DAOs report a
 * table change. Some getters read the database on every call, while others load once and then
 * return the cached field until it is empty again.
 */
package com.pingan.core.im.client;

import android.text.TextUtils;

import com.pingan.core.im.AppGlobal;
import com.pingan.core.im.PAConfig;
import com.pingan.core.im.client.db.IMClientDBController;
import com.pingan.core.im.client.db.IMClientDaoInterface;
import com.pingan.core.im.client.http.HttpData;
import com.pingan.core.im.db.BaseDbHelper;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.server.ConnectionConfiguration;

import java.net.URL;

/**
 * Registers itself as a DB event listener so that its cached login fields follow writes made to
 * the config and conversation tables.
 */
public class IMClientConfig implements HttpData, IMClientDaoInterface.OnDbEventListener {



    private volatile static IMClientConfig instance;

    private static final String LOG_FILE_SUFFIX = "_IMClientConfig";
    private static final String TAG = IMClientConfig.class.getSimpleName();



    private ConnectionConfiguration connectionConfig;

    private String host, accesstoken,loginsession,encryptkey,deviceid,resource, pushid,username,ticket;
    private String msgNotifySwitch; // 是否开启消息通知
    private String msgNotifyContent; // 是否展示消息通知内容
    private String random;
    /**
     * In-memory copy of the conversation DAO's connect state; only initLoginInfo and
     * onDatabaseChange assign it.
     */
    private int imConnectState;
    /**
     * Kept in memory only; no DAO write or read touches it.
     */
    private int vip;

    public static final String USERNAME = "username";
    public static final String MSG_NOTIFY_SWITCH = "revPushmessage";
    public static final String MSG_NOTIFY_SHOWCONTENT = "cutNotifyContent";
    public static final String ACCESSTOKEN = "accesstoken";
    public static final String LOGINSESSION = "loginsession";
    public static final String ENCRYPTKEY = "encryptkey";
    public static final String DEVICEID = "deviceid";
    public static final String TICKET = "ticket";
    public static final String RANDOM = "random";


    private IMClientConfig() {
        PALog.i(TAG, "new IMClientConfig!", LOG_FILE_SUFFIX);
    }



    /**
     * The instance is assigned before initConfig runs because the database reads of initConfig
     * call getInstance() again on the same thread. The method is synchronized, so other threads
     * wait until initConfig completes and never see a partly initialized config.
     */
    public static synchronized IMClientConfig getInstance() {
        if (instance == null) {
            synchronized (IMClientConfig.class) {
                if (instance == null) {
                    instance = new IMClientConfig();
                    instance.initConfig();
                }
            }
        }
        return instance;
    }

    public void initConfig() {
        PALog.i(TAG, "初始化核心配置信息\t\t开始", LOG_FILE_SUFFIX);

        IMClientDBController.getInstance();

        // Defaults used when PAConfig has no value or the value is not an integer, since the parse
        // exceptions below are swallowed.
        int keepalive = 10000;
        int replytimeout = 20000;


        try {
            String temp = PAConfig.getConfig("keepAliveInterval");
            keepalive = Integer.parseInt(temp);
        } catch (Exception e) {}

        try {
            replytimeout = Integer.parseInt(PAConfig.getConfig("packetReplyTimeout"));
        } catch (Exception e) {}

        connectionConfig = new ConnectionConfiguration();

        // Unlike the two values above, a missing or non-numeric SERVER_PORT is not caught and
        // propagates out of initConfig and getInstance.
        String temp = PAConfig.getConfig("SERVER_PORT");
        int pro = Integer.parseInt(temp);
        String server_host = PAConfig.getConfig("SERVER_HOST");
        connectionConfig.setHost(server_host);
        connectionConfig.setPort(pro);
        connectionConfig.setServiceName(PAConfig.getConfig("SERVER_NAME"));
        connectionConfig.setKeepAliveInterval(keepalive);
        connectionConfig.setPacketReplyTimeout(replytimeout);

        try {
            // Only the host part of UserHost is kept; scheme, port and path are dropped. A
            // malformed URL leaves host null.
            URL url = new URL(PAConfig.getConfig("UserHost"));
            this.host = url.getHost();
        } catch (Exception e) {
	    e.printStackTrace();
        }

        this.resource = PAConfig.getConfig("RESOURCE");

        // Loads login state before the listeners are registered, so this first load comes from a
        // direct read rather than a change event.
        initLoginInfo();

        // From here on, each change to the conversation or config table re-reads the cached fields
        // through onDatabaseChange.
        IMClientDBController.getInstance().getIMClientConversationDao().addDbEventListener(this);
        IMClientDBController.getInstance().getIMClientConfigDao().addDbEventListener(this);

        PALog.i(TAG, "初始化核心配置信息\t\tsocket信息：", LOG_FILE_SUFFIX);
        PALog.i(TAG, connectionConfig.toString(),LOG_FILE_SUFFIX);

        PALog.i(TAG, "初始化核心配置信息\t\t其他信息：", LOG_FILE_SUFFIX);
        PALog.i(TAG, toString(), LOG_FILE_SUFFIX);

        PALog.i(TAG, "初始化核心配置信息\t\t结束", LOG_FILE_SUFFIX);
    }
    
    public void initLoginInfo() {
    	username = IMClientDBController.getInstance().getIMClientConversationDao().getCurrentUser();
    	 
    	imConnectState = IMClientDBController.getInstance().getIMClientConversationDao().getConnectState();

        // These calls go through getInstance(); during initConfig it returns this same, already
        // assigned instance, because the lock is reentrant.
        accesstoken = getInstance().getAccesstoken();
        loginsession = getInstance().getLoginSession();
        encryptkey = getInstance().getEncryptkey();
        // getDeviceId returns the current field when it is non-empty, so a refresh re-reads the
        // device id only when it is empty; getTicket below behaves the same way.
        deviceid = getInstance().getDeviceId();
        // pushid has no setter of its own and simply mirrors the device id as of the last refresh.
        pushid = getInstance().getDeviceId();
        ticket = getInstance().getTicket();
    }



    public ConnectionConfiguration getConnectionConfig() {
        return connectionConfig;
    }





    public HttpData getHttpData() {
        return this;
    }

    @Override
    public String getAccesstoken() {
        // Reads the DAO on every call instead of returning the cached accesstoken field.
        return IMClientDBController.getInstance().getIMClientConfigDao().getConcfig(ACCESSTOKEN);
    }



    @Override
    public String getLoginSession() {

    	// The config DAO is queried twice: once for the masked log line and once for the return
    	// value.
    	PALog.i("login_session_test" ,  "DB获取loginSession: " + mask(IMClientDBController.getInstance().getIMClientConfigDao().getConcfig(LOGINSESSION)));

        return IMClientDBController.getInstance().getIMClientConfigDao().getConcfig(LOGINSESSION);
    }



    @Override
    public String getEncryptkey() {
        return IMClientDBController.getInstance().getIMClientConfigDao().getConcfig(ENCRYPTKEY);
    }



    @Override
    public String getDeviceId() {

        // Lazy load: the DAO is queried only while the cached id is null or empty.
        if (TextUtils.isEmpty(deviceid))
        deviceid = IMClientDBController.getInstance().getIMClientConfigDao().getConcfig(DEVICEID);

        return deviceid;
    }

    @Override
    public String getResource() {
        return resource;
    }



    @Override
    public String getUsername() {


        // Falls back to the conversation DAO's current user while the cached name is empty.
        if(TextUtils.isEmpty(username))
           username = IMClientDBController.getInstance().getIMClientConversationDao().getCurrentUser();

        return username;
    }

    public void setUsername(String username) {
    	this.username = username;
    	IMClientDBController.getInstance().getIMClientConversationDao().updateCurrentUser(username);
    	// The name is stored in both tables; the literal key is the same as USERNAME.
    	IMClientDBController.getInstance().getIMClientConfigDao().updateConfig("username", username);
	}

	public void setDeviceId(String deviceId) {
		this.deviceid = deviceId;
		IMClientDBController.getInstance().getIMClientConfigDao().updateConfig(DEVICEID, deviceId);
	}

    @Override
    public String getPushId() {
        return pushid;
    }


    public int getIMConnectState() {
        return imConnectState;
    }


    // 数据库事件变更
    @Override
    public void onDatabaseChange(BaseDbHelper dbMan, String tableName) {

    	// A conversation-table change refreshes only the user and the connect state. A
    	// config-table change reloads all login fields, and any other table is ignored.
    	if (tableName.equals("t_conversation")) {
    		username = IMClientDBController.getInstance().getIMClientConversationDao().getCurrentUser();
         	imConnectState = IMClientDBController.getInstance().getIMClientConversationDao().getConnectState();
    	} else if (tableName.equals("t_config")) {
    		initLoginInfo();
    	}
    }

    @Override
    public String toString() {
        // Only the token, session and key are masked; the device id, user name and push id are
        // logged in plain text.
        return "UM主机地址：" + host + "\r\n\t" +
                "登陆Token：" + mask(accesstoken) + "\r\n\t" +
                "登陆Session：" + mask(loginsession) + "\r\n\t" +
                "加密key：" + mask(encryptkey) + "\r\n\t" +
                "设备唯一标示：" + deviceid + "\r\n\t" +
                "来源：" + resource + "\r\n\t" +
                "用户唯一标示：" + username + "\r\n\t" +
                "推送唯一标示：" + pushid + "\r\n\t" +
                "连接状态：" + this.imConnectState;
    }

    // 日志中隐藏敏感信息
    private static String mask(String secret) {
        // A null value shows as "null" and an empty one as "", while any other value becomes
        // "***", so logs show whether a secret is set but not its value.
        return TextUtils.isEmpty(secret) ? String.valueOf(secret) : "***";
    }

    public void setLoginsession(String loginsession) {
    	PALog.i("login_session_test" ,  "DB存入loginSession: " + mask(loginsession));
        this.loginsession = loginsession;
        IMClientDBController.getInstance().getIMClientConfigDao().updateConfig(LOGINSESSION, loginsession);
        // The HTTP cookie is reset after the new session is stored, so later requests do not carry
        // the old session.
        AppGlobal.getInstance().resetHttpCookie();
    }

    public void setAccesstoken(String accesstoken) {
        IMClientDBController.getInstance().getIMClientConfigDao().updateConfig(ACCESSTOKEN, accesstoken);
    	this.accesstoken = accesstoken;
    }

    public void setEncryptkey(String encryptkey) {
        IMClientDBController.getInstance().getIMClientConfigDao().updateConfig(ENCRYPTKEY, encryptkey);
        this.encryptkey = encryptkey;
    }
    
    public void setTicket(String ticket) {
    	IMClientDBController.getInstance().getIMClientConfigDao().updateConfig(TICKET, ticket);
    	this.ticket = ticket;
    }

    public int getVip() {
		return vip;
	}

	public void setVip(int vip) {
		this.vip = vip;
	}

    /**
     * These host and name getters read PAConfig on each call and cache nothing.
     */
    public String getServerName() {
        return PAConfig.getConfig("SERVER_NAME");
    }

    public String getPublicSpaceName() {
        return PAConfig.getConfig("PublicSpaceName");
    }


    public String getConferenceHost() {
        return PAConfig.getConfig("ConferenceHost");
    }

    public String getMeetingHost() {
        return PAConfig.getConfig("MeetingHost");
    }





    /**
     * 设置im连接状态
     *
     * @param imConnectState
     */
    public void setIMConnectState(int imConnectState) {
        // Writes only to the DAO. getIMConnectState changes only when the resulting
        // conversation-table event, or a later initLoginInfo, reloads the field.
        IMClientDBController.getInstance().getIMClientConversationDao().updateConnectState(imConnectState);
    }


    @Override
    public String getRandom() {
        // Lazy load from the config DAO while the cached value is empty.
        if (TextUtils.isEmpty(random))
            random = IMClientDBController.getInstance().getIMClientConfigDao().getConcfig(RANDOM);

        return random;
    }

    public void setRandom(String random) {
        IMClientDBController.getInstance().getIMClientConfigDao().updateConfig(RANDOM, random);
        this.random = random;
    }

    /**
     * 处理是否接受消息通知
     *
     * @param isOn: true接受 false不接受
     */
    public void setMsgNotifySwitch(boolean isOn) {
        String value = isOn ?"1":"0";
        // The cached value stays null until a getter or setter fills it, so the first call after
        // start-up always writes to the DAO.
        if (!value.equals(msgNotifySwitch)) {
            this.msgNotifySwitch = value;
            IMClientDBController.getInstance().getIMClientConfigDao().updateConfig(MSG_NOTIFY_SWITCH, msgNotifySwitch);
        }
    }

    /**
     * 是否展示消息通知内容
     *
     * @param isOn: true展示 false不展示
     */
    public void setMsgNotifyShowcontent(boolean isOn) {
        // This flag uses inverted encoding: showing content is stored as "0" and hiding it as "1".
        String value = isOn ?"0":"1";
        if (!value.equals(msgNotifyContent)) {
            this.msgNotifyContent = value;
            IMClientDBController.getInstance().getIMClientConfigDao().updateConfig(MSG_NOTIFY_SHOWCONTENT, msgNotifyContent);
        }
    }

    /**
     * @return 是否开启消息通知
     */
    public boolean getMsgNotifySwitch() {
        if (TextUtils.isEmpty(msgNotifySwitch)) {
            String value = IMClientDBController.getInstance().getIMClientConfigDao().getConcfig(MSG_NOTIFY_SWITCH);
            // 默认打开消息通知
            if (TextUtils.isEmpty(value)) {
                // The default "1" is cached in memory only and is not written back to the DAO.
                this.msgNotifySwitch = "1";
            }else {
                this.msgNotifySwitch = value;
            }
        }

        return "1".equals(msgNotifySwitch);
    }

    /**
     * @return 是否展示消息通知内容
     */
    public boolean getMsgNotifyShowContent() {
        if (TextUtils.isEmpty(msgNotifyContent)) {
            String value = IMClientDBController.getInstance().getIMClientConfigDao().getConcfig(MSG_NOTIFY_SHOWCONTENT);
            // 默认展示消息通知内容
            if (TextUtils.isEmpty(value)) {
                // When the DAO has no value, the cached default "0" means the content is shown.
                this.msgNotifyContent = "0";
            }else {
                this.msgNotifyContent = value;
            }
        }

        return "0".equals(msgNotifyContent);
    }

	public String getTicket() {
		// Loads the ticket from the DAO only while the cached field is empty; setTicket keeps the
		// field and the DAO in step.
		if (TextUtils.isEmpty(ticket)) {
			ticket = IMClientDBController.getInstance().getIMClientConfigDao().getConcfig(TICKET);
		}
		return ticket;
	}
}
