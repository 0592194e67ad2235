/*
 * Holds the string constants, plus one int, that the chat module uses as HTTP header and parameter
 * names, reply field names, XML element, attribute and value names, chat and group type tags, and
 * notification command words. Every member is a field of a nested interface, so each is implicitly
 * public, static and final. Each String is a compile-time constant that Java copies into every
 * class reading it, so a changed value only takes effect where those classes are recompiled.
 * Several nested interfaces share the simple name Value, so references must be qualified, and
 * every match against these strings is exact and case-sensitive.
 */
package com.pingan.paimkit.module.chat;

public interface ChatConstant {
	
	/**
	 * The same idea is often spelled differently across Header, Key and ResponseKey, so a constant
	 * from one can't stand in for its namesake in another; for example Key.ENDTIME is "endtime"
	 * while ResponseKey.ENDTIME is "endTime".
	 */
	interface Http {

		interface Header {
			/**
			 * Together with Value.APPLICATION_JSON this forms the header Content-Type:
			 * application/json; HTTP treats the header name case-insensitively, but the value is
			 * compared as written.
			 */
			String CONTENT_TYPE = "Content-Type";

			interface Value {
				String APPLICATION_JSON = "application/json";
			}
		}

		/**
		 * Key names are JSON or form keys, so spelling and case decide which field is written; two
		 * constants with equal text write the same key.
		 */
		interface Key {
			String GROUPTYPE = "grouptype";
			String GROUP = "group";
			String GROUPID = "groupid";
			String GROUPNAME = "groupname";
			/**
			 * JIDS and LOWERCASE_JIDS differ only by the capital J, and keys are case-sensitive,
			 * so "Jids" and "jids" are two separate parameters and each request must use the one
			 * it needs.
			 */
			String JIDS = "Jids";
			String JID = "jid";
			String LOWERCASE_JIDS = "jids";
			String INVITE_USERNAMES = "invite_usernames";
			String GROUP_NEW_OWNER = "newownerid";
			String USERNAME = "username";
			String FRIENDSESSION = "friendsession";// sessionId
			String KICK = "kick";
			String KEY = "key";
			String MSGRENDSWITCH = "msgRendSwitch";
			String VIEW_USERNAME = "viewusername";
			String USERSOURCE = "usersource";
			String REFID = "refid";
			String STATE = "state";
			String ROSTER_STATUS = "rosterstatus";
			String SOURCE = "source";
			String SOURCESYS = "sourcesys";
			String PORTRAITURL = "portraiturl";
			String NEW_PASSWORD = "newpassword";
			String PASSWORD = "password";
			String PAGENO = "pageno";
			String PAGESIZE = "pagesize";
			String ORDERBY = "orderBy";
			/**
			 * VERSION writes the key gversion, while OS_VERSION further down writes the plain key
			 * version, so the two can sit in one parameter map without clashing.
			 */
			String VERSION = "gversion";
			String PARAMLIST = "paramList";
			String WANLITONG_JIFEN = "wanlitongjifen";
			String TYPE = "type";
			String ISASC = "isAsc";
			String TARGET = "target";
			String STARTTIME = "starttime";
			String PAGINATIONBEG_TIME = "paginationbegtime";
			String PAGINATIONEND_TIME = "paginationendtime";
			String QUERY_USERNAME = "queryusername";
			String RESULT_CODE = "resultCode";
			String MSG_TYPE = "msgType";
			String MODULE_ATTACH = "moduleAttach";
			String MODULE_NAME = "moduleName";
			String NICKNAME = "nickname";
			String CONTACT_PARAM = "contactparam";
			String CONTENT = "content";
			String CONTENTTYPE = "content";
			/**
			 * Holds the same text as KEY, so if both are put into one map, Map.put keeps only the
			 * later value.
			 */
			String CONVERT_AUDIO_KEY = "key";
			String USERLIST = "userList";
			String HUDONG_ID = "hudongid";
			String STATUS = "status";
			String VOLUMN = "volumn";
			String CODE = "code";
			String BODY = "body";
			String OS_VERSION ="version";
			String SDK_VERSION = "sdk";
			String PLATFORM = "platform";
            String ENDTIME="endtime";
            String FROM_USERNAME = "fromUsername";
            String LATITUDE = "latitude";
            String LONGITUDE = "longitude";
            /**
             * The request spelling ends in Key, while the reply constant CHAT_LIMIT_TIME reads
             * chatLimTimeVal; they are different field names.
             */
            String LIMITKEY = "chatLimTimeKey";
            String LOGINSESSION = "loginsession";
            String RESOURCE = "resource";
            String TD_DEVICEID = "tddeviceid";
            String UPDATETIME = "updateTime";
            String USERNAME_FOR_SEARCH = "usernameForSearch";
            String V = "v";
            String VALUE = "value";

