/*
 * Holds the fixed strings that name XMPP packet parts, their attribute values, namespaces, message
 * header properties, configuration keys, contact groups and HTTP header and JSON keys, sorted into
 * nested interfaces by where each string appears. Nothing here runs. Every field is a String that
 * the language makes public, static and final, and the nested interfaces only group names, so
 * callers reach a value by a qualified path such as Constant.PAXmlItem.Attribute.Value.YES. The
 * same text often sits under several names or groups. Strings that differ only in letter case name
 * different items, because XML and JSON names are case-sensitive. As compile-time constants, the
 * values are inlined into each class that reads them, so a change takes effect only where those
 * classes are recompiled.
 */
package com.pingan.paimkit.common;

/**
 * 常量类
 */
public interface Constant {

    /**
     * XMPP消息属性
     */
    interface PAXmlItem {

        /**
         * Element and attribute names for packet content. Each one is matched as exact,
         * case-sensitive text, so a node written under one spelling is not found under another.
         */
        String TRANSPORT = "transport";
        String MESSAGE_NUM = "messagenum";
        String NICK_NAME = "nickname";
        String HID = "hid";
        String APP_ID = "appId";
        /**
         * CREATE_CST is createCST, while CREATECST below is createcst. Because XML names are
         * case-sensitive, reading one will not find a node that was written with the other.
         */
        String CREATE_CST = "createCST";
        String TYPE = "type";
        String PASSWORD = "password";
        String CUSTOM = "custom";
        String DELAY = "delay";
        String BODY = "body";
        String RESOURCE = "resource";
        String URL = "url";
        String USER_NAME = "username";
        /**
         * USER_ID is the mixed-case text UserID, while FRIEND_USERID further down is userid. These
         * are two distinct names.
         */
        String USER_ID = "UserID";
        String X = "x";
        String SOURCESYS = "sourcesys";
        /**
         * From here through PUBLIC_ACC_DESC the values are capitalised forms such as PublicList,
         * MucID and PublicAccAlbumUrl. Keep each exactly as written when building or parsing these
         * nodes.
         */
        String PUBLIC_LIST = "PublicList";
        String MUC_LIST = "MucList";
        /**
         * ITEM is item and ITEM_PUBLIC is Item. They match different element names.
         */
        String ITEM = "item";
        String STATE = "state";
        String MUC_ID = "MucID";
        String MUC_NAME = "MucName";
        String MUC_EXT = "MucExt";
        String MUC_ALBUM_URL = "MucAlbumUrl";
        String PORTRAIT = "portrait";
        String VALUE = "value";
        String PUBLIC_ACC_ID = "PublicAccID";
        String PUBLIC_ACC_NAME = "PublicAccName";
        String PUBLIC_ACC_ALBUM_URL = "PublicAccAlbumUrl";
        String PUBLIC_ACC_DESC = "PublicAccDesc";
        String SERVER_TYPE = "servertype";
        String APP_INFO = "appInfo";
        String AUTHORIZATION_NAME = "authorizationname";
        String REFTYPE = "reftype";
        String REF = "ref";
        String CONTENT = "content";
        String LOC = "loc";
        String LONGITUDE = "longitude";
        String LATITUDE = "latitude";
        String NOTIFY = "notify";
        String NEW_NOTICE = "newnotice";
        String PROPERTIES = "properties";
        String PROPERTY = "property";
        String LINK = "link";
        String LABEL = "label";
        String COLOR = "color";
        String APPSOURCE = "appsource";
        String FRIENDSESSION = "friendsession";
        String TOUSER = "touser";
        /**
         * MSGID is msgID, while MSG_ID below and MessageProperty.ID are msgId. The final letter's
         * case separates them.
         */
        String MSGID = "msgID";
        String MSG_TYPE = "msgType";
        String CONTENT_TYPE = "contentType";
        String CREATECST = "createcst";
        String SESSION = "session";
        String FRIENDSCIRCLE = "friendscircle";
        /**
         * LEAVE_JID and MEETING_LEAVE_JID hold the same text, leavejid. Both constants currently
         * match the same node, and changing only one makes them diverge.
         */
        String LEAVE_JID = "leavejid";
        String CODE = "code";
        String APP_STATUS = "appStatus";
        String APP_TYPE = "appType";
        String MEETING_STATUS = "meetingStatus";
        String NODE_NAME = "nodeName";
        String MESSAGE = "message";
        String CONTACT = "contact";
        String LINK_NAME = "linkname";
        String EXTCONTENT = "ext-content";
        String SCALE = "scale";
        String URL_NEW = "urlnew";
        String URL_LIST = "urllist";
        /**
         * HEART_ID is heartid, PUBLIC_ACC_HEART_ID is HeartID, and Value.ACCOUNT_HEARTID repeats
         * heartid. Only the two lower-case ones are equal.
         */
        String HEART_ID = "heartid";
        String ISPUSH = "isNeedPush";
        String MSG_TIME = "msgtime";
        String MEETING_NAME = "meetingname";
        String MEETING_MEMBERS = "members";
        /**
         * MEETING_CREAT_JID is createjid, while MEETING_CREAT_JID_BIG is createJid, which is also
         * the text of Http.ResponseKey.CREATEJID.
         */
        String MEETING_CREAT_JID = "createjid";
        String MEETING_LEAVE_JID = "leavejid";
        /**
         * MEETING_ALERT and ALERT below are both alert. Either one finds the same node.
         */
        String MEETING_ALERT = "alert";
        String OFFLINE_MESSAGE = "offlinemessage";
        String LIVEROOM_LIVEID = "liveid";
        String ROOM_ID = "roomId";
        String MSG_TITLE = "msgTitle";
        String ITEMS = "items";
        /**
         * KEY_WORD is KeyWord, with two capitals, unlike most of the lower-case names around it.
         */
        String KEY_WORD = "KeyWord";
        String NOTICE_TYPE = "noticeType";
        String NOTICE_CONTENT = "noticeContent";
        String NOTICE_TITLE = "noticeTitle";
        String NOTICE_URL = "noticeUrl";
        String ALERT = "alert";
        /**
         * TOKEN and VIDEO_MEETING_TOKEN are both token, so either one reads the same attribute.
         */
        String TOKEN = "token";
        String LOGINTOKEN = "logintoken";
        String SIPNUMBER = "sipnumber";
        String SUB = "sub";
        String DATE_TIME = "datetime";
        String MSG_ID = "msgId";
        String PUSH_ID = "pushid";
        String SOURCEID = "sourceId";
        String USER_TYPE = "usertype";
        String CALLRATE = "callrate";
        String OPPOSITE_SIP = "oppositesip";
        String OPPOSITE_USER = "oppositeuser";
        String OTP_CODE = "otpcode";
        String TITLE = "title";
        String IS_GROUP = "isGroup";
        String ACCESSTOKEN = "accesstoken";
        /**
         * PUBLIC_ACTION is Action and ACTION is action. As XML names these are two separate items.
         */
        String PUBLIC_ACTION = "Action";
        String ITEM_PUBLIC = "Item";
        String ACTION = "action";
        String MOBILE_PHONE = "mobilephone";
        String INVITE = "invite";
        /**
         * OP_TYPE and OPTYPE further down share the text optype.
         */
        String OP_TYPE = "optype";
        String SEX = "sex";
        String NEW_ROOM_NAME = "newroomname";
        String ROSTER_ITEM = "rosteritem";
        String CUSTOM_ID = "customid";
        /**
         * ABLUM_URL holds ablumurl, a different string from ALBUM_URL's albumurl. Use the text the
         * other side actually sends, because the two never match each other.
         */
        String ABLUM_URL = "ablumurl";
        String REGISTER_ID = "registerid";
        String SOURCE = "source";
        String IS_AGREE = "isagree";
        String LEAVE_IS_SHOW = "isShow";
        String REASON = "reason";
        String DOMAIN = "domain";
        String PORTRAIT_URL = "portraitUrl";
        String GROUPID = "groupId";
        String NEW_ROOM_IMAGE = "newalbumurl";
        String SIGNATURE = "signature";
        String ALBUM_URL = "albumurl";
        String GROUP = "group";
        String REAL_NAME = "realname";
        String REGION = "region";
        String NEW_PASSWORD = "newpassword";
        String VIDEO_MEETING_XIAOYUIP = "xiaoyuIp";
        String VIDEO_MEETING_ENTERPRISEID = "enterpriseId";
        String VIDEO_MEETING_TOKEN = "token";
        String VIDEO_MEETING_ISSELF = "isself";
        String VERIFICATION_TYPE = "verificationType";
        String VERIFICATION_CONTENT = "verificationContent";
        String QTYPE = "qtype";
        String QVALUE = "qvalue";
        String RN = "rn";
        /**
         * MAX_VERSION and VERSION_TYPES are the texts maxversion and types. VERSION_TYPES's text
         * does not contain the word version.
         */
        String MAX_VERSION = "maxversion";
        String VERSION_TYPES = "types";
        String MEETING_SIZE = "size";
        String MEETING_NUMBER = "meetingNumber";
        String ISRIGHT = "isright";
        String ERROR = "error";
        String AUTH_IMG_URL = "authImgUrl"; //图形验证码地址
        String SHOW = "show";
        String PHONE = "phone";
        String MEETING_MODERATOR_JID = "moderatorJID";
        String MEETING_SECRETARY_JID = "secretaryJID";
        String STAKEHOLDERS = "stakeholders";
        String VIDEO_TALK_INADEQUATE_RESOURES = "video_talk_inadequate_resources";
        String PHONETYPE = "phonetype";
        String NAME = "name";
        String COMMAND = "command";
        String MAILID = "mailId";
        String ENABLE = "enable";
        String OPTYPE = "optype";
        /**
         * Unlike every other entry in PAXmlItem, this value starts with @. It therefore covers
         * only the part of an address from the @ sign onward, not a whole address.
         */
        String CALENDAR_NOTIFY_FROM = "@publicservice.example";
        /**
         * FETCH_COUNT and OFFSET use the capitalised texts FetchCount and Offset.
         */
        String FETCH_COUNT = "FetchCount";
        String OFFSET = "Offset";
        String ISROSTER = "isroster";
        String ROOM_TYPE = "roomType";
        String MAX_NUMBER = "maxusers";
        String MENUS = "menus";
        String ROSTER_STATUS = "rosterstatus";
        String ADDRBSTATUS = "addrbstatus";
        String EMAIL = "email";
        String ADDRESSES = "addresses";
        String MUC_ITEM = "MucItem";
        String OWNER_JID = "ownerJid";
        String MORE = "more";
        /**
         * SCHEME holds schema, not scheme. Lookups must use the value as written.
         */
        String SCHEME = "schema";
        String MAINPART = "mainpart";
        String FIELD = "field";
        String GROUP_PASSWORD = "grouppassword";
        String GROUP_NAME = "groupName";
        String INVITERUSERNAME = "inviterusername";
        String GROUP_TYPE = "GroupType";
        String AUTHENTICATION = "authInfo";
        String INVITEEPHONE = "inviteephone";
        String HIDEABLE = "Hideable";
        /**
         * SUSPENSION_URL and SUSPENSIONURL further down are both suspensionurl.
         */
        String SUSPENSION_URL = "suspensionurl";
        String ALBUM = "album";
        String DECLINE = "decline";
        String DESC = "desc";
        String DEVICE_ID = "deviceid";
        String ENCODEJID = "encodejid";
        String END_MEETING_TIME = "endMeetingtime";
        String END_TIME = "endTime";
        /**
         * FRIEND_USERID is userid, which differs in case from USER_ID's UserID.
         */
        String FRIEND_USERID = "userid";
        String FROMSOURCE = "fromSource";
        String JID = "jid";
        String MEETING_CREAT_JID_BIG = "createJid";
        String METHOD = "method";
        String MSGSWITCH = "msgswitch";
        String PROVIDER = "provider";
        String PROXYSERVER = "proxyserver";
        /**
         * PUBLIC_ACC_HEART_ID is HeartID, which differs in case from HEART_ID's heartid.
         */
        String PUBLIC_ACC_HEART_ID = "HeartID";
        String PUBLIC_RECALL_MSGID = "delmsgid";
        String RED_ENVELOPEID = "redEnvelopeId";
        String START_TIME = "startTime";
        String SUBJECT = "subject";
        String SUSPENSIONURL = "suspensionurl";
        String UM = "um";
        String VOTE_ID = "voteId";
        /**
         * muc_name holds mucname, which is a different string from MUC_NAME's MucName.
         */
        String muc_name = "mucname";

