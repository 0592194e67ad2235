/*
 * Turns live-room notify packets into ChatMessageNotice objects and hands them to IMController.
 * accept computes five live-event flags from the packet and keeps them in instance fields.
 * processPacket then reads those fields, so accept must run on the same packet before
 * processPacket does. The packet's "liveid" value goes into the notice param, and either
 * "maxversion" or "content" goes into the message body. A receipt is sent after the notice is
 * dispatched.
 */
package com.pingan.paimkit.connect.processor.message;

import com.pingan.core.im.packets.model.PAPacket;
import com.pingan.core.im.packets.model.XmlItem;
import com.pingan.paimkit.connect.processor.IMController;
import com.pingan.paimkit.connect.processor.MessagePacketProcessor;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageNotice;

/**
 * 直播消息推送
 * 
 */
public class LiveNewMsgProcessor extends MessagePacketProcessor {
	
	private static final String TAG = LiveNewMsgProcessor.class.getSimpleName();
	
	/**
	 * The five flags below are overwritten on every accept call and hold the result for the last
	 * packet tested, not for any fixed packet.
	 */
	private boolean isLiveAnchorNewMsg; // 主播视频内新消息
	
	private boolean isLiveInteractNewMsg; // 互动视频内新消息
	
	private boolean isLiveNewNotice; // 直播间最新预告
	
	private boolean isLiveNewAnchor; // 直播间主播
	
	private boolean isLiveDisabled; // 直播间关闭
	
	
	/**
	 * All five flags are computed before the filter check so they are set even when the packet is
	 * rejected. A packet is accepted only if at least one flag is true and it is a normal,
	 * non-receipt message.
	 */
	@Override
	public boolean accept(PAPacket packet) {
		isLiveAnchorNewMsg = isLiveAnchorNewMsg(packet);
		isLiveInteractNewMsg = isLiveInteractNewMsg(packet);
		isLiveNewNotice = isLiveNewNotice(packet);
		isLiveNewAnchor = isLiveNewAnchor(packet);
		isLiveDisabled = isLiveDisabled(packet);
		return super.accept(packet) && isNormalMessage(packet) && !isReciptMessage(packet)
				&& (isLiveInteractNewMsg || isLiveAnchorNewMsg || isLiveNewNotice ||
						isLiveDisabled || isLiveNewAnchor);
	}
	
	@Override
	protected boolean processPacket(PAPacket packet) {
		ChatMessageNotice msg = new ChatMessageNotice();
		XmlItem notify = packet.getChild("notify");
		// Only the first true flag is used, in this order: anchor, interact, notice, new anchor,
		// disabled. If both the anchor and interact flags are set, only ANCHOR_NEW_MSG is
		// produced. If no flag is true, the notice is still sent with no command or content set.
		if (isLiveAnchorNewMsg) {
			msg.setmCommand("ANCHOR_NEW_MSG");
			String maxTime = getCommandValue(notify, "maxversion"); // 获取信息最大version
			String liveId = getCommandValue(notify, "liveid"); // 获取live_id
			msg.setNoticeParam(liveId);
			msg.setMsgContent(maxTime);
		} else if (isLiveInteractNewMsg) {
			msg.setmCommand("INTERACT_NEW_MSG");
			String maxTime = getCommandValue(notify, "maxversion"); // 获取信息最大version
			String liveId = getCommandValue(notify, "liveid"); // 获取live_id
			msg.setNoticeParam(liveId);
			msg.setMsgContent(maxTime);
		} else if (isLiveNewNotice) {
			msg.setmCommand("LIVE_NEW_NOTICE");
			String content = getCommandValue(notify, "content");
			String liveId = getCommandValue(notify, "liveid"); // 获取live_id
			msg.setNoticeParam(liveId);
			msg.setMsgContent(content);
		} else if (isLiveNewAnchor) {
			msg.setmCommand("LIVE_NEW_ANCHOR");
			String content = getCommandValue(notify, "content");
			String liveId = getCommandValue(notify, "liveid"); // 获取live_id
			msg.setNoticeParam(liveId);
			msg.setMsgContent(content);
		} else if (isLiveDisabled) {
			msg.setmCommand("LIVE_DISABLED");
			String content = getCommandValue(notify, "content");
			String liveId = getCommandValue(notify, "liveid"); // 获取live_id
			msg.setNoticeParam(liveId);
			msg.setMsgContent(content);
		}
		// The notice is dispatched before the receipt goes back to the server, and then the base
		// processing runs.
		IMController.sendChatMessage(msg);
		sendRecipt(packet);
		return super.processPacket(packet);
	}

}