            String HM_SESSIONID = "hm_sessionid";
            /*签到助手活动id*/
            String ACTIVITY_ID = "activityid";
            /*用户加密后的msisdn*/
            String KEY_5 ="k5";
            String BIRTHDAYCARDINFOS="birthdayCardInfos";
            /*获取群组聊天天数的start time*/
            String START_TIME_STAMP = "stimestamp";
            /*获取群组聊天天数的end time*/
            String END_TIME_STAMP = "etimestamp";
            String LIMIT = "limit";
            String MESSAGE = "message";
            String USERNAMELIST="usernameList";
            String OPERATION_TIME="operationTime";
            String RECEIPT_MSG_RANDOM = "receiptmsgRandom";
            /*查询讨论组参数*/
            String PAGE = "page";
            String PAGENUMBER = "pageNumber";
            /**
             * Same text as PAGESIZE, so either constant writes the identical pagesize key; PAGE
             * and PAGENUMBER beside it are separate keys.
             */
            String PAGE_SIZE = "pagesize";
            /*是否屏蔽手机号字段*/
            String FIELD = "field";
            /*查询重复号码传递的参数*/
            String PRECODES="precodes";
            /*订阅号ID */
            String PUBLIC_ACCOUNT_ID = "publicAccountId";
            /*群聊扩展字段*/
            String LABEL_ID= "labelID";

			/**
			 * AGREE here is "Agree" with a capital A, while PAXmlItem.Value.AGREE is "agree";
			 * equals treats them as different, so the constant has to come from the interface
			 * whose spelling the exchange uses.
			 */
			interface Value{
				String REMOVE = "remove";
				String AGREE = "Agree";
				String DENY = "deny";
				/**
				 * These are single letters rather than "true" and "false", so Boolean.parseBoolean
				 * returns false for both "T" and "F"; compare them with equals instead.
				 */
				String ISASC_TRUE = "T";
				String ISASC_FALSE = "F";
			}

		}
		
		/**
		 * Reply names can differ in case from the request keys: UPDATETIME here is "updatetime",
		 * while Key.UPDATETIME is "updateTime".
		 */
		interface ResponseKey {
			String DATA_STRING = "dateString";
			String ISVALID = "isValid";
			String MSGSWITCH = "msgswitch";
			String BEINTERESTED = "beInterested";
			String INTERESTINGAMOUNT = "interestingAmount";
			String PICTURE_URL = "pictureUrl";
			/**
			 * PICTURE_URL and PICTURE_URL_U_LOWERCASE differ only in the case of the u, and
			 * lookups are case-sensitive, so accepting either spelling means trying both
			 * constants.
			 */
			String PICTURE_URL_U_LOWERCASE = "pictureurl";
			String MESSAGE = "message";
			String CONTACT_NAME = "contactName";
			String CODE = "code";
			String ERROR_MESSAGES = "errorMessages";
			String DESCRIPTION = "description";
			String CREATEJID = "createJid";
			String MAXUSERS = "maxUsers";
			String CREATETIME = "createtime";
			String UPDATETIME = "updatetime";
			String STATUS = "status";
			String NAME = "name";
			String PHONE_NUMBER = "phoneNumber";
			String QUERY_ROSTER_LIST = "queryRosterList";
			String STARTTIME = "startTime";
			String ENDTIME = "endTime";
			String GROUP_ID = "groupId";
			String ID = "id";
			String HEARID = "hearId";
			String ACTIVE = "active";
			String HASATTENDED = "hasattended";
			String CHEATING_AMOUNT_OF_ATTENDERS = "cheatingAmountOfAttenders";
			String ATTENDUSERS = "attendusers";
			String RESULT_CODE = "resultCode";
			String RESULT_MESSAGE = "resultMessage";
			String CLIENTURL = "clientUrl";
			String MAXFUNCNUM = "appMaximun";
			String FUNCID = "appId";
			String FUNCNAME = "appName";
			String FUNCTYPE = "appType";
			String FUNCPROPERTY = "funcProperty";
			String ICON = "iconUrl";
			String CHILDITEMS = "childItems";
			String PRIORITY = "priority";
			String HEARTID = "heartId";
			String CREATE_USERNAME = "createUsername";
			String UPDATE_USERNAME = "updateUsername";
			/**
			 * The field read is groupList even though the constant is called WORKLIST, so search
			 * by the value when tracing it through reply text.
			 */
			String WORKLIST = "groupList";
			String CHAT_LIMIT_TIME = "chatLimTimeVal";
			String RECOMMEND_USERNAME = "recommendUsername";
			String ROSTER_USERNAME = "rosterUsername";
			String MENU = "menu";
			String SELFLIST = "selfList";
			String NEED_VALIDATE = "needValidate";
			String TOTAL_PAGE = "totalPage";
			String LIST = "list";
			String GROUPTYPE = "groupType";
			String OPERATE = "operate";
			String PORTRAITURL = "portraitUrl";
			String ALBUMURL = "albumUrl";
			String HUDONG_URL = "hudongurl";
			String HUDONG_LIST = "hudonglist";
			String BELONGTOLABELS = "belongToLabels";
			String BODY = "body";
			String HIDEABLE = "hideable";
			String NAMESTATUS = "nameStatus";
			String NUMBER = "number";
			String OFF_MSG_RANDOM = "offmsgrandom";
			String IS_SUBSCRIBED = "isSubscribed";//用于判断帐号是否已经关注关注：1，取消关注：0
            String IS_ROSTER = "isRoster";
            String IS_STICKY_ACTIVITY = "isStickyActivity";//用于判断任务列表是否是置顶活动
            String MENU_EXISTED = "menuExisted";
            String IS_CUST_SERVICE_ACTIVE="iscustserviceactive";
            String PARENTID="parentId";
            String ORDERNUM="orderNum";
            String LOCATION = "location";
            /**
             * FRIENDSESSION_REPLACE, USERNAME_REPLACE and JID_PLACEHOLDER are whole tokens with
             * the dollar sign and braces included; a String.replace must use the full token,
             * because replacing only the inner name would leave ${ and } in the text.
             */
            String FRIENDSESSION_REPLACE="${PATXT_friendsession}";
            String USERNAME_REPLACE="${PATXT_username}";
			String JID_PLACEHOLDER="${jid}";


		}

	}

