/*
 * Callback interface through which a chat session reports message changes. State, delete, receive
 * and send updates carry the affected message, while the other methods signal a refresh, popup
 * dismissal, notices, reply sources, recalls or hiding the command tip. An overload of
 * onDeleteUpdate takes a count instead.
 */
package com.pingan.paimkit.module.chat.listener;

import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageNotice;
import com.pingan.paimkit.module.chat.bean.message.SourceMessage;

public interface IChatSessionListener {
	
	public void onStateUpdate(BaseChatMessage chatMessage);
	
	public void onDeleteUpdate(BaseChatMessage chatMessage);
	
	public void onReceiveUpdate(BaseChatMessage chatMessage);
	
	public void onSendUpdate(BaseChatMessage chatMessage);
	
	public void onUpdate();
	
	public void onCancelPopupView();

	public void onDeleteUpdate(int infactCount);
	
	public void onChatMessageNotice(ChatMessageNotice messageNotice);

	public void onReplyMsgUpdate(SourceMessage sourceMessage);

	public void onRecallVoiceMsg();
	
	public void onRefresh();
	
	public void onHidePublicCommandTipView();

	public void onMsgRecall(BaseChatMessage chatMessageNotice);
}
