/*
 * Holds the fixed strings used to build and read XMPP-style packets and settings: element names,
 * attribute names, attribute values, namespaces and property keys. They are grouped into nested
 * interfaces by where in a packet they appear. Nothing here has state or behavior; every field is
 * a String, which inside an interface is implicitly public, static and final. Each one is a
 * compile-time constant set from a literal, so the compiler copies its text into any class that
 * uses it, and a changed value only reaches classes recompiled against it. Several groups repeat
 * the same text under different names, so a test by value cannot tell those names apart.
 */
package com.pingan.core.im;

/**
 * Serves only as a container for nested interfaces and declares no fields or methods of its own,
 * so a class implementing it gains nothing but short access to the nested names.
 */
public interface PAIMConstant {

    /**
     * 自定义配置对应的属性key
     */
    public interface PAConfig {

        // tcp长连接服务信息
        public static final String RESOURCE = "RESOURCE";
        /**
         * As lookup keys these are matched by exact text, including case, so the upper-case
         * SERVER_HOST text and the mixed-case PUBLIC_SPACE_NAME text must be stored in exactly
         * that form.
         */
        public static final String SERVER_HOST = "SERVER_HOST";
        public static final String SERVER_PORT = "SERVER_PORT";
        public static final String SERVER_NAME = "SERVER_NAME";
        public static final String PUBLIC_SPACE_NAME = "PublicSpaceName";
        public static final String MEETING_HOST = "MeetingHost";

        public static final String CONFERENCE_HOST = "ConferenceHost";
        public static final String VIDEO_MEETING_HOST = "VideoMeetingHost";


        /**
         * From here the keys use lower camel case; a lookup for 'LocalSocks5ProxyEnabled' would
         * not find 'localSocks5ProxyEnabled'.
         */
        public static final String LOCAL_SOCKS5_PROXY_ENABLED = "localSocks5ProxyEnabled";
        public static final String LOCAL_SOCKS5_PROXY_PORT = "localSocks5ProxyPort";
        public static final String KEEP_ALIVE_INTERVAL = "keepAliveInterval";
        public static final String PACKET_REPLY_TIMEOUT = "packetReplyTimeout";

    }

    public interface Xmlns {
        /**
         * 'jabber:client' is the standard default namespace of XMPP client streams.
         */
        public static final String JABBER_CLIENT = "jabber:client";
    }

    public interface NameSpace {
        /**
         * Namespace URIs are identifiers compared as exact strings; nothing here opens or resolves
         * them.
         */
        public static final String XMLNS_XMPP_PROPERTIES = "http://www.jivesoftware.com/xmlns/xmpp/properties";

        public static final String MUC_ADMIN ="http://jabber.org/protocol/muc#admin";// 用户管理
        public static final String MUC_OWNER ="http://jabber.org/protocol/muc#owner";// 群组管理
        /**
         * Each 'paic:' value is distinct within this interface, so an exact namespace match points
         * to a single payload kind.
         */
        public static final String PAIC_MSG_UPDATE = "paic:msg:update";

        public static final String PAIC_IQ_LOGIN = "paic:iq:login";
        public static final String PAIC_IQ_LOGOUT = "paic:iq:logout";
        public static final String PAIC_IQ_PHONECONTACT ="paic:iq:phonecontact";
        public static final String PAIC_IQ_ROSTER ="paic:iq:roster";
        public static final String PAIC_IQ_PUBLICLIST ="paic:iq:publiclist";
        public static final String PAIC_IQ_PUBLICALBUM ="paic:iq:publicalbum";
        public static final String PAIC_IQ_PUBLICLINK ="paic:iq:publiclink";
        public static final String PAIC_IQ_QUERYUSER ="paic:iq:queryuser";
        public static final String PAIC_IQ_PUBLICSEARCH ="paic:iq:publicsearch";
        public static final String PAIC_IQ_OFFLINEMESSAGE ="paic:iq:offlinemessage";
        public static final String PAIC_IQ_EDITUSER ="paic:iq:edituser";
        public static final String PAIC_IQ_MUCLISTQUERY ="paic:iq:muclistquery";// 获取群列表
        public static final String PAIC_IQ_MUCINFOQUERY ="paic:iq:mucinfoquery";// 查询出群人列表
        public static final String PAIC_IQ_UPLOADMUCPORTRAIT ="paic:iq:uploadmucportrait";
        public static final String PAIC_IQ_DOWNLOADMUCPORTRAIT ="paic:iq:downloadmucportrait";

