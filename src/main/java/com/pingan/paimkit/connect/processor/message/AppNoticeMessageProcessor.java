/*
 * Stores incoming app notices and acknowledges them. Each accepted packet is parsed into a notice
 * and matched against the local store by app ID and notice ID. A match is updated in place;
 * otherwise the notice is inserted and pushed to the UI. A receipt goes back to the server in both
 * cases.
 */
package com.pingan.paimkit.connect.processor.message;

import com.pingan.core.im.log.PALog;
import com.pingan.core.im.packets.model.PAPacket;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.connect.PAConnectManager;
import com.pingan.paimkit.connect.processor.IMController;
import com.pingan.paimkit.connect.processor.MessagePacketAdapter;
import com.pingan.paimkit.connect.processor.MessagePacketProcessor;
import com.pingan.paimkit.module.chat.bean.message.ChatAppNotice;
import com.pingan.paimkit.module.chat.dao.chatdao.AppNoticeMessageDao;

public class AppNoticeMessageProcessor extends MessagePacketProcessor {

    @Override
    public boolean accept(PAPacket packet) {
        return super.accept(packet) && !isReciptMessage(packet) && isAppNoticeMessage(packet);
    }

    @Override
    protected boolean processPacket(PAPacket packet) {
        ChatAppNotice message = (ChatAppNotice) MessagePacketAdapter.Create.getAdapter().parseMessage(packet);
        AppNoticeMessageDao messageDao = new AppNoticeMessageDao(PMDataManager.defaultDbHelper());
        // The lookup key is the pair of app ID and notice ID, so a resent notice with the same
        // pair updates the existing row instead of adding another.
        ChatAppNotice localnotice = messageDao.getNoticeByAppIDAndNotice(message.getAppId() , message.getNoticeID());

        boolean isSucess = false;
        if (localnotice != null) {
            // Copies the stored read status onto the incoming notice so the update keeps the
            // status the user already has.
            message.setReadStatus(localnotice.getReadStatus());
            isSucess = messageDao.updateNotice(message);
        } else {
            isSucess = messageDao.insertAppNoticeMessage(message);
            // Only newly inserted notices are dispatched to the UI; updates are stored without
            // dispatch.
            IMController.sendChatMessage(message,true);
        }
        
        PAConnectManager.getInstace().notifyWorkbenchDelete("test");
        PALog.i("NoticeTrace", "插入DB：" + isSucess + "向服务器发送回执...消息处理完毕");
        sendRecipt(packet);

        return true;
    }

}
