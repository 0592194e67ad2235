/*
 * Keeps one in-memory chat session per conversation key and routes chat events from the IM layer
 * into those sessions, the local message store and UI notifications. createChatSession builds a
 * JID, stores the session under that JID plus the static INDEX suffix, and reloads the time-limit
 * value later used by deleteMessageOutTime. eventMessage receives incoming, acknowledged and
 * failed messages as well as sync, connection and reset events. For messages it calls the
 * notification listeners, posts CommandMessage notices through sendNotifiMessage and passes each
 * message to the matching session through processingTheMessage. Most storage methods build a new
 * BaseProcessing, ChatProcessing or DAO on every call and get the table name from the chat type of
 * the session found under the current INDEX.
 */
package com.pingan.paimkit.module.chat.manager;

import android.text.TextUtils;

import com.pingan.core.im.AppGlobal;
import com.pingan.core.im.client.IMClientConfig;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.action.HttpActionResponse;
import com.pingan.core.im.http.listener.HttpSimpleListener;
import com.pingan.core.im.http.util.FileUtil;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.packets.model.IMConnectState;
import com.pingan.core.im.parser.JidManipulator;
import com.pingan.core.im.utils.SharedPreferencesUtil;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.common.util.CommonUtils;
import com.pingan.paimkit.connect.processor.MessageFilter;
import com.pingan.paimkit.core.BaseManager;
import com.pingan.paimkit.core.BaseProcessor;
import com.pingan.paimkit.core.bean.MessageBean;
import com.pingan.paimkit.core.bean.message.CommandMessage;
import com.pingan.paimkit.core.interfaces.IBaseProcessor;
import com.pingan.paimkit.module.chat.ChatUtil;
import com.pingan.paimkit.module.chat.bean.ChatSetting;
import com.pingan.paimkit.module.chat.bean.GroupContact;
import com.pingan.paimkit.module.chat.bean.GroupMemberContact;
import com.pingan.paimkit.module.chat.bean.PublicAccountContact;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageCustomHide;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageMeetingNotice;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageNetData;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageNotice;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageText;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageTietu;
import com.pingan.paimkit.module.chat.chatsession.BaseChatSession;
import com.pingan.paimkit.module.chat.chatsession.FriendChatSession;
import com.pingan.paimkit.module.chat.chatsession.GroupChatSession;
import com.pingan.paimkit.module.chat.chatsession.PublicChatSession;
import com.pingan.paimkit.module.chat.dao.ChatDao;
import com.pingan.paimkit.module.chat.dao.chatdao.ChatMessgeDao;
import com.pingan.paimkit.module.chat.dao.chatdao.ChatSettingDao;
import com.pingan.paimkit.module.chat.dao.chatdao.GroupMemeberDao;
import com.pingan.paimkit.module.chat.dao.chatdao.PublicAccountDao;
import com.pingan.paimkit.module.chat.http.ChatHttpManager;
import com.pingan.paimkit.module.chat.http.HttpUploadOrDownload;
import com.pingan.paimkit.module.chat.listener.GroupListener;
import com.pingan.paimkit.module.chat.listener.MessageRecallListener;
import com.pingan.paimkit.module.chat.processing.BaseProcessing;
import com.pingan.paimkit.module.chat.processing.ChatProcessing;
import com.pingan.paimkit.module.chat.processing.GroupProcessing;
import com.pingan.paimkit.module.contact.bean.FriendsContact;
import com.pingan.paimkit.module.contact.dao.FriendsDao;
import com.pingan.paimkit.module.conversation.manager.PMConversationManager;
import com.pingan.paimkit.module.custom.PMChatCustomHideMsgManager;
import com.pingan.paimkit.module.datasysnc.bean.SyncBean;
import com.pingan.paimkit.plugins.iobs.IobsResponse;
import com.pingan.paimkit.plugins.iobs.listener.IobsResultListener;
import com.pingan.paimkit.plugins.iobs.manager.IobsDownloadManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PMChatBaseManager extends BaseManager {

    /**
     * Volatile so that the double-checked locking in getInstace gives other threads a fully
     * constructed instance.
     */
    private static volatile PMChatBaseManager s_chat_mamager;

    private static final String TAG = PMChatBaseManager.class.getSimpleName();

    /**
     * Session map keyed by JID followed by INDEX. The create, add, get and remove methods access
     * it inside synchronized (mChatMap). Its initial capacity is 1 and it grows as sessions are
     * added.
     */
    private final Map<String, BaseChatSession> mChatMap = new HashMap<String, BaseChatSession>(1);

    /**
     * Static suffix appended to the JID to form a session key. Every createChatSession call
     * overwrites it, and the two shorter overloads set it to "". getSession, getmChatType and
     * processingTheMessage therefore follow whichever index was set last, and all instances share
     * it. Example: index "t1" with JID "a@host" gives the key "a@hostt1".
     */
    public static String INDEX = "";

    /**
     * Time-limit window passed to deleteMessageOutTime. It stays 0 until the first
     * createChatSession reads the stored setting. syncConfig changes only the stored setting, so a
     * new value reaches this field at the next createChatSession call.
     */
    private long effectivetime;

    /**
     * Returns the shared manager instance.
     */
    public static PMChatBaseManager getInstace() {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both saw null from building two instances. The public constructor can still
        // create more instances; each has its own session map but all share the static INDEX.
        if (s_chat_mamager == null) {
            synchronized (PMChatBaseManager.class) {
                if (s_chat_mamager == null) {
                    s_chat_mamager = new PMChatBaseManager(new BaseProcessor());
                }
            }
        }
        return s_chat_mamager;
    }

    /**
     * getInstace passes a new BaseProcessor here. Other callers can pass their own processor to
     * BaseManager.
     */
    public PMChatBaseManager(IBaseProcessor iBaseProcessor) {
        super(iBaseProcessor);
    }

    /**
     * Creates a chat session from a JID; the chat type is derived from its server name.
     */
    public BaseChatSession createChatSession(final String jid_str) {
        // Returns null without creating anything when the JID has no server part. Otherwise the
        // server name is compared with the conference host, the main server and the public space,
        // in that order. If none match, the type is "private", which the three-argument overload
        // turns into a main-server JID built from the chat table name. This path also resets INDEX
        // to "" through the two-argument overload.
        BaseChatSession session;
        JidManipulator jidManipulator = JidManipulator.Factory.create();
        String server_name = jidManipulator.getServerName(jid_str);
        if (TextUtils.isEmpty(server_name)) {
            session = null;
        } else {
            PMDataManager pmDataManager = PMDataManager.getInstance();
            String chatType;
            if (server_name.equals(pmDataManager.getConferenceHost())) {
                chatType = "room";
            } else if (server_name.equals(pmDataManager.getServerName())) {
                chatType = "friends";
            } else if (server_name.equals(pmDataManager.getPublicSpaceName())) {
                chatType = "public";
            } else {
                chatType = "private";
            }
            session = createChatSession(jid_str, chatType);
        }
        return session;
    }

    /**
     * Creates a chat session from a user name and chat type.
     *
     * @param userName
     * @param chatType
     */
    public BaseChatSession createChatSession(final String userName, final String chatType) {
        // Passes an empty index, so calling this overload clears any INDEX set by an earlier call.
        return createChatSession(userName, chatType, "");
    }

    /**
     * Creates a chat session from a user name and chat type.
     *
     * @param userName
     * @param chatType
     * @param index    session index; empty keeps the behaviour without an index
     */
    public BaseChatSession createChatSession(String userName, final String chatType, String index) {
        // Set before the map lookup so that the key below, and every later getSession call, use
        // this index.
        INDEX = index;
        String jid_str;
        String server_name;
        // "secret" shares the conference host with "room", so both become a GroupChatSession
        // below. "friends", "private" and any unknown type use the main server and become a
        // FriendChatSession.
        if ("room".equals(chatType) || "secret".equals(chatType)) {
            server_name = PMDataManager.getInstance().getConferenceHost();
        } else {
            if ("public".equals(chatType)) {
                server_name = PMDataManager.getInstance().getPublicSpaceName();
            } else if ("private".equals(chatType)) {
                // private chats with non-friends use the chat table name as user part
                server_name = PMDataManager.getInstance().getServerName();
                userName = CommonUtils.getChatTableName(userName);
            } else {
                server_name = PMDataManager.getInstance().getServerName();
            }
        }
        JidManipulator jidManipulator = JidManipulator.Factory.create();
        // A value that is already a JID is kept as given. A bare name gets "@" and the chosen
        // server appended; for example "alice" with type "public" becomes "alice@" plus the public
        // space name. For "private" the bare part is the chat table name computed just above.
        if (!jidManipulator.isJid(userName)) {
            jid_str = userName + "@" + server_name;
        } else {
            jid_str = userName;
        }
        try {
            // The stored setting is a decimal string multiplied by 1000, so the default "86400"
            // gives 86,400,000. Any exception is caught and printed: a missing context, a
            // non-numeric value or a value that is not a String. In that case effectivetime keeps
            // its previous value, because the assignment never happens.
            effectivetime = Long.parseLong((String) SharedPreferencesUtil.getValue(AppGlobal.getInstance().getApplicationContext(), "set_sp", SharedPreferencesUtil.getChatLimitTimeKey(), "86400")) * 1000;
            PALog.i("limitTrace", "\u5f53\u524d\u9650\u65f6\u9600\u503c" + effectivetime);
        } catch (Exception e) {
            e.printStackTrace();
        }

        BaseChatSession _session;
        // An existing session for the same key is returned unchanged. It keeps the chat type from
        // its first creation, and the chatType passed now is ignored.
        synchronized (mChatMap) {
            _session = mChatMap.get(jid_str + INDEX);
            if (_session != null) {
                return _session;
            }
        }
        PMDataManager pmDataManager = PMDataManager.getInstance();
        // The session class depends on the server name, not on chatType. A "private" or "friends"
        // chat on the main server becomes a FriendChatSession, and "room" or "secret" become a
        // GroupChatSession.
        if (server_name.equals(pmDataManager.getConferenceHost())) {
            _session = new GroupChatSession(jid_str, chatType, this);
        } else if (server_name.equals(pmDataManager.getServerName())) {
            _session = new FriendChatSession(jid_str, chatType, this);
        } else if (server_name
                .equals(pmDataManager.getPublicSpaceName())) {
            _session = new PublicChatSession(jid_str, this);
        }

        // Stored under the same key used for the lookup, so a later call with the same JID and
        // index returns this instance instead of building a new one.
        synchronized (mChatMap) {
            mChatMap.put(jid_str + INDEX, _session);
        }
        return _session;
    }

    /**
     * Removes a chat session by its key.
     *
     * @param jid_str
     */
    public boolean removeChatSession(final String jid_str) {
        // The key is used exactly as given, with no INDEX appended. A session created with an
        // index is removed only when the caller includes that suffix. A null or empty key returns
        // false without touching the map.
        boolean result = false;
        if (!TextUtils.isEmpty(jid_str)) {
            synchronized (mChatMap) {
                Object object = mChatMap.remove(jid_str);
                if (object != null) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Removes the given chat session.
     *
     * @param chat_session
     */
    public boolean removeChatSession(BaseChatSession chat_session) {
        // Looks for a key whose value is this exact object, comparing references rather than
        // calling equals, and removes that one entry. Returns false for an empty map or when the
        // session is not stored. If the same session is stored under several keys, only one of
        // them is removed.
        boolean result = false;
        synchronized (mChatMap) {
            Set<String> _keys = mChatMap.keySet();
            String _key = null;

            if (!_keys.isEmpty()) {
                for (String key : _keys) {
                    BaseChatSession _session = mChatMap.get(key);
                    if (_session == chat_session) {
                        _key = key;
                        break;
                    }
                }

                if (!TextUtils.isEmpty(_key)) {
                    mChatMap.remove(_key);
                    result = true;
                }

                return result;
            }
        }

        return result;
    }

    /**
     * Sends a hidden custom message; it is also stored locally.
     *
     * @param msg message to send
     */
    public void sendCustomChatMsgHide(ChatMessageCustomHide msg) {
        // The message is stored locally through the hidden-message manager before it is sent.
        // Sending calls sendChatMessageToServer directly and skips the upload branch of
        // sendChatMessageToServers.
        PMChatCustomHideMsgManager.getInstance().insertCustomHideMessage(msg);
        sendChatMessageToServer(msg);
    }

    /**
     * Builds and sends a hidden custom message.
     *
     * @param toJid       receiver jid (required)
     * @param content     message content (required)
     * @param attrTypeStr optional sub type
     */
    public void sendCustomChatMsgHide(String toJid, String content, String attrTypeStr) {
        // Both this check and the server-name check below only log an error and return; nothing is
        // stored or sent.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(toJid)) {
            PALog.e(TAG, "send custom chat msg hide fail,content or toJid is empty");
        } else {
            JidManipulator jidManipulator = JidManipulator.Factory.create();
            String server = jidManipulator.getServerName(toJid);
            // Rejects a value with no server part, so a bare user name must be turned into a full
            // JID before calling.
            if (TextUtils.isEmpty(server)) {
                PALog.e(TAG, "send custom chat msg hide fail,jid is error,there is no server name,see ChatUtil.getJidByUserName");
            } else {
                ChatMessageCustomHide msg = new ChatMessageCustomHide(content);
                if (!TextUtils.isEmpty(attrTypeStr)) {
                    msg.setSubType(attrTypeStr);
                }
                // Gives the message a new packet id and sets the sender to the logged-in user's
                // JID. Proto and state are set to 0 and the creation time comes from the device
                // clock. The user name and chat type are both taken from toJid.
                msg.setMsgPacketId(ChatUtil.getChatPacketId());
                msg.setMsgTo(toJid);
                msg.setMsgFrom(PMDataManager.getInstance().getJid());
                msg.setMsgProto(0);
                msg.setMsgState(0);
                msg.setMsgCreateCST(System.currentTimeMillis());
                msg.setUserName(jidManipulator.getUsername(toJid));
                msg.setChatType(CommonUtils.getChatType(toJid));
                sendCustomChatMsgHide(msg);
            }
        }
    }

    /**
     * Adds a chat session if none exists for the key.
     *
     * @param jid_str
     * @param chat_session
     */
    public boolean addChatSession(final String jid_str, BaseChatSession chat_session) {
        // Unlike createChatSession, the key is not combined with INDEX. An existing entry is never
        // replaced; false is returned instead and the passed session is not stored.
        boolean result = true;
        synchronized (mChatMap) {
            BaseChatSession _session = mChatMap.get(jid_str);
            if (_session != null) {
                result = false;
            } else {
                mChatMap.put(jid_str, chat_session);
            }
            return result;
        }
    }

    /**
     * Returns the chat type of the user's session.
     */
    public String getmChatType(String username) {
        // Returns "" when no session exists under username + INDEX. Many methods below pass this
        // type to CommonUtils.getChatTableName, so the table they use depends on whether a session
        // is open under the current index.
        BaseChatSession chatSession = getSession(username);
        if (chatSession != null) {
            return chatSession.getmChatType();
        }
        return "";
    }


    /**
     * Returns the session for the user under the current index.
     */
    public BaseChatSession getSession(String userName) {
        synchronized (mChatMap) {
            // userName must be the same key part used when the session was created, usually the
            // full JID; INDEX is appended here.
            return mChatMap.get(userName + INDEX);
        }
    }

    /**
     * Returns the id of the first unread message.
     */
    public int getFirstUnreadMsgId(String username) {
        BaseProcessing baseProcessing = new BaseProcessing();
        return baseProcessing.getFirstUnreadMsgId(username);
    }


    /**
     * Sends a message and stores it locally.
     *
     * @param message
     */
    public void sendChatMessage(BaseChatMessage message) {
        // For group chats the sender JID is copied into the member id before storage. Sending
        // happens first, and for media types it may only start an upload. The message is then
        // stored under its session JID and a kind-1 CommandMessage is posted, so listeners hear of
        // it before any upload has finished.
        if (message.isGroupChat()) {
            message.setMsgMemberId(message.getMsgFrom());
        }
        sendChatMessageToServers(message);
        String toJid = message.getChatSessionJid();
        insertOrUpdateMessage(toJid, message);
        CommandMessage commandMessage = new CommandMessage(1, message, true);
        sendNotifiMessage(commandMessage);
    }

    /**
     * Stores a message locally without sending it.
     *
     * @param message
     */
    public void insertMessageOnly(BaseChatMessage message) {
        // Same member-id step, storage and kind-1 notice as sendChatMessage, but nothing is sent
        // to the server.
        if (message.isGroupChat()) {
            message.setMsgMemberId(message.getMsgFrom());
        }

        String toJid = message.getChatSessionJid();
        insertOrUpdateMessage(toJid, message);
        CommandMessage commandMessage = new CommandMessage(1, message, true);
        sendNotifiMessage(commandMessage);
    }

    /**
     * Inserts a message.
     *
     * @param message
     */
    public void insertMessage(BaseChatMessage message) {
        // Stores under getChatSessionUsername instead of the session JID that sendChatMessage and
        // insertMessageOnly use, and does not set the member id for group chats.
        String toJid = message.getChatSessionUsername();
        insertOrUpdateMessage(toJid, message);
        CommandMessage commandMessage = new CommandMessage(1, message, true);
        sendNotifiMessage(commandMessage);
    }

    /**
     * Resends a message.
     *
     * @param message
     */
    public void resendChatMessage(BaseChatMessage message) {
        // Overwrites the stored row, keyed by msgTo, with the message's current fields. It then
        // uses the same upload-or-send path as a first send, so a media message that still has no
        // URL is uploaded again.
        String toJid = message.getMsgTo();
        updateMessageAll(toJid, message);
        sendChatMessageToServers(message);
    }

    /**
     * Uploads file, voice or picture content first if needed, then sends the message.
     *
     * @param message
     */
    public void sendChatMessageToServers(BaseChatMessage message) {
        // Content types 1, 2 and 3 are cast to ChatMessageNetData, so a message of those types
        // must be that class. With a local path and no URL, HttpUploadOrDownload uploads the file
        // and is given this manager. If a URL is already present, the message is flagged as
        // uploaded (1) and sent directly. If both path and URL are empty, nothing is sent. All
        // other types are sent directly.
        int contentType = message.getMsgContentType();
        if (1 == contentType
                || 2 == contentType
                || 3 == contentType) {
            ChatMessageNetData chatMessageNetData = (ChatMessageNetData) message;
            String loaclPath = chatMessageNetData.getmLocalPath();
            String urlPath = chatMessageNetData.getmUrlPath();

            if (!TextUtils.isEmpty(loaclPath) && TextUtils.isEmpty(urlPath)) {
                HttpUploadOrDownload httpUploadOrDownload = new HttpUploadOrDownload(this);
                httpUploadOrDownload.uploadHttpFileByType(loaclPath, contentType, chatMessageNetData);
            } else if (!TextUtils.isEmpty(urlPath)) {
                message.setIsUpload(1);
                sendChatMessageToServer(message);
            }

        } else {
            sendChatMessageToServer(message);
        }
    }

    // download again
    public void reDownloadChatMessage(BaseChatMessage message) {
        // Updates the stored row keyed by the sender JID, then picks the URL by content type.
        // Types 1 to 3 use the net-data URL, type 6 uses the sticker URL, and any other type uses
        // an empty string. The message is always passed to the downloader as ChatMessageNetData.
        String toJid = message.getMsgFrom();
        updateMessageAll(toJid, message);

        int contentType = message.getMsgContentType();
        String netUrl = "";
        if (1 == contentType
                || 2 == contentType
                || 3 == contentType) {
            ChatMessageNetData chatMessageNetData = (ChatMessageNetData) message;
            netUrl = chatMessageNetData.getmUrlPath();
        } else if (6 == contentType) {
            netUrl = ((ChatMessageTietu) message).getUrl();
        }
        HttpUploadOrDownload httpUploadOrDownload = new HttpUploadOrDownload(this);
        httpUploadOrDownload.downloadHttpFileByType(netUrl, contentType, (ChatMessageNetData) message);
    }

    // download a sticker message
    public void downloadTieTuMessage(BaseChatMessage message) {
        // Same update-then-download steps as reDownloadChatMessage, but always with content type 6
        // and the sticker URL.
        String toJid = message.getMsgFrom();
        updateMessageAll(toJid, message);

        ChatMessageTietu chatMessageTietu = (ChatMessageTietu) message;
        HttpUploadOrDownload httpUploadOrDownload = new HttpUploadOrDownload(this);
        httpUploadOrDownload.downloadHttpFileByType(chatMessageTietu.getUrl(), 6, chatMessageTietu);
    }

    /**
     * Inserts or updates a message of the conversation.
     *
     * @param baseChatMessage
     */
    public boolean insertOrUpdateMessage(String username, BaseChatMessage baseChatMessage) {
        // Returns the BaseProcessing result. username is whatever key the caller passes, for
        // example the session JID from sendChatMessage or the session user name from
        // insertMessage.
        BaseProcessing baseProcessing = new BaseProcessing();
        return baseProcessing.insertMessage(username, baseChatMessage);
    }

    /**
     * Returns local messages.
     */
    public List<BaseChatMessage> getMessageList(final String username, int pageSize, final Long offset, boolean isDesc) {
        BaseProcessing baseProcessing = new BaseProcessing();
        return baseProcessing.getMessageList(username, pageSize, offset, isDesc);
    }

    /**
     * Marks messages as read.
     */
    public boolean updateMessageStateRead(String username, List<String> ids) {
        // The kind-2 notice is posted before the database update, whatever the update's result.
        // The placeholder text message carries only the user name in msgTo.
        BaseProcessing baseProcessing = new BaseProcessing();
        ChatMessageText chatMessageText = new ChatMessageText();
        chatMessageText.setMsgTo(username);
        CommandMessage commandMessage = new CommandMessage(2, chatMessageText);
        sendNotifiMessage(commandMessage);
        return baseProcessing.updateMessageStateRead(username, ids);
    }

    /**
     * Searches messages of a conversation.
     */
    public List<BaseChatMessage> searchChatMsg(String username, String content) {
        ChatProcessing chatProcessing = new ChatProcessing();
        // The table name comes from the type of the session open under the current INDEX plus the
        // user name.
        String chatTableName = CommonUtils.getChatTableName(getmChatType(username), username);
        return chatProcessing.searchChatMsg(chatTableName, content);
    }

    /**
     * Deletes a chat message.
     */
    public boolean deleteChatMessage(String username, String msgId) {
        BaseProcessing baseProcessing = new BaseProcessing();
        // Goes through BaseProcessing.logicallyDelete. Unlike deleteAllChatMessage, it sends no
        // event to the session.
        return baseProcessing.logicallyDelete(username, msgId);
    }

    /**
     * Updates messages quoting a deleted source message.
     */
    public void updateReplySourceMsg(String username, String msgId) {
        JidManipulator jidManipulator = JidManipulator.Factory.create();
        // The argument may be a full JID. Only its user part is used, both for the type lookup and
        // for the table name, so getmChatType finds a session only if one is keyed by the bare
        // user name plus INDEX.
        username = jidManipulator.getUsername(username);
        BaseProcessing baseProcessing = new BaseProcessing();
        baseProcessing.updateReplySourceMsg(CommonUtils.getChatTableName(getmChatType(username), username), msgId);
    }

    /**
     * Deletes all messages of a conversation.
     */
    public boolean deleteAllChatMessage(String username, String chatType) {
        boolean isLogicallyDelete = false;
        BaseProcessing baseProcessing = new BaseProcessing();
        isLogicallyDelete = baseProcessing.logicallyDeleteAll(username);
        if (isLogicallyDelete) {
            // "friends" uses the main server and "public" uses the public space. Every other type,
            // including "private" and "secret", uses the conference host. Example: "bob" with
            // "friends" gives "bob@" plus the main server name. The session then receives sending
            // type 8 with no packet id and no message.
            String to_jid = "friends".equals(chatType) ? username
                    + "@"
                    + PMDataManager.getInstance().getServerName() : "public".equals(chatType) ?
                    (username + "@" + PMDataManager.getInstance().getPublicSpaceName()) : (username + "@" + PMDataManager.getInstance().getConferenceHost());
            processingTheMessage(to_jid, 8, null, null, isLogicallyDelete);
        }
        return isLogicallyDelete;
    }

    /**
     * Updates the message state.
     */
    public boolean updateMessageState(String username, String packetId, int state, long msgcst) {
        // Exceptions from the database layer are logged under the tag "DB" and reported as false
        // instead of being thrown.
        boolean updateResult = false;
        try {
            BaseProcessing baseProcessing = new BaseProcessing();
            updateResult = baseProcessing.updateMsgState(username, packetId,
                    state, msgcst);
        } catch (Exception e) {
            PALog.e("DB", e.getMessage());
        }
        return updateResult;
    }

    /**
     * Updates the message state.
     */
    public boolean updateMessageState(String username, String packetId, int state) {
        // Same as the four-argument overload, but no creation time is passed to BaseProcessing.
        boolean updateResult = false;
        try {
            BaseProcessing baseProcessing = new BaseProcessing();
            updateResult = baseProcessing.updateMsgState(username, packetId, state);
        } catch (Exception e) {
            PALog.e("DB", e.getMessage());
        }
        return updateResult;
    }

    /**
     * Updates the state of all pending messages when a user is logged in.
     */
    public void updateAllMessageState() {
        // Does nothing while PMDataManager holds no user name. eventMessage case 7 relies on this
        // method.
        if (!TextUtils.isEmpty(PMDataManager.getInstance().getUsername())) {
            BaseProcessing baseProcessing = new BaseProcessing();
            baseProcessing.updateAllMessageState();
        }
    }

    /**
     * Updates the upload state.
     */
    public boolean updateMessageUpload(String username, String packetId, int loadValue) {
        BaseProcessing baseProcessing = new BaseProcessing();
        // Like updateMessageStateRead, the kind-2 notice, which carries only packetId, is posted
        // before the write and whatever its result.
        CommandMessage commandMessage = new CommandMessage(2, packetId);
        sendNotifiMessage(commandMessage);
        return baseProcessing.updateMsgUploadState(username, packetId,
                loadValue);
    }

    public boolean updateMessageAll(String username, final BaseChatMessage baseChatMessage) {
        BaseProcessing baseProcessing = new BaseProcessing();
        // The username is turned into a table name here. updateDownloadMessage below skips that
        // step.
        return baseProcessing.updateMessageAll(CommonUtils.getChatTableName(getmChatType(username), username), baseChatMessage);
    }

    public boolean updateMessageForVoice(String username, final BaseChatMessage baseChatMessage) {
        BaseProcessing baseProcessing = new BaseProcessing();
        return baseProcessing.updateMessageForVoice(CommonUtils.getChatTableName(getmChatType(username), username), baseChatMessage);
    }

    public boolean updateDownloadMessage(String username, final BaseChatMessage baseChatMessage) {
        BaseProcessing baseProcessing = new BaseProcessing();
        // Unlike updateMessageAll, username is passed to BaseProcessing unchanged, so the caller
        // must already supply the key BaseProcessing expects.
        return baseProcessing.updateMessageAll(username, baseChatMessage);
    }

    /**
     * Returns group information.
     */
    public GroupContact getGroupInfo(String groupid) {
        GroupProcessing groupProcessing = new GroupProcessing();
        return groupProcessing.getGroupInfo(groupid);
    }

    public FriendsContact getFriendInfo(String username) {
        // A new DAO on the default database helper is built on every call; nothing is cached
        // between calls.
        FriendsDao friendsDao = new FriendsDao(PMDataManager.defaultDbHelper());
        return friendsDao.getUserInfoByUsername(username);
    }


    /**
     * Returns group member information.
     */
    public GroupMemberContact getGroupMemberInfo(String groupid, String username) {
        GroupMemeberDao groupMemeberDao = new GroupMemeberDao(
                PMDataManager.defaultDbHelper());
        return groupMemeberDao.getGroupMember(groupid, username, true);
    }

    /**
     * Returns the id of the last message.
     */
    public int getLastMesssageId(String username) {
        BaseProcessing baseProcessing = new BaseProcessing();
        return baseProcessing.getLastMesssageId(username);
    }

    /**
     * Returns public account information.
     */
    public PublicAccountContact queryPublicAccountInfo(String publicAccountId) {
        PublicAccountDao publicAccountDao = new PublicAccountDao(
                PMDataManager.defaultDbHelper());
        return publicAccountDao.getPublicAccount(publicAccountId);
    }

    /**
     * Returns the latest message by CST.
     */
    public BaseChatMessage getLastMsgSortByCST(String username) {
        BaseProcessing baseProcessing = new BaseProcessing();
        return baseProcessing.getLastMsgSortByCST(username);
    }

    /**
     * Returns the chat background.
     */
    public String getChatBackground(String username) {
        BaseProcessing baseProcessing = new BaseProcessing();
        return baseProcessing.getChatBackground(CommonUtils.getChatTableName(getmChatType(username), username));
    }

    /**
     * Returns the draft.
     */
    public String getDraft(String username) {
        BaseProcessing baseProcessing = new BaseProcessing();
        return baseProcessing.getDraft(CommonUtils.getChatTableName(getmChatType(username), username));
    }

    /**
     * Returns a page of messages starting at the given id.
     */
    public List<BaseChatMessage> getMessageListById(String username, int lastMsgId, boolean isDesc) {
        BaseProcessing baseProcessing = new BaseProcessing();
        return baseProcessing.getMessageListById(username, lastMsgId, isDesc);
    }

    /**
     * Returns a page of messages starting at the given CST.
     */
    public List<BaseChatMessage> getMessageListByCST(String username, long lastCST, boolean isDesc) {
        BaseProcessing baseProcessing = new BaseProcessing();
        return baseProcessing.getMessageListByCST(username, lastCST, isDesc);
    }

    /**
     * Sets the draft; nothing is written if it did not change.
     */
    public boolean setDraft(String username, String msg_draft) {
        BaseProcessing baseProcessing = new BaseProcessing();
        String chatTableName = CommonUtils.getChatTableName(getmChatType(username), username);
        String oldDraft = baseProcessing.getDraft(chatTableName);

        // A write happens only when at least one draft is non-empty and the two differ. Old null
        // with new "" returns false. Old "a" with new "a" returns false. Old "a" with new null
        // writes, because the null check makes them count as different.
        if (((!TextUtils.isEmpty(oldDraft) || !TextUtils.isEmpty(msg_draft))) &&
                (oldDraft == null || msg_draft == null || !oldDraft.equals(msg_draft))) {
            boolean r = baseProcessing.setDraft(chatTableName, msg_draft);
            // The kind-4 notice follows any write attempt, whatever the write returned.
            CommandMessage commandMessage = new CommandMessage(4, null);
            sendNotifiMessage(commandMessage);
            return r;
        } else {
            return false;
        }

    }

    /**
     * Returns the chat settings.
     */
    public ChatSetting getChatSetting(String username) {
        BaseProcessing baseProcessing = new BaseProcessing();
        return baseProcessing.getChatSetting(CommonUtils.getChatTableName(getmChatType(username), username));
    }

    /**
     * Returns whether the chat is pinned.
     */
    public boolean getStick(String username) {
        BaseProcessing baseProcessing = new BaseProcessing();
        return baseProcessing.getStick(CommonUtils.getChatTableName(getmChatType(username), username));
    }

    /**
     * Pins or unpins the chat.
     */
    public boolean setStick(String username, boolean isStick) {
        BaseProcessing baseProcessing = new BaseProcessing();
        return baseProcessing.setStick(CommonUtils.getChatTableName(getmChatType(username), username), isStick);
    }

    /**
     * This overload returns nothing. Any outcome reaches the caller only through groupListener,
     * which is passed on to BaseProcessing.
     */
    public void setStick(String userName, boolean stick, GroupListener groupListener) {
        BaseProcessing baseProcessing = new BaseProcessing();
        baseProcessing.setStick(CommonUtils.getChatTableName(getmChatType(userName), userName), stick, groupListener);
    }


    /**
     * Sets the chat background.
     */
    public boolean setChatBackground(String username, String chat_wallpaper) {
        BaseProcessing baseProcessing = new BaseProcessing();
        return baseProcessing.setChatBackground(CommonUtils.getChatTableName(getmChatType(username), username), chat_wallpaper);
    }

    /**
     * Dispatches on event_type only; pack_type and event_id are not read here. The message flag is
     * passed on to the CommandMessage and the session, and the incoming-message branch can clear
     * it.
     */
    @Override
    protected void eventMessage(int pack_type, int event_id, int event_type, String to_jid, final Object data, boolean message) {
        BaseChatMessage message_instance;
        switch (event_type) {

            // Cases 5 and 9 both call syncConfig. Case 5 needs a SyncBean, and case 9 needs a
            // connection state of type 12; any other state type is ignored.
            case 5:
                if (data instanceof SyncBean) {
                    PALog.i("limitTrace", "OTP\u767b\u9646\u540c\u6b65");
                    syncConfig();
                }
                break;
            case 9:
                if (data instanceof IMConnectState) {
                    if (12 == ((IMConnectState) data).getType()) {
                        PALog.i("limitTrace", "\u6301\u7eed\u767b\u9646\u540c\u6b65");
                        syncConfig();
                    }
                }
                break;
            // Refreshes the state of pending messages, clears MessageFilter's cache and removes
            // every conversation listener.
            case 7:
                updateAllMessageState();
                MessageFilter.getInstance().resetCache();
                PMConversationManager.getInstance().removeAllListener();
                break;
            case 1:
                if (data instanceof BaseChatMessage) {
                    message_instance = (BaseChatMessage) data;
                    int msgType = message_instance.getMsgContentType();

                    // Each break isMsg leaves this block early. For that message this skips the
                    // listener notification, the CommandMessage, the downloads and the dispatch to
                    // the session.
                    isMsg:
                    {
                        // content type 21 is a hidden custom message
                        if (21 == msgType) {
                            break isMsg;
                        }

                        // Among notices that carry a command, content type -1 combined with one of
                        // the listed commands is dropped, and ADD_ROSTER is dropped for any
                        // content type. Notices without a command go on as ordinary messages.
                        if (data instanceof ChatMessageNotice && ((ChatMessageNotice) data).getmCommand() != null) {
                            if (-1 == msgType && ("ANCHOR_NEW_MSG".equals(((ChatMessageNotice) data).getmCommand())
                                    || "INTERACT_NEW_MSG".equals(((ChatMessageNotice) data).getmCommand())
                                    || "LIVE_NEW_NOTICE".equals(((ChatMessageNotice) data).getmCommand()) || "LIVE_DISABLED".equals(((ChatMessageNotice) data).getmCommand())
                                    || "LIVE_NEW_ANCHOR".equals(((ChatMessageNotice) data).getmCommand()))) {
                                break isMsg;
                            }
                            if (((ChatMessageNotice) data).getmCommand().equals("ADD_ROSTER")) {
                                break isMsg;
                            }

                        }

                        try {
                            // Listeners are called only when an access token is set. Exceptions
                            // they throw are logged so that the rest of the handling still runs.
                            String userName = IMClientConfig.getInstance().getAccesstoken();
                            if (!TextUtils.isEmpty(userName)) {
                                notification(to_jid, message_instance);
                            }
                        } catch (Exception e) {
                            PALog.e("chatbaseManager", e.getMessage());
                        }
                        if (message_instance instanceof ChatMessageMeetingNotice
                                && ((ChatMessageMeetingNotice) message_instance).getDbType() == ChatMessageNotice.NOT_TO_DB) {
                            // meeting notices of this kind are not stored
                            message = false;
                        }
                        // The flag, possibly cleared above, is used both here and in the session
                        // dispatch below.
                        CommandMessage commandMessage = new CommandMessage(1, message_instance, message);
                        sendNotifiMessage(commandMessage);

                        // Content types 2 and 3 start downloading their URL as soon as they
                        // arrive; type 1 does not. The cast requires these messages to be
                        // ChatMessageNetData.
                        if (2 == msgType
                                || 3 == msgType) {
                            ChatMessageNetData chatMessageNetData = (ChatMessageNetData) message_instance;
                            String urlPath = chatMessageNetData.getmUrlPath();
                            HttpUploadOrDownload httpUploadOrDownload = new HttpUploadOrDownload(this);
                            httpUploadOrDownload.downloadHttpFileByType(urlPath,
                                    msgType, chatMessageNetData);
                        }

                        // fetch the voice file of a quoted message
                        downLoadReplyFile(message_instance, null);
                        PALog.d("test", "\u6536\u5230\u6d88\u606f  to\uff1a" + message_instance.getMsgTo() + "  form:" + message_instance.getMsgFrom() + " --- " + to_jid);
                        // Dispatch key is the session JID, not to_jid, which is used only for the
                        // listeners and the log line above.
                        String to_1 = message_instance.getChatSessionJid();
                        int sendingType = 0;
                        // sendingType is 9 for RECALL_MSG, 7 for PUBLIC_RECALL_MSG, 10 for meeting
                        // notices and 0 otherwise. The meeting-notice check runs last, so it
                        // overrides either recall value.
                        if (message_instance instanceof ChatMessageNotice) {
                            if ("RECALL_MSG".equals(((ChatMessageNotice) message_instance).getmCommand())) {
                                sendingType = 9;
                            } else if ("PUBLIC_RECALL_MSG".equals(((ChatMessageNotice) message_instance).getmCommand())) {
                                sendingType = 7;
                            }
                        }
                        if (message_instance instanceof ChatMessageMeetingNotice) {
                            sendingType = 10;
                        }
                        processingTheMessage(to_1, sendingType, message_instance.getMsgPacketId(), message_instance, message);
                    }
                } else if (data instanceof String) {
                    final String comm = (String) data;
                    // Only the string "update_ui" gets a response, a kind-4 notice; any other
                    // string is ignored.
                    if ("update_ui".equals(comm)) {
                        CommandMessage commandMessage = new CommandMessage(4, "update", true);
                        sendNotifiMessage(commandMessage);
                    }
                }
                break;
            case 2:
                if (data instanceof BaseChatMessage) {
                    message_instance = (BaseChatMessage) data;
                    // The session receives sending type 1 first. Only then is the stored state set
                    // to 1, together with the message's creation time.
                    String to_2 = message_instance.getChatSessionJid();

                    PALog.e("forward", System.currentTimeMillis() + "set true before");
                    processingTheMessage(to_2, 1, message_instance.getMsgPacketId(), message_instance, true);
                    updateMessageState(to_2, message_instance.getMsgPacketId(), 1, message_instance.getMsgCreateCST());
                }
                break;

            // Cases 3 and 4 are handled the same way: the session gets sending type 2 and the
            // stored state becomes -1.
            case 3:
            case 4:
                if (data instanceof BaseChatMessage) {
                    message_instance = (BaseChatMessage) data;
                    String to_3 = message_instance.getChatSessionJid();
                    processingTheMessage(to_3, 2, message_instance.getMsgPacketId(), message_instance, true);
                    updateMessageState(to_3, message_instance.getMsgPacketId(), -1);
                }

                break;
        }
    }

    /**
     * Downloads the voice file of a quoted source message.
     *
     * @param replyDownloadStateListener download state callback
     */
    public void downLoadReplyFile(final BaseChatMessage chatMsg, final ReplyDownloadStateListener replyDownloadStateListener) {
        // only quoted voice messages without a usable local file are downloaded
        if (chatMsg != null && chatMsg.getSourceMessage() != null
                && chatMsg.getSourceMessage().getSourceMsgContentType() == 2
                && (TextUtils.isEmpty(chatMsg.getSourceMessage().getSourceMsgFileLocalPath())
                || !FileUtil.isFile(chatMsg.getSourceMessage().getSourceMsgFileLocalPath()))
                && !TextUtils.isEmpty(chatMsg.getSourceMessage().getSourceMsgBody())) {

            PALog.i("replyMsg", "\u4e0b\u8f7d\u56de\u590d\u6d88\u606f\u4e2d\u643a\u5e26\u7684\u8bed\u97f3" + chatMsg.getSourceMessage().getSourceMsgBody());

            // The file is fetched by the source body with type "2" and the message packet id. Each
            // callback sets the load state to "loading", "done" or "fail", tells the optional
            // listener and rewrites the whole stored row keyed by the sender JID. onProgress does
            // this on every progress report. Only onSucess stores returnUrl as the local path.
            IobsDownloadManager.getInstace().downloadFile(chatMsg.getSourceMessage().getSourceMsgBody(), "2", new IobsResultListener() {
                @Override
                public void onProgress(double percent) {
                    chatMsg.getSourceMessage().setSourceMsgFileLoadState("loading");
                    if (replyDownloadStateListener != null) {
                        replyDownloadStateListener.notify(chatMsg);
                    }
                    updateMessageAll(chatMsg.getMsgFrom(), chatMsg);
                }

                @Override
                public void onSucess(String returnUrl) {
                    PALog.i("replyMsg", "\u4e0b\u8f7d\u56de\u590d\u6d88\u606f\u4e2d\u7684\u8bed\u97f3 \u6210\u529f");
                    // keep the local path of the quoted voice file
                    chatMsg.getSourceMessage().setSourceMsgFileLocalPath(returnUrl);
                    chatMsg.getSourceMessage().setSourceMsgFileLoadState("done");

                    if (replyDownloadStateListener != null) {
                        replyDownloadStateListener.notify(chatMsg);
                    }
                    updateMessageAll(chatMsg.getMsgFrom(), chatMsg);
                }

                @Override
                public void onError(String errorMsg, IobsResponse response) {
                    PALog.i("replyMsg", "\u4e0b\u8f7d\u56de\u590d\u6d88\u606f\u4e2d\u7684\u8bed\u97f3 \u5931\u8d25");
                    chatMsg.getSourceMessage().setSourceMsgFileLoadState("fail");
                    if (replyDownloadStateListener != null) {
                        replyDownloadStateListener.notify(chatMsg);
                    }
                    updateMessageAll(chatMsg.getMsgFrom(), chatMsg);
                }
            }, chatMsg.getMsgPacketId());

        }
    }

    /**
     * Messages for a to_jid with no session under to_jid + INDEX are dropped here; they are still
     * stored and notified by the callers.
     */
    private void processingTheMessage(String to_jid, int sending_type, String packet_id, BaseChatMessage message_instance, boolean message) {
        // The presence check and the lookup both use to_jid + INDEX, the key used when the
        // session was created.
        if (mChatMap.containsKey(to_jid + INDEX)) {
            if (!TextUtils.isEmpty(INDEX)) {
                // with an index only messages of the matching topic are dispatched
                boolean is_recall_msg = false;
                if (message_instance instanceof ChatMessageNotice) {
                    is_recall_msg = "RECALL_MSG".equals(((ChatMessageNotice) message_instance).getmCommand());
                }
                // With an index set, recall notices always pass, and any other message passes only
                // if its topic id equals INDEX. A null message (clear all) always passes; a null
                // topic id does not match.
                if (is_recall_msg || message_instance == null || INDEX.equals(message_instance.getTopicId())) {
                    BaseChatSession _session = mChatMap.get(to_jid + INDEX);
                    if (_session != null) {
                        _session.processingTheMessage(packet_id, message_instance, sending_type, message);
                    }
                }
            } else {
                // With an empty INDEX the key to_jid + INDEX equals to_jid, so this lookup reads
                // the same entry the containsKey check found.
                BaseChatSession _session = mChatMap.get(to_jid);
                _session.processingTheMessage(packet_id, message_instance, sending_type, message);
            }
        }
    }

    /**
     * Marks a forwarded message as sent.
     */
    public void updateTransmissionSuccess(String to_jid, String packet_id, BaseChatMessage message_instance) {
        // Uses sending type 3 (and failure below uses 4). These only inform the session; unlike
        // eventMessage cases 2 to 4, the stored message state is not updated.
        processingTheMessage(to_jid, 3, packet_id, message_instance, true);
    }

    /**
     * Marks a forwarded message as failed.
     */
    public void updateTransmissionFailed(String to_jid, String packet_id, BaseChatMessage message_instance) {
        processingTheMessage(to_jid, 4, packet_id, message_instance, true);
    }

    /**
     * Returns the CST of the last unread message.
     *
     * @param username
     * @return
     */
    public long getLastUnReadMsgByCst(String username) {
        BaseProcessing baseProcessing = new BaseProcessing();
        return baseProcessing.getLastUnReadMsgByCst(CommonUtils.getChatTableName(getmChatType(username), username));
    }

    /**
     * Updates unread messages.
     *
     * @return
     */
    public int updateUnReadMsg(String username) {
        BaseProcessing baseProcessing = new BaseProcessing();
        return baseProcessing.updateUnReadMsg(CommonUtils.getChatTableName(getmChatType(username), username));
    }

    public String getLastPacketId(String username) {
        BaseProcessing baseProcessing = new BaseProcessing();
        return baseProcessing.getLastPacketId(username);
    }

    public BaseChatMessage getMessageByPacketId(String username, String packetId) {
        BaseProcessing baseProcessing = new BaseProcessing();
        return baseProcessing.getMessageByPacketId(CommonUtils.getChatTableName(getmChatType(username), username), packetId);
    }

    /**
     * Each listener slot holds one listener; a later set call replaces the earlier one.
     */
    private MessageNotificationListener messageNotificationListener;
    private RecallMsgNotificationListener recallMsgNotificationListener;

    public interface ReplyDownloadStateListener {
        public void notify(BaseChatMessage chatMsg);
    }

    public interface MessageNotificationListener {
        public void notification(String to_jid, BaseChatMessage message_instance);
    }

    public interface RecallMsgNotificationListener {
        public void notification(String to_jid, BaseChatMessage message_instance);
    }

    public void setMessageNotificationListener(MessageNotificationListener messageNotificationListener) {
        this.messageNotificationListener = messageNotificationListener;
    }

    public void removeMessageNotificationListener() {
        if (messageNotificationListener != null)
            messageNotificationListener = null;
    }

    /**
     * Both listeners get every message passed here, so the recall listener also sees ordinary
     * incoming messages from eventMessage, not only recalls.
     */
    private void notification(String to_jid, BaseChatMessage message_instance) {
        if (messageNotificationListener != null) {
            messageNotificationListener.notification(to_jid, message_instance);
        }
        if (recallMsgNotificationListener != null) {
            recallMsgNotificationListener.notification(to_jid, message_instance);
        }
    }

    /**
     * Only the recall listener is called. When none is set, the call does nothing.
     */
    public void notificationRecall(String to_jid, BaseChatMessage message_instance) {
        if (recallMsgNotificationListener != null) {
            recallMsgNotificationListener.notification(to_jid, message_instance);
        }
    }

    public void setRecallMsgNotificationListener(RecallMsgNotificationListener recallMsgNotificationListener) {
        this.recallMsgNotificationListener = recallMsgNotificationListener;
    }

    public void removeRecallMsgNotificationListener() {
        if (recallMsgNotificationListener != null)
            recallMsgNotificationListener = null;
    }

    /**
     * Deletes all chat messages of friends and groups.
     *
     * @return
     */
    public boolean deleteAllMessage() {
        BaseProcessing baseProcessing = new BaseProcessing();
        boolean actionResult = false;
        actionResult = baseProcessing.deleteAllMessage();
        if (actionResult) {
            // The kind-2 "delete" notice is posted only when the deletion succeeded.
            MessageBean message = new CommandMessage(2, "delete");
            sendNotifiMessage(message);
        }
        return actionResult;
    }

    /**
     * Deletes expired time-limited messages.
     *
     * @return number of changed rows
     */
    public int deleteMessageOutTime(String userName) {
        BaseProcessing baseProcessing = new BaseProcessing();
        int result = 0;
        // Uses effectivetime as last read by createChatSession. If no session has been created
        // yet, the window is 0.
        result = baseProcessing.deleteMessageOutTime(userName, effectivetime);
        return result;
    }

    public boolean isExitNoticeMessageWithContent(String userName) {
        BaseProcessing baseProcessing = new BaseProcessing();
        return baseProcessing.isExitNoticeMessageWithContent(userName);
    }

    /**
     * Inserts a time-limited chat notice locally.
     *
     * @param userName
     * @param content
     * @return
     */
    public boolean insertNoticeSecretMessage(String userName, String content) {
        boolean flag = false;
        ChatSettingDao chatSettingDao = new ChatSettingDao(
                PMDataManager.defaultDbHelper());
        // A stored time offset, defaulting to 0, is added to the device clock. The result becomes
        // the last-message time of the chat-setting row for the user part of userName. The notice
        // is also built from the user part, but it is inserted under userName unchanged.
        long timeDiff = (Long) SharedPreferencesUtil.getValue(AppGlobal
                .getInstance().getApplicationContext(), "user_info_",
                SharedPreferencesUtil.getSyncServerTKey(), 0L);
        chatSettingDao.updateChatLastMessage(JidManipulator.Factory.create()
                .getUsername(userName), System.currentTimeMillis() + timeDiff, content);
        BaseProcessing baseProcessing = new BaseProcessing();

        ChatMessageNotice message = BaseProcessing.getNoticeSecretMsg(JidManipulator.Factory.create()
                .getUsername(userName), content);
        flag = baseProcessing.insertNoticeSecretMessage(userName, message);
        return flag;
    }

    /**
     * Updates the effect state of messages.
     *
     * @param packetIds
     * @return
     */
    public boolean updateMessageEffectsState(String jid, List<String> packetIds) {
        // A DAO is opened for the given JID, and the change applies to the listed packet ids.
        ChatMessgeDao chatMessgeDao = new ChatMessgeDao(
                PMDataManager.defaultDbHelper(), jid);
        return chatMessgeDao.updateMessageEffectState(packetIds);
    }

    /**
     * Searches messages by column values, newest first, with a limit.
     *
     * @param column    columns to match
     * @param value     values
     * @param baseCount start time stamp
     * @param count     number of messages after baseCount
     * @return
     */
    public List<BaseChatMessage> getMessageListLimit(String jid, String[] column, String[] value, Long baseCount, int count) {
        // The table is resolved the same way as in searchChatMsg, so it depends on a session being
        // open under the current INDEX.
        String chatTableName = CommonUtils.getChatTableName(getmChatType(jid), jid);
        ChatProcessing chatProcessing = new ChatProcessing();
        return chatProcessing.getMessageListLimit(chatTableName, column, value, baseCount, count);
    }


    /**
     * Counts messages per member jid.
     *
     * @param jid
     * @return
     */
    public HashMap<String, Integer> getMessageJidCount(String jid) {
        ChatProcessing chatProcessing = new ChatProcessing();
        // Groups rows by the msgMemberId column with no filter. The raw HashMap from
        // ChatProcessing is returned without a type check.
        HashMap map = chatProcessing.getMessageJidCount(CommonUtils.getChatTableName(getmChatType(jid), jid), "msgMemberId", null, null);

        return map;
    }


    /**
     * Counts messages per member jid within a meeting topic.
     *
     * @param jid
     * @param topic
     * @return
     */
    public HashMap<String, Integer> getMessageJidCount(String jid, String topic) {
        ChatProcessing chatProcessing = new ChatProcessing();
        // Same grouping by msgMemberId, limited to rows whose meeting_topic column equals topic.
        HashMap map = chatProcessing.getMessageJidCount(CommonUtils.getChatTableName(getmChatType(jid), jid), "msgMemberId", "meeting_topic", topic);
        return map;
    }

    /**
     * Counts messages per meeting topic.
     *
     * @param jid
     * @return
     */
    public HashMap<String, Integer> getMessageTopicCount(String jid) {
        ChatProcessing chatProcessing = new ChatProcessing();
        // Reuses the same counting query, grouped by meeting_topic instead of member id.
        HashMap map = chatProcessing.getMessageJidCount(CommonUtils.getChatTableName(getmChatType(jid), jid), "meeting_topic", null, null);
        return map;
    }

    /**
     * Inserts messages in bulk.
     *
     * @param contacts
     * @return
     */
    public boolean bulkInsertMessage(String jid, List<BaseChatMessage> contacts) {
        boolean flag = false;
        BaseProcessing baseProcessing = new BaseProcessing();
        flag = baseProcessing.bulkInsertMessage(jid, contacts);
        return flag;
    }


    /**
     * Returns hidden messages.
     *
     * @param tableName
     * @return
     */
    public List<BaseChatMessage> getHiddenMessageList(String tableName) {
        BaseProcessing baseProcessing = new BaseProcessing();
        return baseProcessing.getHiddenMessageList(tableName);
    }

    /**
     * Clears the session index.
     */
    public void delIndex() {
        // After this, getSession and processingTheMessage use bare JIDs as keys. Sessions stored
        // with an index stay in the map until they are removed.
        INDEX = "";
    }

    /**
     * Updates the read time of several messages.
     */
    public boolean updateMessageReadCst(String username, List<BaseChatMessage> messages) {
        ChatMessgeDao chatMessgeDao = new ChatMessgeDao(
                PMDataManager.defaultDbHelper(), username);
        return chatMessgeDao.updateMessageReadCst(messages);
    }

    /**
     * Updates the read time of a message.
     */
    public boolean updateMessageReadCst(String username, BaseChatMessage message) {
        // Single-message form of the list overload above, through a DAO opened for username.
        ChatMessgeDao chatMessgeDao = new ChatMessgeDao(PMDataManager.defaultDbHelper(), username);
        return chatMessgeDao.updateMessageReadCst(message);
    }

    /**
     * synchronized covers only starting the request; the callback runs later and is not inside the
     * lock. A result therefore lands only in shared preferences and the database, not in
     * effectivetime.
     */
    private synchronized void syncConfig() {
        ChatHttpManager chatHttpManager = new ChatHttpManager();
        chatHttpManager.getChatConfig(new HttpSimpleListener() {
            @Override
            public void onHttpFinish(HttpResponse httpResponse) {
                if (httpResponse instanceof HttpActionResponse) {
                    HttpActionResponse actionResponse = (HttpActionResponse) httpResponse;
                    // Both the HTTP status and the JSON "code" must be 200; a missing code reads
                    // as 0 and is skipped. The "body" field holds JSON text that is parsed a
                    // second time.
                    if (200 == httpResponse.getStateCode()) {
                        try {
                            String data = (String) actionResponse.getResponseData();
                            JSONObject jsonObject = new JSONObject(data);
                            if (200 == jsonObject.optInt("code", 0)) {
                                String body = jsonObject.optString("body");
                                jsonObject = new JSONObject(body);
                                String chatLimitVal = jsonObject.optString("chatLimTimeVal");
                                PALog.i("limitTrace", "\u66f4\u65b0\u9650\u65f6\u914d\u7f6e" + chatLimitVal);
                                // An empty or missing chatLimTimeVal is stored as "86400", the
                                // same default that createChatSession uses when nothing is stored.
                                if (TextUtils.isEmpty(chatLimitVal)) {
                                    chatLimitVal = "86400";
                                }

                                // Written under the same "set_sp" key that createChatSession
                                // reads. Stored notices are then refreshed through ChatDao.
                                SharedPreferencesUtil.setValue(AppGlobal
                                        .getInstance().getApplicationContext(), "set_sp", SharedPreferencesUtil.getChatLimitTimeKey(), chatLimitVal);

                                updateAllLimitNotify();
                            }

                        } catch (JSONException e) {
                            PALog.e(TAG, "chat config parse error: " + e.getMessage());
                        }
                    }
                }
            }
        });
    }


    /**
     * Updates all time-limit notice messages.
     */
    private void updateAllLimitNotify() {
        ChatDao chatDao = new ChatDao(PMDataManager.defaultDbHelper());
        chatDao.updateAllLimitNotify();
    }

    /**
     * Nothing is reported when listener is null. Otherwise exactly one callback is made per
     * response.
     */
    public void messageRecall(String username, String messageId, final MessageRecallListener listener) {
        ChatHttpManager chatHttpManager = new ChatHttpManager();
        chatHttpManager.messageRecall(username, messageId, new HttpSimpleListener() {
            @Override
            public void onHttpFinish(HttpResponse httpResponse) {
                if (listener != null) {
                    if (httpResponse instanceof HttpActionResponse) {
                        try {
                            HttpActionResponse actionResponse = (HttpActionResponse) httpResponse;
                            String data = (String) actionResponse.getResponseData();
                            if (!TextUtils.isEmpty(data)) {
                                JSONObject jsonObject = new JSONObject(data);
                                if (jsonObject != null) {
                                    // Reports true whenever the reply parses as a JSON object,
                                    // passing its "code" (0 if absent). The listener must read the
                                    // code to tell a successful recall from a refused one.
                                    listener.onMessageRecallListener(true, jsonObject.optInt("code"));
                                    return;
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    // Reached for an empty reply, a JSON parse error or a response that is not an
                    // HttpActionResponse; the listener gets false with 1000.
                    listener.onMessageRecallListener(false, 1000);
                }
            }
        });
    }
}