        /**
         * XMPP节点属性
         */
        interface Attribute {
            /**
             * These are attribute names on XMPP nodes. CODE, JID, NAME and TYPE repeat the text of
             * the same-named fields in the enclosing PAXmlItem, so either path yields the same
             * string.
             */
            String CHANGE_LOG_LEVE = "CHANGE_LOG_LEVE";
            String CODE = "code";
            String FROM = "from";
            String ID = "id";
            String JID = "jid";
            String LOG_LEVEL = "loglevel";
            String NAME = "name";
            String NICK = "nick";
            String PAGE_TURN = "pageTurn";
            String RECEPTION_TYPE = "receptionType";
            String ROLE = "role";
            String STAMP = "stamp";
            String SUBSCRIPTION = "subscription";
            String TO = "to";
            String TYPE = "type";
            String UPLOAD_LOG = "UPLOAD_LOG";
            String VAR = "var";
            String XMLNS = "xmlns";

            /**
             * Several nested interfaces are named Value, and PAXmlItem.Attribute.Value and
             * PAXmlItem.Value are distinct types. Two single-type imports of them by the simple
             * name Value cannot compile together, so qualify the path when both are needed.
             */
            interface Value {
                String AUTH = "auth";
                String BOOLEAN = "boolean";
                String BOTH = "both";
                String CANCEL = "cancel";
                /**
                 * Error codes are kept as strings. Compare them with equals against the code
                 * attribute text, not as numbers.
                 */
                String ERROR_CODE_651 = "651";
                String ERROR_CODE_652 = "652";
                String ERROR_CODE_851 = "851";
                String ERROR_CODE_852 = "852";
                String ERROR_CODE_853 = "853";
                /**
                 * The paic:msg: entries here are namespace-style strings. EXT_BODY, PAIC_MSG_STATE
                 * and PAIC_PHONE_CONTACE do not appear in the top-level NameSpace list.
                 */
                String EXT_BODY = "paic:msg:extbody";
                String FORM_TYPE = "FORM_TYPE";
                String HIDDEN = "hidden";
                String JABBER_X_DATA = "jabber:x:data";
                /**
                 * In the multi-user chat standard, the muc#roomconfig_ entries are field var names
                 * in a jabber:x:data form whose FORM_TYPE field holds MUC_ROOM_CONFIG.
                 */
                String MUC_ROOMCONFIG_ALLOWINVITES = "muc#roomconfig_allowinvites";
                String MUC_ROOMCONFIG_MEMBERSONLY = "muc#roomconfig_membersonly";
                String MUC_ROOMCONFIG_PERSISTENTROOM = "muc#roomconfig_persistentroom";
                String MUC_ROOMCONFIG_PUBLICROOM = "muc#roomconfig_publicroom";
                String MUC_ROOMCONFIG_ROOMNAME = "muc#roomconfig_roomname";
                /**
                 * This is the same text as PAXmlItem.Value.MUC_ROOM_CONFIG, so either constant can
                 * be used.
                 */
                String MUC_ROOM_CONFIG = "http://jabber.org/protocol/muc#roomconfig";
                String MUC_USER = "http://jabber.org/protocol/muc#user";
                /**
                 * Yes and no are the strings 1 and 0, not true and false. For example, setting a
                 * room option on sends YES, the single character 1.
                 */
                String NO = "0";
                String NONE = "none";
                String PAIC_MSG_STATE = "paic:msg:state";
                String PAIC_PHONE_CONTACE = "paic:msg:phonecontact";
                String PA_ERROR = "PAERROR";
                /**
                 * This is the same text as NameSpace.PAIC_MULTI_DEVICES_SYNC, and it uses the
                 * peimc: prefix rather than paic:.
                 */
                String PEUMC_MULTIDEVICE_SYNC = "peimc:multidevice:sync";
                String REMOVE = "remove";
                String SUBMIT = "submit";
                String TEXT_SINGLE = "text-single";
                /**
                 * This field name carries an x- prefix in front of muc#roomconfig_, so it never
                 * equals any of the muc#roomconfig_ names above.
                 */
                String X_MUC_ROOMCONFIG_CANCHANGENICK = "x-muc#roomconfig_canchangenick";
                String YES = "1";
            }
        }

