/*
 * Reacts to an error packet for a sent chat message. It finds the original message by the packet
 * id in the table for the sender's username, stamps the error code on it and reports status 3 to
 * the client. For error code 1100 it also stores and pushes a tip placed just after the failed
 * message. processPacket does nothing and returns false, so all the work happens in onErrorPacket.
 */
package com.pingan.paimkit.connect.processor.listener;

import android.text.TextUtils;

import com.pingan.core.im.packets.model.PAPacket;
import com.pingan.core.im.parser.JidManipulator;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.common.util.CommonUtils;
import com.pingan.paimkit.connect.PAConnectManager;
import com.pingan.paimkit.connect.processor.IMController;
import com.pingan.paimkit.connect.processor.error.ErrorPacketProcessorListener;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageNotice;
import com.pingan.paimkit.module.chat.dao.chatdao.ChatMessgeDao;
import com.pingan.paimkit.module.chat.processing.BaseProcessing;

public class PermissionRejectListener implements ErrorPacketProcessorListener {


    @Override
    public boolean processPacket(PAPacket packet, int requestCode, Object obj) {
        return false;
    }

    @Override
    public void onErrorPacket(String errorType, int errorCode, PAPacket packet) {
        String msgFrom = packet.getAttribute("from");
        String username = JidManipulator.Factory.create().getUsername(msgFrom);
        String msgId =  packet.getAttribute("id");
        String msgType = packet.getAttribute("msgType");
        // Without a username or an id, neither the table nor the row can be located, so the method
        // returns early.
        if(TextUtils.isEmpty(username) || TextUtils.isEmpty(msgId)){
            return;
        }
        // When msgType is "1", the lookup table name comes from CommonUtils.getChatTableName
        // instead of the plain username.
        if(!TextUtils.isEmpty(msgType) && msgType.equals("1")){
            username = CommonUtils.getChatTableName(username);
        }
        ChatMessgeDao chatMessgeDao = new ChatMessgeDao(PMDataManager.defaultDbHelper(), username);
        BaseChatMessage msg = chatMessgeDao.getChatMessageById(msgId);
        // A send that failed on this side (no network, no channel) comes back from the user, so no
        // message is found under that name; its failure reaches the client through the send.
        if (msg == null) {
            return;
        }
        msg.setSendErrorCode(errorCode);
        // Status 3 is sent together with the message's recipient and the message now carrying its
        // error code.
        PAConnectManager.getInstace().sendChatStatus2Client(3,
                msg.getMsgTo(), msg);
        insertErrorTipsNotice(errorCode, msgFrom, msg.getMsgCreateCST());
    }

    private void insertErrorTipsNotice(int requestCode, String msgFrom, long sendMsgTime) {
        // Only code 1100 produces a tip; all other codes stop after the status report.
        if(requestCode == 1100){
            //发送特定消息，供UI展示,时间戳需要比原来大
            BaseProcessing baseProcessing = new BaseProcessing();
            // The tip gets a new packet ID rather than the failed message's, and the code travels
            // as a string in the last argument.
            ChatMessageNotice errorTipsNotice = baseProcessing.getNoticeDroidMsg(msgFrom, ERROR_TIPS, PAPacket.nextID(), String.valueOf(requestCode));
            // 500 is added to the failed message's creation time, for example 1000 becomes 1500,
            // so the tip sorts after it.
            errorTipsNotice.setMsgCreateCST(500 + sendMsgTime);
            String username = JidManipulator.Factory.create().getUsername(msgFrom);
            // The tip is stored under the plain username from msgFrom, without the msgType "1"
            // table mapping used for the lookup.
            ChatMessgeDao chatMessgeDao = new ChatMessgeDao(PMDataManager.defaultDbHelper(), username);
            chatMessgeDao.insertMessage(errorTipsNotice, username);
            IMController.sendChatMessage(errorTipsNotice);
        }
    }

    private final String ERROR_TIPS = "暂无权限向高管发送消息";
}
