/*
 * Maps integer message type codes to new, empty instances of the matching BaseChatMessage subclass
 * through one switch; the caller fills in the fields.
 */
package com.pingan.paimkit.module.chat.bean;

import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageAudio;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageCallLog;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageCustom;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageCustomHide;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageExtend;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageForwardSlink;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageHyperLink;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageImage;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageLink;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageLocation;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageMenuEvent;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageMerge;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageNotice;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageSLink;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageTemplate;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageText;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageThirdPart;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageTietu;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageUnknow;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageVcard;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageVideo;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageVoip;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageWebView;
import com.pingan.paimkit.module.chat.bean.message.PublicNoticeMessage;

/**
 * 
 * 使用工厂管理message对象
 */
public final class ChatMessageSimpleFactory {

	/**
	 * 
	 * create:(根据类型创建对应实体类). <br/>
	 * @param msgType
	 * @return 对应的消息实体，未知类型返回null
	 */
	public static BaseChatMessage create(int msgType) {
		// Each call returns a new instance. Codes not listed, such as 11, 15–18, 23, 26–28, 30–32 or
		// anything above 33 or below -2, return null, so callers must check the result.
		BaseChatMessage chatMessage = null;
		// Case order has no effect; each code appears once.
		switch (msgType) {
		case 0://文本
			chatMessage = new ChatMessageText();
			break;
		case 1://图片
			chatMessage = new ChatMessageImage();
			break;
		case 4://地址
			chatMessage = new ChatMessageLocation();
			break;
		case 3://小视频
			chatMessage = new ChatMessageVideo();
			break;
		case 2://语音
			chatMessage = new ChatMessageAudio();
			break;
		case 21://音频呼叫
			chatMessage = new ChatMessageVoip();
			break;
		case 33://通话记录
			chatMessage = new ChatMessageCallLog();
			break;
		// Codes 7, 10, 12 and 13 are the types ChatMessageList.diffTime always flags for a time
		// display.
		case 12://模板
			chatMessage = new ChatMessageTemplate();
			break;
		case 10://webview
			chatMessage = new ChatMessageWebView();
			break;
		case 5://名片
			chatMessage = new ChatMessageVcard();
			break;
		case 19://第三方
			chatMessage = new ChatMessageThirdPart();
			break;
		case 8://公众号菜单
			chatMessage = new ChatMessageMenuEvent();
			break;
		case 9://公众号事件
			chatMessage = new ChatMessageHyperLink();
			break;
		case 6://Emoji
			chatMessage = new ChatMessageTietu();
			break;
		case 22://合并转发链接
			chatMessage = new ChatMessageMerge();
			break;
		case 13://分享
			chatMessage = new ChatMessageSLink();
			break;
		case 14://转发
			chatMessage = new ChatMessageForwardSlink();
			break;
		case 7://富文本公众号
			chatMessage = new ChatMessageLink();
			break;
		case 25://自定义消息
			chatMessage = new ChatMessageCustom();
			break;
		case 24://自定义消息(不显示)
			chatMessage = new ChatMessageCustomHide();
			break;
		case 29://公众号通知
			chatMessage = new PublicNoticeMessage();
			break;
		// Type -1 is the one that ChatMessageList never flags for a time display.
		case -1://通知
			chatMessage = new ChatMessageNotice();
			break;
		case 20:
			chatMessage = new ChatMessageExtend();
			break;
		// Unlike the default branch, -2 returns an object, so an explicitly unsupported type still
		// has an instance while an unlisted code yields null.
		case -2://不支持消息类型
			chatMessage = new ChatMessageUnknow();
			break;
		default:
			break;
		}

		return chatMessage;
	}

}
