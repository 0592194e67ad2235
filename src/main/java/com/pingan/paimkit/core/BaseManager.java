package com.pingan.paimkit.core;

import com.pingan.paimkit.connect.PAConnectManager;
import com.pingan.paimkit.core.bean.MessageBean;
import com.pingan.paimkit.core.bean.PackageEventMessage;
import com.pingan.paimkit.core.bean.message.CommandMessage;
import com.pingan.paimkit.core.bean.message.EventMessage;
import com.pingan.paimkit.core.bean.message.SendReceiveMessage;
import com.pingan.paimkit.core.interfaces.IBaseProcessor;
import com.pingan.paimkit.core.listerner.IBaseProcessorCallBack;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;

/**
 * Base of the IM kit's managers. What their processor gets from the bus, on the receive path (1)
 * and the notify path (2), comes to eventMessage or commandMessage; what they send goes on the bus.
 * A manager built with a null processor gets nothing; module 0 sends to every processor.
 */
public class BaseManager {

    public BaseManager(IBaseProcessor processor) {
        if (processor instanceof BaseProcessor) {
            ((BaseProcessor) processor).register(new IBaseProcessorCallBack() {
                @Override
                public void receiveMsg(MessageBean message) {
                    dispatch(1, message);
                }

                @Override
                public void notifiMsg(MessageBean message) {
                    notifiMessage(message);
                }

                @Override
                public SendReceiveMessage receiveDataMsg(SendReceiveMessage data) {
                    return null;
                }
            });
        }
    }

    /**
     * A message on the notify path.
     */
    protected void notifiMessage(MessageBean message) {
        dispatch(2, message);
    }

    private void dispatch(int packType, MessageBean message) {
        if (message instanceof EventMessage) {
            EventMessage event = (EventMessage) message;
            eventMessage(packType, message.getType(), event.getEventType(), event.getJid(),
                    event.getData(), event.isUpdate());
        } else if (message instanceof CommandMessage) {
            CommandMessage command = (CommandMessage) message;
            commandMessage(packType, command.getCmdType(), command.getData());
        }
    }

    /**
     * @param pack_type  the path: 1 receive, 2 notify
     * @param event_id   the message's type (6)
     * @param event_type the event code
     */
    protected void eventMessage(int pack_type, int event_id, int event_type, String to_jid, Object data,
                                boolean isUpdate) {
    }

    protected void commandMessage(int pack_type, int cmd_type, Object msg_data) {
    }

    /**
     * Notifies every processor, from the bus's background thread, in the order sent.
     */
    protected void sendNotifiMessage(MessageBean message) {
        PAConnectManager.getInstace().sendMessage(
                new PackageEventMessage(2, 0, message.getType(), message));
    }

    /**
     * Hands a message that is ready to go to the IM send path, on a bus thread; its outcome comes
     * back as event 2, 3 or 4.
     */
    public void sendChatMessageToServer(BaseChatMessage message) {
        EventMessage event = new EventMessage(1, message.getMsgTo(), message);
        PAConnectManager.getInstace().sendMessage(
                new PackageEventMessage(1, 0, event.getType(), event));
    }
}