        //token申请
        public static final String PAIC_IQ_REQUESTTOKEN ="paic:iq:requesttoken";
        /**
         * Every other paic:iq name is all lower case, but this one keeps an upper-case R;
         * QueryType.NODE_REQUEST repeats the same 'nodeRequest' spelling.
         */
        public static final String PAIC_IQ_NODEREQUEST ="paic:iq:nodeRequest";

        /**
         * 'urn:xmpp:ping' is the standard XMPP ping namespace; QueryType.PING holds the matching
         * child element name.
         */
        public static final String URN_XMPP_PING = "urn:xmpp:ping";

        //视频通话
        public static final String PAIC_IQ_VIDEOTALK = "paic:iq:videotalk";
        /**
         * These are the standard XMPP registration and roster namespaces. PAIC_IQ_ROSTER is a
         * separate custom string, and a match on one never matches the other.
         */
        public static final String JABBER_IQ_REGISTER = "jabber:iq:register";
        public static final String JABBER_IQ_ROSTER = "jabber:iq:roster";

    }

    // ping链路，token申请，获取公众号列表、好友列表。
    public interface QueryType{
        /**
         * Case matters because XML element names are case-sensitive: 'MucListQuery' and 'ReqToken'
         * start upper-case while 'query' and 'ping' do not.
         */
        public static final String QUERY = "query";
        public static final String LINK = "link";
        public static final String PING = "ping";
        public static final String MUC_LIST_QUERY = "MucListQuery";
        public static final String MUC_INFO_QUERY = "MucInfoQuery";
        public static final String REQTOKEN = "ReqToken";
        public static final String NODE_REQUEST = "nodeRequest";
        public static final String MUC_PORTRAIT = "MUCPortrait";
        /**
         * Holds the same text as PAXmlItem.PROPERTIES, so either constant matches the same
         * element.
         */
        public static final String PROPERTIES = "properties";
    }


    public interface PAXmlItem {

        public static final String ITEM = "item";
        /**
         * Differs from ITEM only in the case of its first letter; as XML names, 'item' and 'Item'
         * match different elements.
         */
        public static final String ITEM_PUBLIC = "Item";
        public static final String ACCESSTOKEN = "accesstoken";
        public static final String DEVICE_ID = "deviceid";
        public static final String HID = "hid";
        public static final String TOKEN = "token";
        public static final String PROVIDER = "provider";
        public static final String INVITE = "invite";
        public static final String DECLINE ="decline";
        public static final String USER_ID ="UserID";
        public static final String REAL_NAME ="realname";
        public static final String CODE = "code";
        public static final String PHONE = "phone";
        public static final String OTP_CODE = "otpcode";
        public static final String CONTENT_TYPE = "contentType";
        public static final String CREATE_CST = "createCST";
        public static final String ALBUM_URL = "albumurl";
        public static final String PORTRAIT_URL = "portraitUrl";
        public static final String MESSAGE_NUM = "messagenum";
        public static final String PUBLIC_ACC_ID = "PublicAccID";
        public static final String PUBLIC_LIST = "PublicList";
        public static final String PUBLIC_ACTION = "Action";

        /**
         * Has the same 'jid' text as Attribute.JID below; whether it is read as a child element or
         * an attribute depends only on where the caller looks in the XML.
         */
        public static final String JID ="jid";
        public static final String ERROR = "error";
        public static final String FRIENDSESSION = "friendsession";
        public static final String ROOM_ID = "roomId";
        public static final String ROOM_TYPE = "roomType";
        public static final String LABEL ="label";
        public static final String PROPERTY = "property";
        public static final String PROPERTIES = "properties";
        public static final String LONGITUDE ="longitude";
        public static final String LATITUDE ="latitude";
        public static final String FIELD="field";
        public static final String SEX ="sex";
        public static final String EMAIL ="email";
        public static final String NICK_NAME ="nickname";
        public static final String PASSWORD ="password";
        public static final String USER_NAME ="username";
        public static final String X ="x";
        public static final String SIGNATURE ="signature";
        public static final String ALBUM ="album";
        public static final String GROUP ="group";
        public static final String CONTACT ="contact";
        public static final String RESOURCE ="resource";
        /**
         * 'action' and PUBLIC_ACTION's 'Action' differ only in case and are therefore separate
         * names.
         */
        public static final String ACTION ="action";
        public static final String METHOD ="method";
        public static final String BODY ="body";
        public static final String KEY_WORD ="KeyWord";
        public static final String SCALE ="scale";
        public static final String MSGID ="msgID";
        public static final String RN = "rn";
        public static final String FETCH_COUNT = "FetchCount";
        public static final String OFFSET = "Offset";