	/**
	 * The strings room, personnel, work and secret equal those in Group.GroupType, and friends and
	 * self equal ContactGroup.FRIENDS and SELF, so an equals test gives the same answer whichever
	 * of these interfaces supplies the constant.
	 */
	interface ChatType {

		String CHAT_SUBSCRIPTION = "subscription";//订阅号
		String MY_TODO_LIST = "my_todo_list";
		String CHAT_APP_NOTICE = "app_notice";	//App通知
		String CHAT_CALENDAR = "calendar";
		String CAHT_CONTACT_FRIENDS = "friends";
		/** 群组 */
		String CAHT_CONTACT_GROUP = "room";
		String CAHT_CONTACT_PRIVATE = "private";
		String CAHT_CONTACT_MEETING = "meeting";
		String CAHT_CONTACT_PERSONNEL = "personnel";
		String CAHT_CONTACT_MYSELF = "self";
		String CAHT_CONTACT_PUBLICACCOUNT = "public";
		String CAHT_CONTACT_WORK = "work";
		String CAHT_CONTACT_SECRET = "secret";
		String ENTERPIRISE_CONTACTS_PERSONNEL = "enterprise_personnel";
	}

	interface Group {
		interface GroupType{
			//业务群
			String GROUP_TYPE_WORK = "work";
			//讨论组
			String GROUP_TYPE_PERSONNEL = "personnel";
			//私密群
			String GROUP_TYPE_SECRET = "secret";
            String GROUP_TYPE_ROOM="room";

		}


        //群聊扩展属性开关
		interface GroupSwitch{
			//开
			String GROUP_SWITCH_ON = "1";
			//关
			String GROUP_SWITCH_OFF = "0";
		}

		/**
		 * 扩展群聊中群成员的角色
		 * */
		interface GroupMemberRole {

			/**
			 * 群主
			 * 
			 */
			String GROUP_OWNER = "owner";
				
			/**
			 * 群成员
			 *
			 */
			String GROUP_MEMBER = "member";	
		}



		
	}
	
	/**
	 * The constant named LIMIT is "1" and NO_LIMIT is "0"; any other text, including an empty
	 * string, matches neither, so callers need their own default.
	 */
	interface MsgType {
		String LIMIT = "1";
		String NO_LIMIT = "0";
	}
	
	/**
	 * This is a String, not an int, so only the exact text "10461" matches with equals, and a
	 * parsed number must be turned back into text first.
	 */
	interface PUBLICACCOUNT {
		String TODOLIST = "10461";
	}
	
	/**
	 * ACTOIN_ATTENTION is "1" and ACTOIN_CANCEL is "0", the same digits the IS_SUBSCRIBED comment
	 * gives for following and unfollowing.
	 */
	interface PublicAssociateActoin {
		String ACTOIN_ATTENTION = "1";
		String ACTOIN_CANCEL = "0";
	}
	
	interface ContactGroup {
		String SELF = "self";
		String BLACKLIST = "blacklist";
		String FRIENDS = "friends";
	}

	/**
	 * Client identifiers are compared as exact lowercase strings, so "moAndroid" would not match
	 * MOANDROID.
	 */
	interface Device {
		String MOANDROID = "moandroid";// 多网融合安卓客户端
		String MOIPHONE = "moiphone";//多网融合iphone客户端
        String MOPC = "mopc";// 多网融合PC端客户端
	}

