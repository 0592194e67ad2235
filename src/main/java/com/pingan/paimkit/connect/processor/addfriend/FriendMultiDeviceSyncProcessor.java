/*
 * Handles friend-list operations synced from another device and turns each one into a chat notice.
 * It admits normal-type message packets whose notify child is in the multidevice sync namespace
 * and carries one of five roster commands. processPacket reads the command, content and time from
 * the notify child. It resolves the other party from the JSON content through getRealFrom and the
 * device from the sender's JID resource. It then sends the notice through IMController and
 * acknowledges the packet with the receipt built by the base class.
 */
package com.pingan.paimkit.connect.processor.addfriend;

import android.text.TextUtils;

import com.pingan.core.im.client.IMClientConfig;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.packets.model.PAPacket;
import com.pingan.core.im.packets.model.XmlItem;
import com.pingan.paimkit.connect.processor.IMController;
import com.pingan.paimkit.connect.processor.MessagePacketProcessor;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageNotice;
import com.pingan.paimkit.module.chat.processing.BaseProcessing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理PC好友接收处理
 *
 */
public class FriendMultiDeviceSyncProcessor extends
        MessagePacketProcessor {
    public static final String TAG = FriendMultiDeviceSyncProcessor.class.getSimpleName();

    public FriendMultiDeviceSyncProcessor() {
        super();
    }

    @Override
    public boolean accept(PAPacket packet) {
        // Each condition short-circuits the rest, so non-message elements, welcome or code 100
        // packets, receipts, and other namespaces stop before isFriendRequestMessage runs.
        return super.accept(packet)
                && isMessage(packet)
                && isNormalMessage(packet)
                && !isReciptMessage(packet)
                && isMultiDeviceSyncMessage(packet)
                && isFriendRequestMessage(packet);
    }

    @Override
    protected boolean processPacket(PAPacket packet) {
        PALog.i(TAG,"同步PC端好友操作:"+packet);
        XmlItem notify = packet.getChild("notify");
        String fromJid = packet.getAttribute("from");
        String command = getCommandValue(notify, "command");
        String msgContent = packet.getValue("notify", "content");
        String msgTime = packet.getValue("notify", "msgtime");
        // The other party resolved from the content replaces the notice's sender only when it is
        // non-empty.
        String from = getRealFrom(msgContent);
        String fromdevice = getFromdevice(fromJid);
        BaseProcessing baseProcessing = new BaseProcessing();
        ChatMessageNotice msg = baseProcessing.getNoticeDroidMsg(fromJid, msgContent, packet.getPacketID(),command);
        msg.setmCommand(command);
        msg.setFromDevice(fromdevice);
        // msgtime is parsed with Long.valueOf, so the notify child is expected to carry a decimal
        // timestamp.
        msg.setMsgCreateCST(Long.valueOf(msgTime));
        if(!TextUtils.isEmpty(from)){
            msg.setMsgFrom(from);
        }
        IMController.sendChatMessage(msg, false);
        // The receipt goes out only after the notice has been dispatched.
        sendRecipt(packet);
        return false;

    }

    public static String getRealFrom(String data) {
        String from = null;
        if (!TextUtils.isEmpty(data)) {
            try {
                // optString yields an empty string when the JSON has no to key; invalid JSON
                // leaves from null after the stack trace is printed.
                from = new JSONObject(data).optString("to");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(from)) {
                // A bare user name becomes a full JID, e.g. {"to":"bob"} gives bob@ followed by
                // the configured server name.
                from = from + "@" + IMClientConfig.getInstance().getServerName();
            }
        }
        PALog.i(TAG,"from:"+from);
        return from;

    }

    /**
     * 判断是否是好友的广播指令
     */
    public static boolean isFriendRequestMessage(PAPacket packet){
        XmlItem notify = packet.getChild("notify");
        if(notify!=null){
            // isCommand ignores case, so delete_roster also counts as a friend command.
            if(isCommand(notify,"DENY_ADD_ROSTER")
                    ||isCommand(notify,"AGREE_ADD_ROSTER")
                    ||isCommand(notify,"APPLY_ADD_ROSTER")
                    ||isCommand(notify,"DELETE_ROSTER")
                    ||isCommand(notify,"ADD_ROSTER")){
                return true;
            }
        }
        return false;
    }
}