        public static final String MOBILE_PHONE = "mobilephone";
        public static final String NEW_PASSWORD ="newpassword";
        public static final String DATE_TIME = "datetime";

        public static final String  OFFLINE_MESSAGE = "offlinemessage";

        public static final String SOURCESYS ="sourcesys";
        public static final String PUSH_ID ="pushid";
        public static final String USER_TYPE ="usertype";
        public static final String IS_AGREE ="isagree";
        /**
         * Same text as Attribute.NAME, the same kind of overlap as JID.
         */
        public static final String NAME ="name";
        public static final String STATE="state";
        public static final String OPPOSITE_USER ="oppositeuser";
        public static final String TOUSER ="touser";
        public static final String HEART_ID = "heartid";
        public static final String UM = "um";
        public static final String MUC_LIST = "MucList";
        public static final String MUC_ITEM = "MucItem";
        public static final String MUC_EXT = "MucExt";
        public static final String MUC_ID = "MucID";
        public static final String OPTYPE ="optype";
        public static final String LINK ="link";
        public static final String ANDROID_PUSH_TYPE = "AndroidPushType";
        public static final String NODE_NAME = "nodeName";
        public static final String NOTIFY = "notify";

        public static final String NETWORK_STATUS = "network_status";
        /**
         * OPTYPE ('optype') and OP_TYPE ('OpType') differ only in case, so they name two different
         * items.
         */
        public static final String OP_TYPE = "OpType";
        /**
         * 视频聊天
         */
        public static final String QVALUE = "qvalue";//命令值
        public static final String QTYPE = "qtype";//命令类型
        public static final String REASON = "reason";//拒绝原因
        public static final String VALUE = "value";//其他命令字中携带的值
        public static final String REGION = "region";//手机注册地

        /**
         * TYPE, ID, FROM and TO here hold the same text as the four matching names in
         * PacketType.Attribute, so either group finds the same attributes.
         */
        public interface Attribute{
            public static final String ID = "id";
            public static final String TYPE = "type";
            public static final String XMLNS = "xmlns";
            public static final String FROM = "from";
            public static final String TO = "to";
            public static final String NAME ="name";
            public static final String CODE ="code";
            public static final String SUBSCRIPTION ="subscription";
            public static final String JID ="jid";
            public static final String NICK ="nick";
            public static final String ROLE ="role";
            public static final String VAR ="var";

            /**
             * YES and NO are the strings '1' and '0', not booleans. A form field carries them as
             * text, so the test is "1".equals(value), and a value of 'true' matches neither.
             */
            public interface Value{
                public static final String FORM_TYPE = "FORM_TYPE";
                public static final String TEXT_SINGLE = "text-single";
                public static final String BOOLEAN = "boolean";
                public static final String NO = "0";
                public static final String YES = "1";
                /**
                 * Same text as PAPacketExtension.NameSpace.MUC_AND_USER.
                 */
                public static final String MUC_USER = "http://jabber.org/protocol/muc#user";
                /**
                 * 'jabber:x:data' is the standard XMPP data-forms namespace; FORM_TYPE,
                 * TEXT_SINGLE, BOOLEAN, HIDDEN and SUBMIT come from that same form vocabulary.
                 */
                public static final String JABBER_X_DATA = "jabber:x:data";
                public static final String SUBMIT = "submit";
                public static final String PA_ERROR = "PAERROR";
                public static final String NONE = "none";
                public static final String HIDDEN = "hidden";
                /**
                 * PAXmlItem.Value.MUC_ROOM_CONFIG holds this same URI.
                 */
                public static final String MUC_ROOM_CONFIG = "http://jabber.org/protocol/muc#roomconfig";
                public static final String MUC_ROOMCONFIG_ROOMNAME = "muc#roomconfig_roomname";
                public static final String MUC_ROOMCONFIG_MEMBERSONLY = "muc#roomconfig_membersonly";
                public static final String MUC_ROOMCONFIG_PERSISTENTROOM = "muc#roomconfig_persistentroom";
                public static final String MUC_ROOMCONFIG_PUBLICROOM = "muc#roomconfig_publicroom";
                public static final String MUC_ROOMCONFIG_ALLOWINVITES ="muc#roomconfig_allowinvites";
                /**
                 * Unlike the other room-config field names, this one starts with 'x-', and the
                 * prefix is part of the text that has to match.
                 */
                public static final String X_MUC_ROOMCONFIG_CANCHANGENICK ="x-muc#roomconfig_canchangenick";
                /**
                 * These two are 'paic:msg' namespaces like NameSpace.PAIC_MSG_UPDATE, but they are
                 * kept among attribute values.
                 */
                public static final String EXT_BODY = "paic:msg:extbody";
                public static final String REMOVE = "remove";
                public static final String BOTH = "both";
                public static final String PAIC_MSG_STATE = "paic:msg:state";


            }
        }