        /**
         * XMPP消息属性值
         */
        interface Value {

            /**
             * Values written into, or compared with, the fields named in PAXmlItem.
             */
            String PINGAN = "pingan";
            /**
             * Content types are the decimal strings 0 to 10. They compare as text, so in a string
             * sort 10 comes before 2, and a numeric range check needs the text parsed first.
             */
            String CONTENT_TYPE_TEXT = "0";
            String CONTENT_TYPE_IMG = "1";
            String CONTENT_TYPE_AUDIO = "2";
            String CONTENT_TYPE_VIDEO = "3";
            String CONTENT_TYPE_LOCATION = "4";
            String CONTENT_TYPE_VCARD = "5";
            String CONTENT_TYPE_MIMG = "6";
            String CONTENT_TYPE_LINK = "7";
            String CONTENT_TYPE_MENUEVENT = "8";
            String CONTENT_TYPE_GROUPCHAT_HREF = "9";
            String CONTENT_TYPE_CHAT_WEBVIEW = "10";
            /**
             * USER_TYPE_DEFAULT and OP_TYPE_DEFAULE are both the single character 0.
             */
            String USER_TYPE_DEFAULT = "0";
            String OP_TYPE_DEFAULE = "0";
            String OPTYPE_LOGOUT = "1";
            String RN_DEFAULT = "84641";
            /**
             * SOURCESYS_DEFAULT and sourcesys_LOGIN_YZT are five-digit strings that differ only in
             * the last digit.
             */
            String SOURCESYS_DEFAULT = "10000";
            String sourcesys_LOGIN_YZT = "10001";//yzt 源头系统
            String IS_AGREE_DEFAULT = "Y";
            /**
             * MESSAGE_NUM_MAX is held as text. A numeric comparison needs it parsed, because as
             * strings 10000 sorts before 9999.
             */
            String MESSAGE_NUM_MAX = "9999";
            /**
             * Two names are joined by a semicolon with no spaces. Splitting on ; yields
             * MobilePhone and AlbumUrl.
             */
            String MOBILE_PHONE_AND_ALBUM_URL = "MobilePhone;AlbumUrl";
            /**
             * On is 0 and off is 1, which is the reverse of YES and NO in Attribute.Value. Keep
             * the two mappings apart when reading a state flag.
             */
            String STATE_VALUES_ON = "0";
            String STATE_VALUES_OFF = "1";
            String IS_AGREE_LOGIN = "L"; //是否同意登录 L为登录
            String INTERACT_NEW_MSG = "INTERACT_NEW_MSG";//收到新消息的通知
            String READY = "ready";
            String ASK = "ask";
            String HEARTBEAT = "heartbeat";
            String SETTING_GROUP_VALUES = "1";/**<群组*/
            String SETTING_PUBLIC_VALUES = "2";/**<公众号*/
            String SETTING_SINGGER_VALUES = "0";/**<单聊*/
            String TXT = "txt";
            /**
             * KICK_OUT and INVITE_YOU contain a space, and the whole text, space included, has to
             * match.
             */
            String KICK_OUT = "kick out";
            String INVITE_YOU = "invite you";
            String UPDATE_FACE2FACE_TEMP_GROUP = "UPDATE_FACE2FACE_TEMP_GROUP";//更新面对面建群
            String ASSIGN = "assign";
            String STRANGERS = "strangers";  //陌生人
            String FRIENDS = "friends";  //好友
            String BLACKLIST = "blacklist";
            String UNSUBSCRIBE = "unsubscribe";
            String SUBSCRIBE = "subscribe";
            /**
             * This repeats Attribute.Value.MUC_ROOM_CONFIG character for character.
             */
            String MUC_ROOM_CONFIG = "http://jabber.org/protocol/muc#roomconfig";
            /**
             * These are kept as strings, like the error codes in Attribute.Value.
             */
            String ERROR_VIDEO_TALK_INADEQUATE_RESOURES_VALUES = "861";
            String ERROR_VIDEO_TALK_FRIEND_NOT_ONLINE_VALUES = "863";
            String INTALKING_DENY = "intalking-deny";
            String AUDIO = "audio";
            String VIDEO = "video";
            String DENY = "deny";
            String AGREE = "agree";

