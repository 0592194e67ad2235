/*
 * Static entry points for the IM connection: sending chat messages and receipts, telling other
 * clients to log out, ending the session, and registering the packet processors with the shared
 * PacketProcessorManager. Packets go out through PAIMApi. Send outcomes go back to the client side
 * as numeric statuses through PAConnectManager. initPacketProcessor sets the listener handler
 * before any processor is added, and binds the permission-reject listener to ErrorPacketProcessor
 * after that processor is registered.
 */
package com.pingan.paimkit.connect.processor;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.pingan.core.im.client.app.PAIMApi;
import com.pingan.core.im.client.app.packets.packets.PacketProcessorManager;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.packets.model.PAPacket;
import com.pingan.core.im.packets.model.XmlItem;
import com.pingan.core.im.server.socket.IMClientMessagePush;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.connect.PAConnectManager;
import com.pingan.paimkit.connect.processor.addfriend.FriendMultiDeviceSyncProcessor;
import com.pingan.paimkit.connect.processor.addfriend.FriendValidationProcessor;
import com.pingan.paimkit.connect.processor.addfriend.NewFriendProcessor;
import com.pingan.paimkit.connect.processor.iq.KickIQPacketProcessor;
import com.pingan.paimkit.connect.processor.iq.LockAccountIQPacketProcessor;
import com.pingan.paimkit.connect.processor.listener.PermissionRejectListener;
import com.pingan.paimkit.connect.processor.message.AppNoticeMessageProcessor;
import com.pingan.paimkit.connect.processor.message.ChatMessageProcessor;
import com.pingan.paimkit.connect.processor.message.DelHistoryMsgProcessor;
import com.pingan.paimkit.connect.processor.message.Face2FaceGroupNotifyProcessor;
import com.pingan.paimkit.connect.processor.message.FriendJoinBlackListProcessor;
import com.pingan.paimkit.connect.processor.message.GroupChatMessageProcessor;
import com.pingan.paimkit.connect.processor.message.GroupOwnerChangeProcessor;
import com.pingan.paimkit.connect.processor.message.JoinRoomMessageProcessor;
import com.pingan.paimkit.connect.processor.message.LeaveRoomMessageProcessor;
import com.pingan.paimkit.connect.processor.message.LiveNewMsgProcessor;
import com.pingan.paimkit.connect.processor.message.LocalMessageUploadProcessor;
import com.pingan.paimkit.connect.processor.message.MeetingChatMessageProcessor;
import com.pingan.paimkit.connect.processor.message.MeetingNormalMessageProcessor;
import com.pingan.paimkit.connect.processor.message.PublicMenuPushPacketProcessor;
import com.pingan.paimkit.connect.processor.message.PublicMessageRecallProcessor;
import com.pingan.paimkit.connect.processor.message.PublicNoticeProcessor;
import com.pingan.paimkit.connect.processor.message.RecallMsgMessageProcessor;
import com.pingan.paimkit.connect.processor.message.ReciptMessageProcessor;
import com.pingan.paimkit.connect.processor.message.SyncChatMessageProcessor;
import com.pingan.paimkit.connect.processor.message.SyncDelSessionProcessor;
import com.pingan.paimkit.connect.processor.message.ThirdPartMessageProcessor;
import com.pingan.paimkit.connect.processor.message.UpdateRoomMessageProcessor;
import com.pingan.paimkit.connect.processor.message.VideoMeetingNormalMessageProcessor;
import com.pingan.paimkit.connect.processor.message.WorkBenchProcessor;
import com.pingan.paimkit.core.bean.message.EventMessage;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;

/**
 * IM接口层，对一些IM常用api进行调用和packet处理器的初始化
 *
 */
public class IMController {


    /**
     * 发送消息
     * @param message
     * @return
     */
    public static boolean sendChatMessage(BaseChatMessage message) {
        return PAConnectManager.getInstace().sendChatMessageToClient(message);
    }
    /**
     * 发送消息
     * @param message
     * @return
     */
    public static boolean sendChatMessage(BaseChatMessage message,boolean isresend) {
        // Passes the message and the isresend flag straight to PAConnectManager; the one-argument
        // form above passes no flag.
        return PAConnectManager.getInstace().sendChatMessageToClient(message,isresend);
    }