	/**
	 * XML names are case-sensitive, so pairs that differ only by case name different elements, for
	 * example MUC_NAME "MucName" and muc_name "mucname", or ITEM_PUBLIC "Item" and ITEM "item".
	 */
	interface PAXmlItem {
		String LEAVE_JID = "leavejid";
		String ERROR = "error";
		/**
		 * SUSPENSION_URL and SUSPENSIONURL hold the same text, so either one reads or writes the
		 * same element.
		 */
		String SUSPENSION_URL = "suspensionurl";// 悬浮球地址
		String SUSPENSIONURL = "suspensionurl";
		String FIELD = "field";
		String BODY = "body";
		String MESSAGE = "message";
		String TYPE = "type";
		String PUSH_ID = "pushid";
		String FRIENDSESSION = "friendsession";
		String KEY_WORD = "KeyWord";
		String USER_NAME = "username";
		String MUC_NAME = "MucName";
		String muc_name = "mucname";
		String NICK_NAME = "nickname";
		String MUC_ITEM = "MucItem";
		String ITEM_PUBLIC = "Item";
		String ITEM = "item";
		/**
		 * USER_ID is "UserID", while FRIEND_USERID further down is "userid"; because of the case
		 * difference these are different elements.
		 */
		String USER_ID = "UserID";
		String MUC_ID = "MucID";
		String MUC_EXT = "MucExt";
		String MUC_ALBUM_URL = "MucAlbumUrl";
		String MORE = "more";
		String ROOM_ID = "roomId";
		String NEW_ROOM_NAME = "newroomname";
		String NEW_ROOM_IMAGE = "newalbumurl";
		String ALBUM_URL = "albumurl";
		String ABLUM_URL = "ablumurl";
		String PUBLIC_LIST = "PublicList";
		String PUBLIC_ACTION = "Action";
		String PUBLIC_ACC_ID = "PublicAccID";
		String PUBLIC_ACC_NAME = "PublicAccName";
		String PUBLIC_ACC_ALBUM_URL = "PublicAccAlbumUrl";
		String PUBLIC_ACC_DESC = "PublicAccDesc";
		String PUBLIC_ACC_HEART_ID = "HeartID";

		String SESSION = "session";
		String STATE = "state";
		String ISROSTER = "isroster";
		String USER_TYPE = "usertype";
		String NOTIFY = "notify";
		String OFFLINE_MESSAGE = "offlinemessage";
		String MESSAGE_NUM = "messagenum";
		String TOUSER = "touser";
		String CONTENT_TYPE = "contentType";
		String DOMAIN = "domain";
		String EMAIL = "email";
		String ADDRESSES = "addresses";
		String PHONE = "phone";
		String DATE_TIME = "datetime";
		String SOURCESYS = "sourcesys";
		String SOURCE = "source";
		String ROOM_TYPE = "roomType";
		String DELAY = "delay";
		String FETCH_COUNT = "FetchCount";
		String HEART_ID = "heartid";
		String INVITEEPHONE = "inviteephone";
		String UM = "um";
		String TOKEN = "token";
		String LOGINTOKEN = "logintoken";
		String INVITERUSERNAME = "inviterusername";
		String MOBILE_PHONE = "mobilephone";
		String MUC_LIST = "MucList";
		String REF = "ref";
		String REFTYPE = "reftype";
		String AUTHORIZATION_NAME = "authorizationname";
		
		String MAX_NUMBER = "maxusers";
		String ROSTER_ITEM = "rosteritem";
		String ROSTER_STATUS = "rosterstatus";
		String GROUP = "group";
		String SERVER_TYPE = "servertype";
		/**
		 * The group type name appears in three spellings: "GroupType" here, "groupType" in
		 * ResponseKey and "grouptype" in Key; each one matches only its own context.
		 */
		String GROUP_TYPE = "GroupType";
		String CUSTOM_ID = "customid";
		String CREATECST = "createcst";
		String PROXYSERVER = "proxyserver";
		String REGION = "region";
		String INVITE = "invite";
		String DECLINE = "decline";
		String REASON = "reason";
		String CONTENT = "content";
        String RESOURCE = "resource";
        String JID = "jid";
        String OWNER_JID = "ownerJid";
        String AUTHENTICATION = "authInfo";
        String PROPERTY = "property";
        String CALLRATE = "callrate";
        String APPSOURCE = "appsource";
        String NODE_NAME = "nodeName";
        String VIDEO_TALK_INADEQUATE_RESOURES = "video_talk_inadequate_resources";
        String OPPOSITE_SIP = "oppositesip";
        String OPPOSITE_USER = "oppositeuser";
        String SIPNUMBER = "sipnumber";
        String ALBUM = "album";
        String ACTION = "action";
        String OTP_CODE = "otpcode";
        String ISRIGHT = "isright";
        String NAME = "name";
        String REAL_NAME = "realname";
        String CANCELABLE_FLAG = "defaultLink";
        String PASSWORD="password";
        String TITLE="title";
        String GROUP_NAME="groupName";
        String PHONETYPE="phonetype";
		// 群聊成员需要多一个字段操作类型
		String OPTYPE = "optype";
		/**
		 * Lowercase "userid", unlike USER_ID "UserID", so they can't be swapped.
		 */
		String FRIEND_USERID = "userid";
		String LINK = "link";
		String ENCODEJID = "encodejid";
		String NEW_PASSWORD = "newpassword";
		/**
		 * OP_TYPE holds the same "optype" text as OPTYPE above, so either constant addresses the
		 * same element.
		 */
		String OP_TYPE = "optype";
		String CODE = "code";
		String PROPERTIES = "properties";
		String PORTRAIT_URL = "portraitUrl";
		
