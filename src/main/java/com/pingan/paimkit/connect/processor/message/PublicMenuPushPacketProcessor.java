/*
 * Receives public-account menu publish notices in the "paic:msg:panotice" namespace. It logs the
 * account id taken from "stakeholders" and sends a receipt, without building or dispatching any
 * message.
 */
package com.pingan.paimkit.connect.processor.message;

import com.pingan.core.im.log.PALog;
import com.pingan.core.im.packets.model.PAPacket;
import com.pingan.core.im.packets.model.XmlItem;
import com.pingan.paimkit.connect.processor.MessagePacketProcessor;

/** 公众号菜单发布消息通知*/
public class PublicMenuPushPacketProcessor extends MessagePacketProcessor {

    @Override
    protected boolean processPacket(PAPacket packet) {
        String publicAccountId = packet.getValue("notify", "stakeholders");
        PALog.d(TAG, "PublicMenuPushPacketProcessor.. publicAccountId:" + publicAccountId);
        sendRecipt(packet);
        // Returns false without calling super.processPacket, so the base processing step is
        // skipped for these packets.
        return false;
    }

    @Override
    public boolean accept(PAPacket packet) {
        return super.accept(packet) && isNormalMessage(packet) && !isReciptMessage(packet) &&
                isPublicMenuPushMessage(packet);
    }

    /**
     * A missing notify child makes this false, so such packets are never accepted.
     */
    private boolean isPublicMenuPushMessage(PAPacket packet) {
        XmlItem item =packet.getChild("notify");
        return (item != null && "paic:msg:panotice".equals(item.getNamespace()));
    }
}
