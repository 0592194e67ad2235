/*
 * Gives callers one entry point for the hidden custom messages. Each method builds a fresh
 * ChatMessageCustomDao on the default database helper and returns the DAO's answer unchanged.
 * Nothing is kept between calls, so two consecutive calls share no DAO instance or transaction,
 * and a change of the default helper between calls takes effect at once.
 */
package com.pingan.paimkit.module.custom;

import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageCustomHide;

import java.util.List;

/**
 * 自定义隐藏消息（msg_custom 表）的操作，在当前用户的数据库上
 */
public class ChatCustomProcessing {

    private ChatMessageCustomDao dao() {
        return new ChatMessageCustomDao(PMDataManager.defaultDbHelper());
    }

    public boolean insertMessage(BaseChatMessage message) {
        return dao().insertMessage(message);
    }

    /**
     * @return 已存在而被更新的消息
     */
    public List<BaseChatMessage> insertMessageList(List<ChatMessageCustomHide> list) {
        // The list must hold ChatMessageCustomHide items, but the returned messages are typed as
        // BaseChatMessage, matching the type the table's reader returns.
        return dao().insertMessageList(list);
    }

    public boolean deleteChatMessage(String msgPacketId) {
        return dao().deleteChatMessage(msgPacketId);
    }

    /**
     * Both type values are passed to the DAO together as Strings, so the rows removed are the ones
     * that match the pair as the DAO compares it.
     */
    public boolean deleteChatMessageByType(String msgContentType, String msgSubType) {
        return dao().deleteChatMessageByType(msgContentType, msgSubType);
    }

    public boolean deleteAllChatMessage() {
        return dao().deleteAllChatMessage();
    }

    public boolean deleteAllChatMessageByUserName(String userName) {
        return dao().deleteAllChatMessageByUserName(userName);
    }

    public boolean updateMessageAll(BaseChatMessage message) {
        return dao().updateMessageAll(message);
    }

    /**
     * The state is narrowed by user name as well as by content type and sub type, unlike
     * deleteChatMessageByType, which takes no user name.
     */
    public boolean updateMessageStateByType(String userName, String contentType, String subType, String msgState) {
        return dao().updateMessageStateByType(userName, contentType, subType, msgState);
    }

    public boolean updateMessageStateRead(List<String> list) {
        return dao().updateMessageStateRead(list);
    }

    public boolean updateMessageReadState(String msgPacketId, int state) {
        return dao().updateMessageReadState(msgPacketId, state);
    }

    /**
     * Differs from the overload above only in also passing msgcst on to the DAO.
     */
    public boolean updateMessageReadState(String msgPacketId, int state, long msgcst) {
        return dao().updateMessageReadState(msgPacketId, state, msgcst);
    }

    public BaseChatMessage getChatMessageById(String msgPacketId) {
        return dao().getChatMessageById(msgPacketId);
    }

    /**
     * @param offset msgCreateCST 的边界，0 为最新一页
     */
    public List<BaseChatMessage> getChatMessageByType(String msgUserName, String msgContentType, String msgSubType,
                                                      String msgState, long offset, int limit, boolean desc) {
        // All filters and paging values are passed through untouched, so how null filters or a
        // zero limit behave depends on the DAO alone.
        return dao().getChatMessageByType(msgUserName, msgContentType, msgSubType, msgState, offset, limit, desc);
    }

    public boolean isExistMsg(String msgPacketId) {
        return dao().isExistMsg(msgPacketId);
    }

    /**
     * Takes the same four filters as getChatMessageByType, without the offset, limit and order
     * arguments.
     */
    public int getMessageCnt(String msgUserName, String msgContentType, String msgSubType, String msgState) {
        return dao().getMessageCnt(msgUserName, msgContentType, msgSubType, msgState);
    }
}