		String STAKEHOLDERS = "stakeholders";

		String FRIENDSCIRCLE = "friendscircle";

		String ADDRBSTATUS = "addrbstatus";

		String IS_AGREE = "isagree";

		String SUBJECT = "subject";

		String COMMAND = "command";
		String CONTACT = "contact";
		String DESC = "desc";
		String DEVICE_ID = "deviceid";
		String REGISTER_ID = "registerid";
		String PROVIDER = "provider";
		String HID = "hid";
		/**
		 * The element name is "Hideable" with a capital H, while ResponseKey.HIDEABLE is lowercase
		 * "hideable".
		 */
		String HIDEABLE = "Hideable";
		String LABEL = "label";
		String LATITUDE = "latitude";
		String LONGITUDE = "longitude";
		String SCALE = "scale";
		String MAINPART = "mainpart";
		String METHOD = "method";
		String QTYPE = "qtype";
		String QVALUE = "qvalue";
		String SEX = "sex";
		String SIGNATURE = "signature";
		String VALUE = "value";
		String X = "x";

		String MSGSWITCH = "msgswitch";

        /*版更信息*/
        String VERSION_TYPES = "types";
        /**
         * CREATE_CST is "createCST", while CREATECST above is "createcst"; the two differ in case
         * and are distinct names.
         */
        String CREATE_CST = "createCST";//版更请求时间
        String OFFSET = "Offset";//起始信息下标	
        String MSGID = "msgID";
        String SUB = "sub";
        String MSG_TYPE = "msgType";
        String ACCESSTOKEN = "accesstoken";

        String TRANSPORT = "transport";
        String URL = "url";
        String ENABLE = "enable";

        String AUTH_IMG_URL = "authImgUrl";


		String RN = "rn";
		String VERIFICATION_TYPE = "verificationType";
		String VERIFICATION_CONTENT = "verificationContent";


		/**********************************************************
		*
		*		PAXmlItem.Attribute（属性子节点的键值）
		*
		**********************************************************/
		interface Attribute {
			/**
			 * TO, FROM, ID, TYPE and XMLNS hold the standard XMPP stanza attribute names, and VAR
			 * is the attribute that names a field inside a data form.
			 */
			String VAR = "var";
			String TYPE = "type";
			String XMLNS = "xmlns";
			String JID = "jid";
			String TO = "to";
			String ID = "id";
			String CODE = "code";
			String STAMP = "stamp";
			String NICK = "nick";
			String FROM = "from";
			String ROLE = "role";
			String NAME = "name";
			String SUBSCRIPTION = "subscription";

			/**********************************************************
			 *
			 *		Attribute.Value（属性子节点的值）
			 *
			 **********************************************************/
			interface Value {
				/**
				 * These error codes are kept as strings for comparison with attribute text, so
				 * "651".equals(code) is the test; the int in ErrorCode would need the text parsed
				 * first.
				 */
				String ERROR_CODE_651 = "651";  //请传入正确的login token
				String ERROR_CODE_652 = "652";
				String ERROR_CODE_851 = "851";  //客户端创建群的时候，请传入群主。
				String ERROR_CODE_852 = "852";	//客户端创建群的时候，请传入正确的客服的ACL码。
				String ERROR_CODE_853 = "853";	//未知未定义错误
				String PA_ERROR = "PAERROR";
				/**
				 * This is the XMPP data forms namespace; such forms use SUBMIT or CANCEL as their
				 * type, FORM_TYPE as a hidden identifying field, and TEXT_SINGLE, HIDDEN and
				 * BOOLEAN as field types.
				 */
				String JABBER_X_DATA = "jabber:x:data";
				/**
				 * BOTH, NONE and REMOVE are XMPP roster subscription values, and REMOVE has the
				 * same text as Http.Key.Value.REMOVE.
				 */
				String BOTH = "both";
				String CANCEL = "cancel";
				String NONE = "none";
				String REMOVE = "remove";
				String FORM_TYPE="FORM_TYPE";
				String X_MUC_ROOMCONFIG_CANCHANGENICK="x-muc#roomconfig_canchangenick";
				String MUC_ROOMCONFIG_ALLOWINVITES="muc#roomconfig_allowinvites";
				String MUC_ROOM_CONFIG = "http://jabber.org/protocol/muc#roomconfig";
				/**
				 * The muc#roomconfig_ strings are var names of room configuration form fields;
				 * data-form booleans accept "0" and "1", which NO and YES hold.
				 */
				String MUC_ROOMCONFIG_PUBLICROOM = "muc#roomconfig_publicroom";
				String MUC_ROOMCONFIG_MEMBERSONLY = "muc#roomconfig_membersonly";
				String SUBMIT = "submit";
				String MUC_USER = "http://jabber.org/protocol/muc#user";
				String MUC_ROOMCONFIG_PERSISTENTROOM = "muc#roomconfig_persistentroom";
				String MUC_ROOMCONFIG_ROOMNAME= "muc#roomconfig_roomname";
				String TEXT_SINGLE = "text-single";
				String HIDDEN = "hidden";
				String NO = "0";
				String YES = "1";
				String BOOLEAN="boolean";
				String EXT_BODY = "paic:msg:extbody";

