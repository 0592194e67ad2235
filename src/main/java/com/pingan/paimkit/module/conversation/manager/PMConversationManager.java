/*
 * Keeps the conversation table in step with chat activity through a lazily created singleton. Each
 * write goes to a fresh ConversationDao, keyed by the user part of the given JID. Whenever the DAO
 * reports a change, every registered ConversationListener is called with onUpdate, which carries
 * no data. setClearTime is the one write that notifies no listener.
 */
package com.pingan.paimkit.module.conversation.manager;

import com.pingan.core.im.parser.JidManipulator;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.core.BaseManager;
import com.pingan.paimkit.core.BaseProcessor;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.manager.PMChatBaseManager;
import com.pingan.paimkit.module.conversation.bean.ChatConversation;
import com.pingan.paimkit.module.conversation.dao.ConversationDao;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 会话列表的管理：会话表的读写，变化时通知各监听者
 */
public class PMConversationManager extends BaseManager {

    private static PMConversationManager sInstance;

    /**
     * A copy-on-write list, so listeners can be added or cleared while onUpdate is iterating, and
     * each pass walks a snapshot. A listener added twice is called twice.
     */
    private final List<ConversationListener> mListeners = new CopyOnWriteArrayList<ConversationListener>();

    /**
     * 会话列表变化的监听
     */
    public interface ConversationListener {
        void onUpdate();
    }

    private PMConversationManager() {
        super(new BaseProcessor());
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized PMConversationManager getInstance() {
        if (sInstance == null) {
            sInstance = new PMConversationManager();
        }
        return sInstance;
    }

    private ConversationDao dao() {
        return new ConversationDao(PMDataManager.defaultDbHelper());
    }

    /**
     * Reduces the conversation JID to the user name that the DAO uses as the conversation's key.
     */
    private static String username(String jid) {
        return JidManipulator.Factory.create().getUsername(jid);
    }

    public void addListener(ConversationListener listener) {
        mListeners.add(listener);
    }

    public void removeAllListener() {
        mListeners.clear();
    }

    /**
     * 通知监听者会话列表有变化
     */
    public void onUpdate() {
        for (ConversationListener listener : mListeners) {
            listener.onUpdate();
        }
    }

    /**
     * 插入或更新 toJid 的会话
     *
     * @param isReplace 是否同时写入私信（@）jid
     */
    public void insertOrUpdateConversation(ChatConversation conversation, String toJid, boolean isReplace) {
        if (dao().insertOrUpdateConversation(username(toJid), conversation, isReplace)) {
            onUpdate();
        }
    }

    /**
     * 删除消息后，会话的最后一条消息改为 lastPacketId（没有消息时为 null）
     */
    public void updateConversation(String conversationId, String lastPacketId) {
        // A null lastPacketId skips the message lookup, and null is then passed to the DAO as both
        // the packet id and the message.
        BaseChatMessage msg = lastPacketId == null ? null
                : PMChatBaseManager.getInstace().getMessageByPacketId(conversationId, lastPacketId);
        if (dao().updateLastMsg(username(conversationId), lastPacketId, msg)) {
            onUpdate();
        }
    }

    public boolean updateConversationLastMsg(String jid, BaseChatMessage msg) {
        // msg must not be null, because its packet id is read before the DAO is called.
        boolean result = dao().updateLastMsg(username(jid), msg.getMsgPacketId(), msg);
        if (result) {
            onUpdate();
        }
        return result;
    }

    /**
     * 记录清空聊天记录的时间
     */
    public boolean setClearTime(String groupId, long clearTime) {
        // Unlike the other writes, a successful clear time does not trigger onUpdate.
        return dao().setClearTime(username(groupId), clearTime);
    }
}