            //Account用户信息相关字段
            String ACCOUNT_WLTCUSTOMEID = "wltcustomeid";
            String ACCOUNT_YZTCUSTOMEID = "yztcustomeid";
            String ACCOUNT_ISBINGPWD = "isbingpwd";
            /**
             * ACCOUNT_HEARTID is heartid, the same text as PAXmlItem.HEART_ID.
             */
            String ACCOUNT_HEARTID = "heartid";
            /**
             * Source-system values mix two-digit strings such as 08 with five-digit ones such as
             * 10004. The leading zero is part of the text, so 08 and 8 do not match.
             */
            String SOURCESYS_LOGIN_TOKEN = "08";
            String SOURCESYS_WLT = "09";
            String SOURCESYS_HEART = "06";
            String SOURCESYS_OTP = "07";
            String SOURCESYS_PHONE = "05";
            String SOURCESYS_MO = "10004";//移动办公 源头系统值

            String LIVE_DISABLED = "LIVE_DISABLED";
            String LIVE_NEW_NOTICE = "LIVE_NEW_NOTICE";
            String ANCHOR_NEW_MSG = "ANCHOR_NEW_MSG";
            String LIVE_NEW_ANCHOR = "LIVE_NEW_ANCHOR";
            String ROOM_TYPE_DEFAULT = "1";
            /**
             * The text is ROMOVE_SESSION, which is spelled differently from the field name. Match
             * against this exact text.
             */
            String REMOVE_SESSION = "ROMOVE_SESSION";
            String BREAKUP_ROOM = "BREAKUP_ROOM";
            String RECALL_MSG = "RECALL_MSG";
            String GROUP_OWNER_CHANGE = "GROUP_OWNER_CHANGE";
            String UPDATE_ROOM_NAME = "UPDATE_ROOMNAME";//更新会议室名称
            String UPDATE_ROOM_PORTRAIT = "UPDATE_ROOM_PORTRAIT";//更新会议室头像更新
            String DEL_HISTORY_MSG = "DEL_HISTORY_MSG";//删除聊天记录
            String SILENT_AGENDA = "SILENT_AGENDA";
            String CLEAR_VERSION_CAPITAL = "CLEAR_VERSION";
            String APPSOURCE_WLT = "10002";
            String JOIN_STAFF_ROOM = "JOIN_STAFF_ROOM";
            String RED_ENVELOPE = "RED_ENVELOPE";//红包信息
            String TRUE = "true";
            String REJECT_JOIN_ROOM = "REJECT_JOIN_ROOM";
            String KICK_ROOM_CAPITAL = "KICK_ROOM";//踢出会议室
            /**
             * The text is MODIFY_GROUP_PASSWORD, so a match on the field name's words will not
             * find it.
             */
            String UPDATE_ROOM_PASSWORD = "MODIFY_GROUP_PASSWORD";//更新会议室密码
            String NORMAL = "normal";
            String MODIFY_AGENDA = "MODIFY_AGENDA";
            String CREATE_AGENDA = "CREATE_AGENDA";
            String CANCLE_AGENDA = "CANCLE_AGENDA";
            String DELETE_AGENDA = "DELETE_AGENDA";
            String USERSTATUS = "userstatus";
            String ANDROID = "android";
            String BIND_YZT = "bindyzt";
            String BYE = "bye";
            String JOIN_ROOM = "JOIN_ROOM";
            String LEAVE_ROOM = "leaveRoom";
            /**
             * LEAVE_ROOM holds leaveRoom, while LEAVE_ROOM_CAPITAL holds LEAVE_ROOM. The field
             * names and the texts cross over, so choose by the text needed.
             */
            String LEAVE_ROOM_CAPITAL = "LEAVE_ROOM";
            /**
             * PAXmlItem.OFFLINE_MESSAGE is the name offlinemessage, while this
             * Value.OFFLINE_MESSAGE is the value 1. OFFLINE_MESSAGE_DEFAULT is 0.
             */
            String OFFLINE_MESSAGE = "1";
            String OFFLINE_MESSAGE_DEFAULT = "0";
            String QUERY = "query";
            String REQUEST_CODE = "requestCode";
            /**
             * RESPONSE_RECIPT is the single character 1, the same text as Attribute.Value.YES.
             */
            String RESPONSE_RECIPT = "1";
            String UNBIND_YZT = "unbindyzt";
        }
    }