        /**
         * Every value is a string, including the ones that look like numbers. Leading zeros are
         * part of the text: SOURCESYS_HEART is '06', which does not equal '6', and comparing as
         * integers would merge the two.
         */
        public interface Value{
            public static final String AGREE = "agree";
            public static final String ANDROID_PUSH_TYPE_HTTP = "http";
            public static final String ANDROID_PUSH_TYPE_TCP = "tcp";
            public static final String ASK = "ask";
            public static final String BLACKLIST = "blacklist";
            public static final String CONNECT = "connect";
            /**
             * The eleven CONTENT_TYPE codes cover '0' through '10' with no gaps or repeats. As
             * strings, '10' sorts before '2', so ordering by code needs parsing first; a new code
             * must avoid the eleven already taken.
             */
            public static final String CONTENT_TYPE_AUDIO = "2";
            public static final String CONTENT_TYPE_CHAT_WEBVIEW = "10";
            public static final String CONTENT_TYPE_GROUPCHAT_HREF = "9";
            public static final String CONTENT_TYPE_IMG = "1";
            public static final String CONTENT_TYPE_LINK = "7";
            public static final String CONTENT_TYPE_LOCATION = "4";
            public static final String CONTENT_TYPE_MENUEVENT = "8";
            public static final String CONTENT_TYPE_MIMG = "6";
            public static final String CONTENT_TYPE_TEXT = "0";
            public static final String CONTENT_TYPE_VCARD = "5";
            public static final String CONTENT_TYPE_VIDEO = "3";
            public static final String DENY = "deny";
            public static final String DISCONNECT = "disconnect";
            public static final String FRIENDS = "friends";
            public static final String INVITE_YOU = "invite you";
            /**
             * Agreement uses 'Y' here, while Attribute.Value.YES is '1'; the two conventions do
             * not match each other.
             */
            public static final String IS_AGREE_DEFAULT = "Y";
            /**
             * INVITE_YOU and KICK_OUT contain a space, and the space is part of the text that has
             * to match.
             */
            public static final String KICK_OUT = "kick out";
            public static final String LEAVE_ROOM = "leaveRoom";
            /**
             * Held as text; Integer.parseInt on it gives 9999.
             */
            public static final String MESSAGE_NUM_MAX = "9999";
            /**
             * Two names joined by a semicolon in one string; splitting on ';' gives 'MobilePhone'
             * and 'AlbumUrl'.
             */
            public static final String MOBILE_PHONE_AND_ALBUM_URL = "MobilePhone;AlbumUrl";
            public static final String MUC_ROOM_CONFIG = "http://jabber.org/protocol/muc#roomconfig";
            public static final String NORMAL = "normal";
            public static final String OFFLINE_MESSAGE_DEFAULT = "0";
            /**
             * OPTYPE_LOGOUT '1' and OP_TYPE_DEFAULE '0' are values for the differently cased keys
             * OPTYPE and OP_TYPE.
             */
            public static final String OPTYPE_LOGOUT = "1";
            public static final String OP_TYPE_DEFAULE = "0";
            public static final String PINGAN = "pingan";
            public static final String QUERY = "query";
            public static final String REQUEST_CODE = "requestCode";
            public static final String RESPONSE_RECIPT = "1";
            public static final String RN_DEFAULT = "84641";
            public static final String ROOM_TYPE_DEFAULT = "1";
            /**
             * Source codes come in two lengths: 'SOURCESYS_DEFAULT' and 'SOURCESYS_MO' have five
             * digits, and the others have two digits with a leading zero.
             */
            public static final String SOURCESYS_DEFAULT = "10000";
            public static final String SOURCESYS_HEART = "06";
            public static final String SOURCESYS_LOGIN_TOKEN = "08";
            public static final String SOURCESYS_MO = "10004";
            public static final String SOURCESYS_PHONE = "05";
            public static final String STRANGERS = "strangers";
            public static final String SUBSCRIBE = "subscribe";
            public static final String UNSUBSCRIBE = "unsubscribe";
            public static final String USER_TYPE_DEFAULT = "0";
        }
    }