				//消息状态
				String PAIC_MSG_STATE = "paic:msg:state";

			}

		}


        /**********************************************************
         *
         *			PAXmlItem.Value（值子节点的值）
         *
         **********************************************************/
        interface Value {
            /**
             * ASK, SUBSCRIBE and UNSUBSCRIBE hold the XMPP roster ask and presence subscription
             * type words, all in lowercase.
             */
            String ASK = "ask";
            String SUBSCRIBE = "subscribe";
            String UNSUBSCRIBE = "unsubscribe";
            String RESPONSE_RECIPT = "1";
            String PINGAN = "pingan";
            String AUDIO = "audio";
            String VIDEO = "video";
            /**
             * This has the same text as Attribute.Value.MUC_ROOM_CONFIG, so either constant
             * matches the room configuration namespace.
             */
            String MUC_ROOM_CONFIG = "http://jabber.org/protocol/muc#roomconfig";
            String TRUE = "true";
            /**
             * These are kept as text like the Attribute.Value codes, so "861" and "863" must be
             * compared with equals rather than as numbers.
             */
            String ERROR_VIDEO_TALK_INADEQUATE_RESOURES_VALUES = "861";
            String ERROR_VIDEO_TALK_FRIEND_NOT_ONLINE_VALUES = "863";
            /**
             * This holds two names joined by a semicolon, so split(";") yields "MobilePhone" and
             * "AlbumUrl" in that order.
             */
            String MOBILE_PHONE_AND_ALBUM_URL = "MobilePhone;AlbumUrl";
            String SETTING_SINGGER_VALUES = "0";
            String SETTING_GROUP_VALUES = "1";
            String SETTING_PUBLIC_VALUES = "2";
            /**
             * Here ON is "0" and OFF is "1", the reverse of Group.GroupSwitch, where ON is "1"; a
             * value read under one scheme can't be tested with the other's constants.
             */
            String STATE_VALUES_ON = "0";
            String STATE_VALUES_OFF = "1";
            String ANDROID = "android";
            /**
             * Source codes come in five-digit forms such as this one and two-digit forms such as
             * SOURCESYS_PHONE "05". The leading zero is part of the text, so "5" does not equal
             * SOURCESYS_PHONE, and parsing to an int would lose it.
             */
            String SOURCESYS_DEFAULT = "10000";
            String sourcesys_LOGIN_YZT = "10001";//云助通来源    登陆接口用 这个就可以
            String APPSOURCE_WLT = "10002";//第三方万里通来源  置入appsource字段用 这个就可以
            String SOURCESYS_MO = "10004";
            String RN_DEFAULT = "84641";
            String OP_TYPE_DEFAULE = "0";
            /**
             * FRIENDS and BLACKLIST hold the same text as ContactGroup.FRIENDS and BLACKLIST,
             * while STRANGERS has no counterpart there.
             */
            String STRANGERS = "strangers";
            String FRIENDS = "friends";
            String BLACKLIST = "blacklist";
            /**
             * Held as text, so numeric checks need Integer.parseInt, which gives 9999.
             */
            String MESSAGE_NUM_MAX = "9999";
            String USER_TYPE_DEFAULT = "0";
            String ACCOUNT_HEARTID = "heartid";
            /**
             * JOIN_ROOM equals NotifyMessageType.JOIN_ROOM, but LEAVE_ROOM here is camel case
             * "leaveRoom"; the upper-case form equal to NotifyMessageType.LEAVE_ROOM is
             * LEAVE_ROOM_CAPITAL.
             */
            String JOIN_ROOM = "JOIN_ROOM";
            String LEAVE_ROOM = "leaveRoom";
            /**
             * KICK_OUT and INVITE_YOU contain a space, so splitting the text on whitespace or
             * removing spaces stops them from matching.
             */
            String KICK_OUT = "kick out";
            String INVITE_YOU = "invite you";
            String ROOM_TYPE_DEFAULT = "1";
            String DENY = "deny";
            String AGREE = "agree";
            String OFFLINE_MESSAGE = "1";
            String OFFLINE_MESSAGE_DEFAULT = "0";
            String SOURCESYS_HEART = "06";//心跳用
            String SOURCESYS_PHONE = "05";//电话号码    登陆接口用 这个就可以
            String SOURCESYS_OTP= "07";//密码    登陆接口用 这个就可以
            String SOURCESYS_LOGIN_TOKEN = "08";//Token用
            String SOURCESYS_WLT = "09";//登录时置入  loginToken从wlt带过来用 这个就可以
            String UNBIND_YZT = "unbindyzt";//与云助通解绑
			String BIND_YZT = "bindyzt";//绑定云助通
			String ACCOUNT_YZTCUSTOMEID = "yztcustomeid";	//绑定账号yzt编码
			String ACCOUNT_WLTCUSTOMEID = "wltcustomeid";	//绑定账号wlt编码
			String ACCOUNT_ISBINGPWD = "isbingpwd";			//需要绑定的yzt账号