    /**
     * xmpp包类型
     */
    interface PacketType {
        /**
         * These are the three top-level XMPP stanza names: message, iq and presence.
         */
        String MESSAGE = "message";
        String IQ = "iq";
        String PRESENCE = "presence";

        interface Attribute {
            String TYPE = "type";
            String FROM = "from";
            /**
             * MSGTYPE is msgType, the same text as PAXmlItem.MSG_TYPE.
             */
            String MSGTYPE = "msgType";
            String TO = "to";
            String ID = "id";
            String MEETING_TOPIC = "topicId";

            interface Value {
                /**
                 * Under XMPP core, an iq of type get or set is answered with an iq of type result
                 * or error. CHAT and GROUPCHAT are message type values.
                 */
                String SET = "set";
                String GET = "get";
                String ERROR = "error";
                String RESULT = "result";
                String GROUPCHAT = "groupchat";
                String CHAT = "chat";
                String NORMAL = "0";//普通聊天消息0，秘密聊天1
                String SECRET = "1";
                String LOCAL_CONTACT_ONCHANGE = "local_contact_onchange";
            }
        }
    }

    /**
     * xmpp包扩展
     */
    interface PAPacketExtension {
        String X = "x";


        interface NameSpace {
            /**
             * MUC_AND_USER repeats PAXmlItem.Attribute.Value.MUC_USER. MUC is the same text
             * without the #user suffix.
             */
            String MUC = "http://jabber.org/protocol/muc";
            String MUC_AND_USER = "http://jabber.org/protocol/muc#user";
            String JABBER_X_CONFERENCE = "jabber:x:conference";
        }
    }

    /**
     * 查询类型
     */
    interface QueryType {
        /**
         * Query names mix cases, as in ReqToken and MucListQuery. PROPERTIES and LINK share their
         * text with PAXmlItem.PROPERTIES and PAXmlItem.LINK.
         */
        String PROPERTIES = "properties";
        String LINK = "link";
        String MESSAGESWITCH = "messageswitch";
        String REQTOKEN = "ReqToken";
        String QUERY = "query";
        String NODE_REQUEST = "nodeRequest";
        String MUC_LIST_QUERY = "MucListQuery";
        String MUC_INFO_QUERY = "MucInfoQuery";
        String MUC_PORTRAIT = "MUCPortrait";
    }

