/*
 * Shared constants for the chat screens: integer request codes, integer handler message values and
 * string keys, grouped in nested interfaces so every class that references them gets compile-time
 * constants.
 */
package com.pingan.paimkit.module.chat;

public interface ChatParms {

	/**
	 * Request codes run from 0x01 to 0x0d with no gaps or repeats; a new action should take the
	 * next free value, 0x0e, so no two actions share a code.
	 */
	interface ChatForResultRequest {
		int REQUEST_PHOTO_CAPTURE = 0x01; // 拍照
		int REQUEST_PHOTO_PICK = 0x02; // 选择照片
		int REQUEST_VIDEO_CAPTURE = 0x03; // 拍小视频
		int REQUEST_VIDEO_PICK = 0x04; // 选择小视频
		int REQUEST_LOCATION = 0x05; // 选择位置
		int REQUEST_FORWARD = 0x06; // 转发
		int REQUEST_SELECTFORWARD = 0x07; // 选择转发
		int REQUEST_SELECTGROUPFORWARD = 0x08; // 选择群转发
		int REQUEST_FILE_CAPTURE = 0x09; // 文件传输
		int REQUEST_SEND_PERSONAGE_VCARD = 0x0a;// 发送个人名片
		int REQUEST_START_VOTE = 0x0b;// 行业群内发起投票
		int REQUEST_SEND_BLESS = 0x0c;
		int REQUEST_EDIT_VOICE = 0x0d;
	}

	/**
	 * Values mix decimal and hex: 0x10 is 16 and 0x14 is 20, so the used set is 1, 3-9, 16, 20,
	 * 21, 24, 25 and 32-36; a new constant must avoid all of them.
	 */
	interface ChatHandlerMessageValue {
		int HANDLER_MSG_EXPRESSION_DELAY_MILLIS = 1;
		int HANDLER_MSG_INIT_FUNCTION = 3;
		int HANDLER_MSG_SEND_AUDIO = 4;
		int HANDLER_LIST_SELECTION_TO_END = 5;
		int HANDLER_SCROLL_TYPE_TO_END = 6;
		int HANDLER_OLL_TYPE_TO_MIDDLE = 7;
		int HANDLER_SCROLL_TYPE_TO_TOP = 8;
		int HANDLER_SCROLL_TYPE_TO_DO_NOTHING = 9;
		int HANDLER_DISMISS_LONGCLICKMENU = 0x10;
		int HANDLER_MSG_SEND_LONGAUDIO = 0x14;
		int HANDLER_HIDE_COMMANDTIP = 21;
		int HANDLER_MSG_RECEIVE = 24;
		int HANDLER_MSG_STATE_UPDATE = 25;
		int HANDLER_MSG_SEND = 32;
		int HANDLER_MSG_DELETE = 33;
		int HANDLER_UPDATA_UNREAD = 34;
		int HANDLER_UPDATA_RECALL = 35;  //撤回消息的handler
		int HANDLER_UPDATA_REPLY = 36;  //回复消息的handler

	}

	/**
	 * Each key's string text, not the constant name, is what gets stored and looked up, so editing
	 * a value changes the key itself.
	 */
	String ENTRY_NUM = "entryNum";

	String EXTRA_USERNAME = "extra_username";

	String EXTRA_NEED_RECOVERY = "extra_need_recovery";

	String EXTRA_TYPE = "extra_type";

	String EXTRA_UMID = "extra_umId";
	
	String EXTRA_ICON_URL = "icon_url";
	
	String EXTRA_TITLE = "extra_title"; //聊天界面传递的title
	
	String EXTRA_ISDISTURB = "extra_isdisturb";

    String EXTRA_SEARCHCHAT_MESSAGEINDEX = "extra_searchchat_messageindex";

    String EXTRA_ISTOMAINFRAGMENT = "isToMainFragment";
	
	interface ForwardParm
    {
    	/**
    	 * 转发消息
    	 */
        public static final String FORWARDMESSAGE = "forwardmessage";

        /**
         * 选择消息
         */
        public static final String SELECTFORWARDMESSAGE = "selectforwardmessage";

        /**
         * 选择消息（群发）
         */
        public static final String SELECTGROUPFORWARDMESSAGE = "selectgroupforwardmessage";
    }
}
