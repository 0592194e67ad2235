/*
 * Reacts to error packets reporting that the recipient refused the message because of a blacklist.
 * It builds a local notice with fixed text and stores it in the session named after the sender's
 * username. Then it pushes the notice to the UI, sends the receipt and returns the superclass
 * result.
 */
package com.pingan.paimkit.connect.processor.message;

import com.pingan.core.im.packets.model.PAPacket;
import com.pingan.core.im.parser.JidManipulator;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.connect.processor.IMController;
import com.pingan.paimkit.connect.processor.MessagePacketProcessor;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageNotice;
import com.pingan.paimkit.module.chat.dao.chatdao.ChatMessgeDao;
import com.pingan.paimkit.module.chat.processing.BaseProcessing;

public class FriendJoinBlackListProcessor extends MessagePacketProcessor {

    @Override
    public boolean accept(PAPacket packet) {
        // Only error-type packets recognised by isErrorJoinBlackList are taken; receipts are
        // excluded.
        return super.accept(packet) && isErrorMessage(packet) && !isReciptMessage(packet)
                && isErrorJoinBlackList(packet);
    }

    @Override
    protected boolean processPacket(PAPacket packet) {
        String msgFrom = packet.getAttribute("from");
        BaseProcessing processing = new BaseProcessing();
        // The notice gets a fresh ID from PAPacket.nextID, so each such error packet adds a new
        // notice, even when the same error arrives twice.
        ChatMessageNotice msg = processing.getNoticeDroidMsg(msgFrom,
                "消息已发送，但对方拒收了", PAPacket.nextID(), null);
        String username = JidManipulator.Factory.create().getUsername(msgFrom);
        // 直接去掉from的@来当做会话的key值.
        ChatMessgeDao dao = new ChatMessgeDao(PMDataManager.defaultDbHelper(), username);
        dao.insertMessage(msg, username);
        IMController.sendChatMessage(msg);
        sendRecipt(packet);
        return super.processPacket(packet);
    }

    @Override
    public boolean isExistMsg(String username, String packetId) {
        BaseProcessing processing = new BaseProcessing();
        return processing.isExistMsg(username, packetId);
    }

}