    /**
     * 命名空间
     */
    interface NameSpace {
        /**
         * Namespaces are compared as exact strings, so each value must match the other side
         * character for character, including its prefix and colons.
         */
        String JABBER_IQ_ROSTER = "jabber:iq:roster";
        String JABBER_IQ_REGISTER = "jabber:iq:register";
        String URN_XMPP_DELAY = "urn:xmpp:delay";
        String JABBER_X_DELAY = "jabber:x:delay";
        String XMLNS_XMPP_PROPERTIES = "http://www.jivesoftware.com/xmlns/xmpp/properties";
        String PAIC_IQ_ROSTER = "paic:iq:roster";
        /**
         * PAIC_IQ_GROUPSEARCH and PAIC_IQ_MUCINFOQUERY below both hold paic:iq:mucinfoquery.
         */
        String PAIC_IQ_GROUPSEARCH = "paic:iq:mucinfoquery";
        String PAIC_IQ_PUBLICCUSTOMLIST = "paic:iq:publiccustomizablelist";
        String PAIC_IQ_LOGOUT = "paic:iq:logout";
        String PAIC_IQ_LOGIN = "paic:iq:login";
        String PAIC_IQ_PUBLICLIST = "paic:iq:publiclist";
        String PAIC_IQ_PWDMGR = "paic:iq:pwdmgr";
        String PAIC_IQ_PWDVALIDATE = "paic:iq:pwdvalidate";
        String PAIC_IQ_MUCUSERACTIV = "paic:iq:mucuseractiv";
        String PAIC_IQ_MUCINFOQUERY = "paic:iq:mucinfoquery";
        String PAIC_IQ_MUCLISTQUERY = "paic:iq:muclistquery";
        String PAIC_IQ_PUBLICLINK = "paic:iq:publiclink";
        String PAIC_IQ_PUBLICSEARCH = "paic:iq:publicsearch";
        /**
         * This and PEIMC_MSG_FULL_SYNC use the peimc: prefix, not paic:, despite the field name.
         */
        String PAIC_MULTI_DEVICES_SYNC = "peimc:multidevice:sync";
        String PEIMC_MSG_FULL_SYNC = "peimc:fulldose:sync";
        String PAIC_IQ_NODEREQUEST = "paic:iq:nodeRequest";
        String PAIC_IQ_RELATIVEBINDING = "paic:iq:relativebinding"; //两个userid绑定
        String PAIC_IQ_PHONEBINDING = "paic:iq:phonebinding"; //手机绑定
        String PAIC_IQ_PUBLICALBUM = "paic:iq:publicalbum"; //公众号头像
        String PAIC_MSG_CLEAR = "paic:msg:clear";
        String PAIC_IQ_UPLOADMUCPORTRAIT = "paic:iq:uploadmucportrait";//上传头像
        String PAIC_IQ_DOWNLOADMUCPORTRAIT = "paic:iq:downloadmucportrait";//下载头像
        String PAIC_LIVE_NEWMSG = "paic:live:newmsg";
        String PAIC_IQ_PHONECONTACT = "paic:iq:phonecontact";
        String PAIC_IQ_VIDEOTALK = "paic:iq:videotalk";
        String PAIC_IQ_OFFLINEMESSAGE = "paic:iq:offlinemessage";
        String PAIC_MSG_ROSTER_PHONENOTIFY = "paic:msg:roster:phonenotify";
        String PAIC_MSG_NOTE = "paic:msg:note";
        String PAIC_MSG_PANOTICE = "paic:msg:panotice";
        String PAIC_MSG_APP_NOTICE = "paic:msg:appnotice";
        String PAIC_MSG_THIRD_PART = "paic:msg:third-party";
        String PAIC_MSG_ROSTER_CHAT = "paic:msg:roster:chat";
        String PAIC_MSG_ROSTER = "paic:msg:roster";
        /**
         * This value is app_status. It has no colon-separated prefix, unlike the entries around
         * it.
         */
        String PAIC_WORKMAIN_APP_STATUS = "app_status";
        String PAIC_IQ_EDITUSER = "paic:iq:edituser";
        String PAIC_MSG_CALENDAR = "paic:msg:agendanotify";
        String PAIC_IQ_QUERYUSER = "paic:iq:queryuser";
        String PAIC_IQ_INVITE = "paic:iq:invite";
        String PAIC_MSG_FRIENDSCIRCLE = "paic:msg:friendscircle";
        String PAIC_MSG_DELHISTORY = "paic:msg:delhistory";
        String PAIC_IQ_REQUESTTOKEN = "paic:iq:requesttoken";
        String PAIC_MSG_VIDEO_MEETING = "paic:msg:videomeeting";
        String PAIC_MSG_MEETING = "paic:msg:meeting";
        String PAIC_MSG_REMIND_MEETING = "paic:msg:remindMeeting";
        /**
         * The text is paic:iq:messageswitch, with iq in the middle even though the field name says
         * MSG.
         */
        String PAIC_MSG_MESSAGESWITCH = "paic:iq:messageswitch";
        /**
         * MUC_ADMIN and MUC_OWNER are the multi-user chat admin and owner namespaces. They share
         * their base with PAPacketExtension.NameSpace.MUC.
         */
        String MUC_ADMIN = "http://jabber.org/protocol/muc#admin";
        String MUC_OWNER = "http://jabber.org/protocol/muc#owner";
        String PAIC_MSG_RECALL = "paic:msg:recallhistory";
        String PAIC_MSG_PACKET = "paic:msg:redpacket";
        String PAIC_PUBLIC_MSG_RECALL = "paic:msg:revokepubmsg";
    }