    /**
     * 发送回执，推送队列中已有该packet时不再发送
     * @param recipt
     */
    public static void sendReciptToIM(PAPacket recipt) {
        // If the receipt's packet ID is still in the push queue, it is taken out of the queue and
        // not sent; the receipt is sent asynchronously only when removePushPacket returns false.
        boolean isRemoved = IMClientMessagePush.getInstance().removePushPacket(recipt.getPacketID());
        if (!isRemoved)
            PAIMApi.getInstance().sendPacketAsyn(recipt);
    }

    /**
     * 发送消息给IM，根据回执判断发送状态，自动发回执通知UI
     * @param message 消息体
     * @return packet构建成功并已发送返回true，消息为空或packet构建失败返回false
     */
    public static boolean sendChatMessageToIM(BaseChatMessage message) {
        // A true result only means a packet was built and a send was tried; a timeout or a
        // non-receipt reply still returns true after its status is reported.
        boolean result = false;
        if (message != null) {
            PAPacket packet = MessagePacketAdapter.Create
                    .getAdapter().buildPacket(message);
            // A message that cannot be built into a packet is reported with status 3, and the
            // method returns false.
            if (packet == null) {
                PAConnectManager.getInstace().sendChatStatus2Client(
                        3, message.getMsgTo(), message);
            } else {
                // sendPacket returns the reply packet or null; the code logs null as a timeout and
                // reports it with status 4.
                PAPacket t_packet = PAIMApi.getInstance().sendPacket(packet);

                if (t_packet == null) {
                    PALog.d("test", "发送超时 ------------------------");
                    PAConnectManager.getInstace().sendChatStatus2Client(
                            4, message.getMsgTo(), message);
                } else {
                    // A reply is a receipt if its body has the "paic:msg:state" namespace, and it
                    // is reported with status 2; any other reply gets status 3, the same as a
                    // build failure.
                    if(isReciptMessage(t_packet)){
                        String createCST = t_packet.getProperty("createCST");
                        // The reply's createCST replaces the message's creation time only when it
                        // is present and the content type is not 2; for example, createCST "12345"
                        // on a type-1 message sets it to 12345L, while on a type-2 message it is
                        // ignored.
                        if(!TextUtils.isEmpty(createCST) && message.getMsgContentType() != 2){
                            message.setMsgCreateCST(Long.valueOf(createCST));
                        }
                        PAConnectManager.getInstace().sendChatStatus2Client(
                                2, message.getMsgTo(), message);
                    }else{
                        PALog.d("test", "发送失败 ------------------------");
                        PAConnectManager.getInstace().sendChatStatus2Client(
                                3, message.getMsgTo(), message);
                    }

                }
                result = true;
            }
        }

        return result;
    }

    /**
     * Returns false when the packet has no body child; the packet itself must not be null, because
     * getChild is called on it directly.
     */
    public static boolean isReciptMessage(PAPacket t_packet) {
        boolean reciptFlag = false;
        PALog.d("test", "为空吗？------------------------" + t_packet);
        XmlItem reciptItem = t_packet.getChild("body");
        if (reciptItem != null) {
            String b=reciptItem.getNamespace();
            reciptFlag = "paic:msg:state".equals(b);
        }
        return reciptFlag;
    }

    /**
     * 发送其余各个终端的退出命令：kickCode 退出码
     * @param kickCode
     */
    public static void sendingLogoutClient(String kickCode){
        String jid = PMDataManager.getInstance().getJid();
        // Two events go to the client over channel 2, type 7 first and then type 8, both with the
        // current jid and the tag "TT"; only the first carries the kick code.
        EventMessage message_before = new EventMessage(7, jid, "TT");
        message_before.setKickCode(kickCode);
        PAConnectManager.getInstace().sendClient(message_before, 2);
        EventMessage message_after = new EventMessage(8, jid, "TT");
        PAConnectManager.getInstace().sendClient(message_after, 2);
    }

    /**
     * 发送其余各个终端的退出命令：账号被锁状态
     */
    public static void sendingLogoutClientForAccountLock(){
        String jid = PMDataManager.getInstance().getJid();
        // The same pair of events as sendingLogoutClient, tagged "LOCK" and without a kick code.
        EventMessage message_before = new EventMessage(7, jid, "LOCK");
        PAConnectManager.getInstace().sendClient(message_before, 2);
        EventMessage message_after = new EventMessage(8, jid, "LOCK");
        PAConnectManager.getInstace().sendClient(message_after, 2);
    }