            String IS_AGREE_DEFAULT = "Y";// 进入登陆页，默认Y
            String IS_AGREE_LOGIN = "L"; // 首次登陆成功，为L
            String REQUEST_CODE = "requestCode";

			//屏蔽的类型 普通
			String NORMAL = "normal";
			
			/**
			 * UPDATE_ROOM_NAME here is "UPDATE_ROOMNAME" with no underscore before NAME, while
			 * NotifyMessageType.UPDATE_ROOM_NAME is "UPDATE_ROOM_NAME", so equals does not treat
			 * them as the same.
			 */
			String UPDATE_ROOM_PORTRAIT = "UPDATE_ROOM_PORTRAIT";//修改讨论组群头像
			String UPDATE_ROOM_NAME = "UPDATE_ROOMNAME";//修改讨论组群名
			
			String JOIN_STAFF_ROOM = "JOIN_STAFF_ROOM";
			String LEAVE_ROOM_CAPITAL = "LEAVE_ROOM";
			/**
			 * Same text as NotifyMessageType.KICK_ROOM, and CLEAR_VERSION_CAPITAL and
			 * REJECT_JOIN_ROOM beside it follow the same upper-case style.
			 */
			String KICK_ROOM_CAPITAL = "KICK_ROOM";
			String CLEAR_VERSION_CAPITAL = "CLEAR_VERSION";
			String REJECT_JOIN_ROOM = "REJECT_JOIN_ROOM";
			
			
			String TXT = "txt";// 文本
			String OPTYPE_LOGOUT = "1";// 用于desc中标识退出聊天模块
			/**
			 * The content type codes run from "0" to "10" as strings; as text "10" sorts before
			 * "2", so ordering or range checks need Integer.parseInt first, and a switch on the
			 * String matches only exact codes.
			 */
			String CONTENT_TYPE_TEXT = "0";		//  文本
			String CONTENT_TYPE_IMG = "1";	 //图片
			String CONTENT_TYPE_AUDIO = "2"; //语音
			String CONTENT_TYPE_VIDEO = "3"; //视频
			String CONTENT_TYPE_LOCATION = "4"; //地理位置
			String CONTENT_TYPE_VCARD = "5"; //名片
			String CONTENT_TYPE_MIMG = "6"; //图片
			String CONTENT_TYPE_LINK = "7"; //活动链接
			String CONTENT_TYPE_MENUEVENT = "8"; //菜单事件
			  String CONTENT_TYPE_GROUPCHAT_HREF = "9"; //群聊界面顶部webview
			String CONTENT_TYPE_CHAT_WEBVIEW = "10"; //聊天界面根据URL动态生成radiobutton
			String HEARTBEAT = "heartbeat";//心跳
			String QUERY = "query";//查询手机号
			
			
			String INTALKING_DENY = "intalking-deny";//接到视频邀请，此时用户正在通话中
			String READY = "ready";//收到bye之后回应【视频接收方拨号并无响应】=0
			String BYE ="bye";//对方挂断视频
			String ASSIGN = "assign";//收到video请求之后回应【视频发起方进入视频聊天界面】=1

			String USERSTATUS = "userstatus";


		}

		
    }
    
	/**
	 * Every value here is in upper case with underscores, and matching is exact, so a lowercase
	 * form such as "join_room" matches none of them.
	 */
	interface NotifyMessageType {
		
		/** 申请加好友 */
		String COMMAND_ADD_ROSTER = "ADD_ROSTER";
		String COMMAND_APPLY_ADD_ROSTER = "APPLY_ADD_ROSTER";
		String COMMAND_VIP_AGREE = "VIP_AGREE";
		String COMMAND_DELETE_ROSTER = "DELETE_ROSTER";
		