    /**
     * 消息头属性
     */
    interface MessageProperty {
        /**
         * These are header property keys. ID, TO and FROM map to msgId, msgTo and msgFrom, not to
         * the bare id, to and from attributes in PacketType.Attribute.
         */
        String ALBUM = "album";
        String DATA_FROM = "dataFrom";
        String JOB = "job";
        String ID = "msgId";
        String TO = "msgTo";
        String FROM = "msgFrom";
        String CMDCODE = "cmdCode";
        String CREATE_CST = "createCST";
        String PROTO = "msgProto";
        String RETRANSMIT = "retransmit";
        String JSON_VOTE_BODY = "voteBody";
        String PRIVATE_LETTER_JID = "privateLetterJid";
        String RED_ENVELOPE_ID = "redEnvelopeId";
        /**
         * From here on, fields spell out public static final. Interface fields have those
         * modifiers anyway, so these behave exactly like the ones above.
         */
        public static final String SOURCE_MSG = "sourceMsg";
        public static final String SOURCE_MSG_BODY = "sourceMsgBody";
        public static final String SOURCE_MSG_ID = "sourceMsgId";
        /**
         * SOURCE_MSG_TYPE and CONTENT_TYPE below share the text contentType.
         */
        public static final String SOURCE_MSG_TYPE = "contentType";
        public static final String JID = "jid";
        public static final String ORDER_ID = "orderId";
        public static final String UMID = "umid";
        public static final String HID = "hid";
        public static final String AUDIO_PARTITIONS = "partitions";
        public static final String TEMPLEATE_ID = "templateId";
        public static final String TOTAL_MONEY = "totalMoney";
        public static final String STATE = "state";
        public static final String EFFECTS_HAS_PALY = "effectsHasPaly";//播放动画ture 没有播放false
        /**
         * SOURCE_MSG_FROM holds sourceMsgJid, so its value does not match the field name's word
         * From.
         */
        public static final String SOURCE_MSG_FROM = "sourceMsgJid";
        public static final String SUBTYPE = "subType";
        public static final String SOURCE_MSG_RECALL_STATE = "recallState";
        public static final String SOURCE_MSG_DELETE_STATE = "deleteState";
        public static final String NICK_NAME = "nickname";
        public static final String SOURCE_MSG_FROM_DEVICE = "fromDevice";
        public static final String DEPT_NAME = "deptname";
        public static final String ISGIF = "isGif";
        public static final String GIFNAME = "gifName";
        public static final String IS_MUTE = "isMute";
        public static final String ORIGINJID = "originJid";
        public static final String TOTAL_TIME = "totalTime";
        public static final String TOTAL_SIZE = "totalSize";
        public static final String CONTENT_TYPE = "contentType";
        public static final String MSGTYPE = "msgType";
        public static final String NUMBER = "number";
        public static final String ORIGIN = "origin";
        public static final String ORIGINAL = "original";
    }

    /**
     * 配置项
     */
    interface PAConfig {
        /**
         * Configuration keys mix upper snake case, as in SERVER_HOST, and camel case, as in
         * keepAliveInterval. A lookup must use the exact text.
         */
        String SERVER_HOST = "SERVER_HOST";
        String SERVER_NAME = "SERVER_NAME";
        String RESOURCE = "RESOURCE";
        String CONFERENCE_HOST = "ConferenceHost";
        String PUBLIC_SPACE_NAME = "PublicSpaceName";
        String SERVER_PORT = "SERVER_PORT";
        String KEEP_ALIVE_INTERVAL = "keepAliveInterval";
        String PACKET_REPLY_TIMEOUT = "packetReplyTimeout";
        String LOCAL_SOCKS5_PROXY_ENABLED = "localSocks5ProxyEnabled";
        String LOCAL_SOCKS5_PROXY_PORT = "localSocks5ProxyPort";
    }

    /**
     * 联系人列表中的群组
     */
    interface ContactGroup {
        /**
         * BLACKLIST and FRIENDS share their text with PAXmlItem.Value.BLACKLIST and
         * PAXmlItem.Value.FRIENDS.
         */
        String BLACKLIST = "blacklist";
        String FRIENDS = "friends";
        String SELF = "self";
    }

    /**
     * Polycom消息
     */
    interface Polycom {
        //视频请求
        String ksvr = "kSendVodioRequest";
        //接受视频请求
        String ksavr = "kSendAcceptVodioRequest";
        //拒绝视频请求
        String krvr = "kSendRejectVodioRequest";
        //关闭视频
        String kscv = "kSendCloseVodio";
        //心跳视频
        String kshvo = "kSendHeartVedio";
        //SIP注册成功
        String kssrs = "kSendSipRegisterSuccess";
    }

    /**
     * xmpp xmlns
     */
    interface Xmlns {
        /**
         * jabber:client is the default namespace of client stanzas in XMPP core.
         */
        String JABBER_CLIENT = "jabber:client";
    }

    /**
     * MCU状态码
     */
    interface McuStatus {
        String WELCOME_CODE = "100";
    }

    /**
     * HTTP header names compare case-insensitively under the HTTP standard, but the JSON keys in
     * Key and ResponseKey are case-sensitive.
     */
    public interface Http {
        interface Header {
            String CONTENT_TYPE = "Content-Type";

            interface Value {
                String APPLICATION_JSON = "application/json";
            }
        }

        /**
         * Since JSON keys are case-sensitive, JIDS (Jids) and LOWERCASE_JIDS (jids) address
         * different fields.
         */
        interface Key {
            String BODY = "body";
            String CODE = "code";
            String STATUS = "status";
            String PAGE = "page";
            String FRIENDSESSION = "friendsession";
            String GROUP = "group";
            String HM_SESSIONID = "hm_sessionid";
            String V = "v";
            String RESULT_CODE = "resultCode";
            String USERNAME = "username";
            String TYPE = "type";
            String JID = "jid";
            String SOURCE = "source";
            String MESSAGE = "message";
            String CONTENT = "content";
            String GROUPID = "groupid";
            String PAGENO = "pageno";
            String KICK = "kick";
            String USERSOURCE = "usersource";
            String GROUPNAME = "groupname";
            String GROUPTYPE = "grouptype";
            String PORTRAITURL = "portraiturl";
            String HUDONG_ID = "hudongid";
            String REFID = "refid";
            String LATITUDE = "latitude";
            String LONGITUDE = "longitude";
            String VIEW_USERNAME = "viewusername";
            String WANLITONG_JIFEN = "wanlitongjifen";
            String LOGINSESSION = "loginsession";
            String INVITE_USERNAMES = "invite_usernames";
            String PRECODES = "precodes";
            String PAGESIZE = "pagesize";
            String PAGENUMBER = "pageNumber";
            String TD_DEVICEID = "tddeviceid";
            /**
             * CONVERT_AUDIO_KEY and KEY further down are both key.
             */
            String CONVERT_AUDIO_KEY = "key";
            String PAGINATIONBEG_TIME = "paginationbegtime";
            String STARTTIME = "starttime";
            String ENDTIME = "endtime";
            /**
             * Key.UPDATETIME is updateTime, while ResponseKey.UPDATETIME is updatetime. Each
             * matches only its own case.
             */
            String UPDATETIME = "updateTime";
            String VOLUMN = "volumn";
            String VALUE = "value";
            String KEY_5 = "k5";
            String MSG_TYPE = "msgType";
            String KEY = "key";
            String JIDS = "Jids";
            String LOWERCASE_JIDS = "jids";
            String CONTACT_PARAM = "contactparam";
            String PAGINATIONEND_TIME = "paginationendtime";
            String LABEL_ID = "labelID";
            String PASSWORD = "password";
            String LIMIT = "limit";
            String FIELD = "field";
            String ORDERBY = "orderBy";
            String ISASC = "isAsc";
            String QUERY_USERNAME = "queryusername";
            String PARAMLIST = "paramList";
            String STATE = "state";
            String NICKNAME = "nickname";
            String NEW_PASSWORD = "newpassword";
            String RECEIPT_MSG_RANDOM = "receiptmsgRandom";
            String ACTIVITY_ID = "activityid";
            String PUBLIC_ACCOUNT_ID = "publicAccountId";
            String USERNAME_FOR_SEARCH = "usernameForSearch";
            String ROSTER_STATUS = "rosterstatus";
            String USERNAME_LIST = "usernameList";