    /**
     * Matching is exact, so PRESENCE finds only 'Presence' with a capital P, while MESSAGE and IQ
     * are lower case.
     */
    public interface PacketType {
        public static final String MESSAGE = "message";
        public static final String IQ = "iq";
        public static final String PRESENCE = "Presence";
        public static final String STATUS = "status";

        /**
         * Overlaps PAXmlItem.Attribute in TYPE, ID, FROM and TO; CHANNEL appears only here.
         */
        public interface Attribute {
            public static final String TYPE = "type";
            public static final String CHANNEL = "channel";
            public static final String TO = "to";
            public static final String FROM = "from";
            public static final String ID = "id";

            public interface Value {
                /**
                 * RESULT, ERROR, SET and GET are the four XMPP iq type values, and CHAT and
                 * GROUPCHAT are XMPP message types.
                 */
                public static final String RESULT = "result";
                public static final String ERROR = "error";
                /**
                 * Same text as PAXmlItem.Value.ANDROID_PUSH_TYPE_HTTP and ANDROID_PUSH_TYPE_TCP.
                 */
                public static final String CHANNEL_HTTP = "http";
                public static final String CHANNEL_TCP = "tcp";
                public static final String CHAT = "chat";
                public static final String GROUPCHAT = "groupchat";
                public static final String NETWORK = "network";


                public static final String LOCAL_CONTACT_ONCHANGE = "local_contact_onchange";
                public static final String SET = "set";
                public static final String GET = "get";
            }
        }

    }



    /**
     * X has the same 'x' text as PAXmlItem.X.
     */
    public interface PAPacketExtension {
        public static final String X = "x";

        public interface NameSpace {
            public static final String JABBER_X_CONFERENCE = "jabber:x:conference";
            /**
             * The bare multi-user-chat URI differs from MUC_AND_USER only by the '#user' suffix,
             * so an exact match separates them.
             */
            public static final String MUC = "http://jabber.org/protocol/muc";
            public static final String MUC_AND_USER = "http://jabber.org/protocol/muc#user";
        }
    }
    /**
     * These are property key names. ID is 'msgId', while PAXmlItem.MSGID is 'msgID'; they differ
     * in case and so are separate keys.
     */
    public interface MessageProperty {

        /**
         * CREATE_CST and CONTENT_TYPE repeat the text of the PAXmlItem constants with the same
         * names.
         */
        public static final String CREATE_CST = "createCST";
        public static final String ID = "msgId";
        public static final String MSGTIME = "msgtime";
        public static final String ORIGIN = "origin";
        public static final String CONTENT_TYPE = "contentType";
        public static final String ISGIF = "isGif";
        public static final String GIFNAME = "gifName";

        public static final String  SOURCE_MSG="sourceMsg";
        public static final String  SOURCE_MSG_FROM="sourceMsgJid";
        public static final String  SOURCE_MSG_ID="sourceMsgId";
        public static final String  SOURCE_MSG_BODY="sourceMsgBody";
        public static final String  MSGTYPE="msgType";
        /**
         * Holds 'contentType', the same text as CONTENT_TYPE, so any map keyed by these names
         * keeps a single entry for both.
         */
        public static final String  SOURCE_MSG_TYPE="contentType";
        public static final String  RETRANSMIT="retransmit";
        public static final String  PRIVATE_LETTER_JID="privateLetterJid";


        public static final String  ORIGINJID ="originJid";
        public static final String  TOTAL_TIME ="totalTime";

        public static final String  GROUPOWNER ="groupOwner";

        public static final String  EXPERTTAG ="expertTag";
        public static final String  STATE ="state";
        /**
         * 'msgFrom' and 'msgTo' are distinct from the 'from' and 'to' attribute names elsewhere in
         * this interface.
         */
        public static final String  FROM ="msgFrom";
        public static final String  TO ="msgTo";
        public static final String  PROTO ="msgProto";
        public static final String  EXTPROPERTY = "extProperty";

        // 音频消息分片存在多个属性
        public static final String  AUDIO_PARTITIONS ="partitions";

        /**
         * 'string' is the only type label this group defines.
         */
        public interface Type {
            public static final String STRING = "string";
        }
    }
}
