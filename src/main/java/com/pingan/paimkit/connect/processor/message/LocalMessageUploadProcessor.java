/*
 * Handles notify packets in the "paic:msg:phonecontact" namespace, which carry a command and an
 * optional log level. It turns each one into a LocalLogUploadMessage built by BaseProcessing. It
 * receipts the packet and dispatches the message through IMController.
 */
package com.pingan.paimkit.connect.processor.message;

import com.pingan.core.im.log.PALog;
import com.pingan.core.im.packets.model.PAPacket;
import com.pingan.core.im.packets.model.XmlItem;
import com.pingan.paimkit.connect.processor.IMController;
import com.pingan.paimkit.connect.processor.MessagePacketProcessor;
import com.pingan.paimkit.module.chat.bean.message.LocalLogUploadMessage;
import com.pingan.paimkit.module.chat.processing.BaseProcessing;

public class LocalMessageUploadProcessor extends MessagePacketProcessor {
	@Override
	public boolean accept(PAPacket packet) {
	    // Logs the whole packet for every candidate, including ones this processor rejects.
	    PALog.d("process_test", "报文 : " + packet.toString());
		return super.accept(packet) && isNormalMessage(packet) && isAboutLogProcessor(packet);
	}

    /**
     * Returns false when there is no "notify" child, so only packets whose notify namespace
     * matches exactly are treated as log-upload requests.
     */
    private boolean isAboutLogProcessor(PAPacket packet) {
        boolean result = false;

        XmlItem child = packet.getChild("notify");
        if (child != null) {
            String namespace = child.getNamespace();

            result = "paic:msg:phonecontact".equals(namespace);
        }

        return result;
    }

    @Override
	protected boolean processPacket(PAPacket packet) {

        // Strips the resource part of the sender JID, so "a@b/res" becomes "a@b". A slash at index
        // 0 is not greater than 0, so the value is left unchanged.
        String fromJid = packet.getAttribute("from");
		if (fromJid.indexOf('/') > 0) {
			fromJid = fromJid.substring(0, fromJid.indexOf('/'));
		}

        XmlItem child = packet.getChild("notify");

        XmlItem command = child.getChild("command");
        String value = command.getValue();

        // The loglevel element is optional. When it is absent, an empty string is passed on.
        XmlItem logItem = child.getChild("loglevel");
        String logLevel = "";

        if (logItem != null) {
            logLevel = logItem.getValue();
        }

		BaseProcessing baseProcessing = new BaseProcessing();
		LocalLogUploadMessage msg = baseProcessing.getLocalLogUploadMessage(fromJid, packet.getPacketID(),value,logLevel);
		// The flag is set after BaseProcessing builds the message so that receivers can tell
		// log-upload messages apart from other chat messages.
		msg.isLogUploadMessage = true ;
		sendRecipt(packet);  //自己回一下回执。
		IMController.sendChatMessage(msg);

		return super.processPacket(packet);
	}
}