            interface Value {
                /**
                 * AGREE here is Agree, with a capital letter, whereas PAXmlItem.Value.AGREE is
                 * agree. ISASC_TRUE and ISASC_FALSE are the single letters T and F.
                 */
                String AGREE = "Agree";
                String DENY = "deny";
                String ISASC_FALSE = "F";
                String ISASC_TRUE = "T";
                String REMOVE = "remove";
            }
        }

        interface ResponseKey {
            String LIST = "list";
            String BELONGTOLABELS = "belongToLabels";
            /**
             * The ${...} entries are literal text, with the dollar sign and braces as part of the
             * string. String.replace matches them as written, but String.replaceAll would read
             * them as a regular expression and fail.
             */
            String USERNAME_REPLACE = "${PATXT_username}";
            String FRIENDSESSION_REPLACE = "${PATXT_friendsession}";
            String RECOMMEND_USERNAME = "recommendUsername";
            String BODY = "body";
            String DESCRIPTION = "description";
            String ATTENDUSERS = "attendusers";
            String BEINTERESTED = "beInterested";
            String CHEATING_AMOUNT_OF_ATTENDERS = "cheatingAmountOfAttenders";
            String CREATEJID = "createJid";
            /**
             * HEARID is hearId and HEARTID below is heartId. They differ by one letter and match
             * different keys.
             */
            String HEARID = "hearId";
            String ERROR_MESSAGES = "errorMessages";
            /**
             * CREATETIME and UPDATETIME here are all lower case, unlike STARTTIME and ENDTIME,
             * which are camel case.
             */
            String CREATETIME = "createtime";
            String UPDATETIME = "updatetime";
            String CREATE_USERNAME = "createUsername";
            String UPDATE_USERNAME = "updateUsername";
            String NAMESTATUS = "nameStatus";
            String IS_SUBSCRIBED = "isSubscribed";
            String RESULT_MESSAGE = "resultMessage";
            String MAXUSERS = "maxUsers";
            String STARTTIME = "startTime";
            String ALBUMURL = "albumUrl";
            String CONTACT_NAME = "contactName";
            String PHONE_NUMBER = "phoneNumber";
            String HASATTENDED = "hasattended";
            String ENDTIME = "endTime";
            String RESULT_CODE = "resultCode";
            String NAME = "name";
            String INTERESTINGAMOUNT = "interestingAmount";
            String NEED_VALIDATE = "needValidate";
            String TOTAL_PAGE = "totalPage";
            /**
             * DATA_STRING holds dateString. Match on that text.
             */
            String DATA_STRING = "dateString";
            /**
             * PICTURE_URL_U_LOWERCASE is pictureurl and PICTURE_URL is pictureUrl, two separate
             * JSON keys.
             */
            String PICTURE_URL_U_LOWERCASE = "pictureurl";
            String PICTURE_URL = "pictureUrl";
            String PRIORITY = "priority";
            String GROUPTYPE = "groupType";
            String HUDONG_URL = "hudongurl";
            String OFF_MSG_RANDOM = "offmsgrandom";
            /**
             * HIDEABLE here is hideable, while PAXmlItem.HIDEABLE is Hideable.
             */
            String HIDEABLE = "hideable";
            String QUERY_ROSTER_LIST = "queryRosterList";
            String MSGSWITCH = "msgswitch";
            String IS_CUST_SERVICE_ACTIVE = "iscustserviceactive";
            String MENU_EXISTED = "menuExisted";
            String MENU = "menu";
            String LOCATION = "location";
            String PORTRAITURL = "portraitUrl";
            /**
             * IS_ROSTER is isRoster, while PAXmlItem.ISROSTER is isroster.
             */
            String IS_ROSTER = "isRoster";
            String ACTIVE = "active";
            String GROUP_ID = "groupId";
            String IS_STICKY_ACTIVITY = "isStickyActivity";
            String HEARTID = "heartId";
            String HUDONG_LIST = "hudonglist";
            String ID = "id";
            /**
             * Like the ${PATXT_...} entries, JID_PLACEHOLDER is literal text and is replaced as a
             * plain string.
             */
            String JID_PLACEHOLDER = "${jid}";
            String OPERATE = "operate";
            String ROSTER_USERNAME = "rosterUsername";
            String STATUS = "status";
        }
    }
}