    /**
     * Tears down in a fixed order: the access token is removed, a disconnect is requested, local
     * login data is cleared, and only then is the service stopped.
     */
    public static void LogoutIM(){
        PAIMApi.getInstance().removeAccessToken();
        PAIMApi.getInstance().requestDisconnect();
        PMDataManager.getInstance().exitLogin();
        PAIMApi.getInstance().stopService();
    }
    /**
     * 初始化packet处理器
     * @param context
     * @param handle 用于处理此类packet listener执行的线程
     */
    public static void initPacketProcessor(Context context, Handler handle) {

        PacketProcessorManager packetProcessorManager = PacketProcessorManager
                .getInstance();
        // The handler on which these processors' listeners run is set first, before any processor
        // is registered.
        packetProcessorManager.setHandler(handle);
        // Each processor is registered by its class together with the context.
        packetProcessorManager.addPacketProcessor(
                ErrorPacketProcessor.class, context);
        packetProcessorManager.addPacketProcessor(
                ChatMessageProcessor.class, context);
        packetProcessorManager.addPacketProcessor(
                GroupChatMessageProcessor.class, context);
        packetProcessorManager.addPacketProcessor(
                ReciptMessageProcessor.class, context);
        packetProcessorManager.addPacketProcessor(
                KickIQPacketProcessor.class, context);
        packetProcessorManager.addPacketProcessor(
                JoinRoomMessageProcessor.class, context);
        packetProcessorManager.addPacketProcessor(
                LeaveRoomMessageProcessor.class, context);
        packetProcessorManager.addPacketProcessor(
                MeetingNormalMessageProcessor.class, context);
        packetProcessorManager.addPacketProcessor(
                MeetingChatMessageProcessor.class, context);
        packetProcessorManager.addPacketProcessor(
                VideoMeetingNormalMessageProcessor.class, context);

        packetProcessorManager.addPacketProcessor(
                UpdateRoomMessageProcessor.class, context);
        packetProcessorManager.addPacketProcessor(
                GroupOwnerChangeProcessor.class, context);
        packetProcessorManager.addPacketProcessor(
                NewFriendProcessor.class, context);
        packetProcessorManager.addPacketProcessor(
                PublicMenuPushPacketProcessor.class, context);
        packetProcessorManager.addPacketProcessor(
                FriendJoinBlackListProcessor.class, context);
        packetProcessorManager.addPacketProcessor(
                ThirdPartMessageProcessor.class, context);
        packetProcessorManager.addPacketProcessor(
                LiveNewMsgProcessor.class, context);
        packetProcessorManager.addPacketProcessor(
                RecallMsgMessageProcessor.class, context);
        packetProcessorManager.addPacketProcessor(
                FriendMultiDeviceSyncProcessor.class, context);
        packetProcessorManager.addPacketProcessor(
                FriendValidationProcessor.class, context);
        packetProcessorManager.addPacketProcessor(
                SyncDelSessionProcessor.class, context);
        packetProcessorManager.addPacketProcessor(
                DelHistoryMsgProcessor.class, context);
        packetProcessorManager.addPacketProcessor(
                Face2FaceGroupNotifyProcessor.class, context);
        packetProcessorManager.addPacketProcessor(
                LockAccountIQPacketProcessor.class, context);
        packetProcessorManager.addPacketProcessor(
                SyncChatMessageProcessor.class, context);
        packetProcessorManager.addPacketProcessor(
                PublicMessageRecallProcessor.class, context);
        packetProcessorManager.addPacketProcessor(
                LocalMessageUploadProcessor.class, context);
        packetProcessorManager.addPacketProcessor(
                PublicNoticeProcessor.class, context);
        packetProcessorManager.addPacketProcessor(
                AppNoticeMessageProcessor.class, context);
        // Binds a PermissionRejectListener to the ErrorPacketProcessor registered above;
        // ErrorPacketProcessor casts every bound listener to ErrorPacketProcessorListener, so any
        // listener bound here must implement it.
        packetProcessorManager.bindPacketProcessorListener(
                ErrorPacketProcessor.class, new PermissionRejectListener());
        // WorkBenchProcessor is registered last, after the listener binding.
        packetProcessorManager.addPacketProcessor(
                WorkBenchProcessor.class, context);

    }

}