		/** 同意好友请求 */
		String COMMAND_AGREE_ADD_ROSTER = "AGREE_ADD_ROSTER";
		
		/** 拒绝好友请求 */
		String COMMAND_DENY_ADD_ROSTER = "DENY_ADD_ROSTER";
		
		String COMMAND_VERIFY_SUCCESS = "VERIFY_SUCCESS";
		
		/** 创建会议*/
		String CREATE_MEETING = "CREATE_MEETING";
		
		/** 用户进入会议页面的通知*/
		String ENTER_MEETING = "ENTER_MEETING";
		
		/**通知人员加入会议*/
		String JOIN_MEETING = "JOIN_MEETING";
		
		/**通知人升级为秘书*/
		String UPDATE_SECRETARY = "UPDATE_SECRETARY";
		
		/**通知人员从会议中被踢*/
		String KICK_MEETING = "KICK_MEETING";
		
		/** 通知人员主持人变更*/
		String UPDATE_MODERATOR = "UPDATE_MODERATOR";
		
		/** 通知人员离开创建会议*/
		String LEAVE_MEETING = "LEAVE_MEETING";
		
		/** 通知组织会议开始*/
		String COMING_MEETING = "COMING_MEETING";
		
		String END_MEETING = "END_MEETING";
		
		String WILL_END_MEETING = "WILL_END_MEETING";
		
		String UPDATE_MEETINGNAME = "UPDATE_MEETINGNAME";
		
		String UPDATE_MEETINGTIME = "UPDATE_MEETINGTIME";
		
		/** 通知会议被终止*/
		String BREAKUP_MEETING = "BREAKUP_MEETING";
		
		/** 通知有人发起视频*/
		String CREATE_VIDEOMEETING = "CREATE_VIDEOMEETING";
		/** 通知邀请人员加入视频*/
		String ADDMEMBER_VIDEOMEETING = "ADDMEMBER_VIDEOMEETING";
		/** 通知人员拒绝/超时未接听加入视频*/
		String REJECT_VIDEOMEETING = "REJECT_VIDEOMEETING";
		/** 通知人员会话转移到会议*/
		String CHANGEENV_VIDEOMEETING = "CHANGEENV_VIDEOMEETING";
		/** 通知人员会议不合法被结束*/
		String END_VIDEOMEETING = "END_VIDEOMEETING";
		/** 通知人员会议被踢出*/
		String KICK_VIDEOMEETING = "KICK_VIDEOMEETING";
		
		/** 修改会议图片*/
		String UPDATE_MEETING_PORTRAIT = "UPDATE_MEETING_PORTRAIT";
		
		/** 未开始会议提醒*/
		String REMIND_MEETING = "REMIND_MEETING";
		/** 未开始会议提醒开关状态变更*/
		String CHANGE_METTING_REMIND_SWITCH = "CHANGE_METTING_REMIND_SWITCH";
		
		/** 讨论组创建*/
		String JOIN_ROOM = "JOIN_ROOM";
		/** 讨论组退出*/
		String LEAVE_ROOM = "LEAVE_ROOM";
		/** 讨论组踢人*/
		String KICK_ROOM = "KICK_ROOM";
		/** 讨论组图片修改*/
		String UPDATE_ROOM_IMG = "UPDATE_ROOM_IMG";
		/** 讨论组名称修改*/
		String UPDATE_ROOM_NAME = "UPDATE_ROOM_NAME";

        String DELETE_INVALID_MESSAHE="DELETE_INVALID_MESSAHE";

        /**
         * The text sent is MODIFY_GROUP_PASSWORD rather than the constant's name, so search by the
         * value when tracing incoming commands.
         */
        String UPDATE_ROOM_PASSWORD="MODIFY_GROUP_PASSWORD";
        String UPDATE_FACE2FACE_TEMP_GROUP="UPDATE_FACE2FACE_TEMP_GROUP";

        String DISTURB_SWITCH = "DISTURB_SWITCH";

        //删除主题
        String DELETE_SUBJECT  = "DELETE_SUBJECT";

        //增加主题
        String ADD_SUBJECT="ADD_SUBJECT";
        String REMOVE_SESSION = "ROMOVE_SESSION";
        String PUBLIC_RECALL_MSG = "PUBLIC_RECALL_MSG";
        String RECALL_MSG = "RECALL_MSG";
    }

	/**
	 * This is the only int constant, so it is compared with ==, and a code that arrives as text
	 * must be parsed first; for example Integer.parseInt("1100") == YOU_ARE_NOT_SENIOR_MANGER is
	 * true.
	 */
	interface ErrorCode {
	
		/** 不是会议组织者不能更新会议*/
		int YOU_ARE_NOT_SENIOR_MANGER = 1100;
	}
	
}
