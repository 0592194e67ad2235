/*
 * Static helpers for the chat layer: they compare and split JIDs, clean up strings, URLs and
 * full-width characters, read fields from small JSON payloads, map group type codes to names and
 * back, classify a JID's chat type, build JIDs and chat table names, and format second counts as
 * Chinese durations. The helpers keep no state of their own. The chat-type, login-user and
 * JID-building helpers read the session's server names and username from PMDataManager, so that
 * data must be loaded before they are called. The type strings that getChatType returns are the
 * same ones getFullJid and getLimit accept.
 */
package com.pingan.paimkit.common.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.pingan.core.im.parser.JidManipulator;
import com.pingan.core.im.utils.ComRandomNumberUtils;
import com.pingan.core.im.utils.StringUtils;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.chat.dao.chatdao.PublicAccountDao;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

@SuppressLint("ShowToast")
public class CommonUtils {

    private static final String TAG = CommonUtils.class.getSimpleName();

    /**
     * 该会话为不受限制的
     */
    public static final int CAHT_CONTACT_NOT_LIMITED = 0;
    /**
     * 该会话为受限制的
     */
    public static final int CAHT_CONTACT_IS_LIMITED = 1;

    /**
     * Compares only the username parts of two JIDs. If the first username is empty the result is
     * false, even when both are empty.
     */
    public static boolean isEquUserName(String jid_ud, String jid_us) {
        JidManipulator jidManipulator = JidManipulator.Factory.create();
        String user_name1 = jidManipulator.getUsername(jid_ud);
        String user_name2 = jidManipulator.getUsername(jid_us);
        return TextUtils.isEmpty(user_name1)?false:user_name1.equals(user_name2);

    }

    public static String getEmailByUMID(String umid) {
        // Null or empty input gives "" rather than a bare domain.
        return TextUtils.isEmpty(umid) ? "" : umid + "@mail.example";
    }

    public static boolean StringIsNull(String value) {
        // Whitespace-only text counts as null here.
        return value == null || "".equals(value.trim());
    }

    public static boolean StringReplaceNull(String value) {
        // Also treats the literal text "null" as empty, but only when it is untrimmed, so " null "
        // is not caught.
        return StringIsNull(value) || "null".equals(value);
    }

    public static String getStringFilteNull(String value, String deValue) {
        if (StringReplaceNull(value)) {
            value = deValue;
        }
        return value;
    }


    /**
     * Keeps the text before the first "@", so "alice@host/res" gives "alice". Input without "@" is
     * returned whole.
     */
    public static String getUsernameByJid(String JId) {
        String username = "";
        if (TextUtils.isEmpty(JId)) {
            username = "";
        } else if (JId.contains("@")) {
            username = JId.substring(0, JId.indexOf("@"));
        } else {
            username = JId;
        }
        return username;
    }

    public static boolean checkIsLoginUser(String jidName) {
        String username = JidManipulator.Factory.create().getUsername(jidName);
        // An empty or "null" username never matches the logged-in user, so the result is false.
        return StringReplaceNull(username) ? false : username.equals(PMDataManager.getInstance().getUsername());
    }

    public static String processURL(String url) {
        if (url.startsWith("HTTP://")) {
            url = "http" + url.substring(4);
        } else if (url.startsWith("HTTPS://")) {
            url = "https" + url.substring(5);
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return "http://" + url;
    }

    /**
     * Converts full-width characters to half-width. U+3000 (ideographic space) becomes a plain
     * space, and U+FF01..U+FF5E shift down by 65248 onto ASCII 0x21..0x7E. For example 'Ａ'
     * (U+FF21) becomes 'A'.
     */
    public static String ToDBC(String input) {
        char c[] = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    /**
     * Returns the "type" field, or "1" when the field is absent. Returns "" when the input is
     * empty or is not valid JSON.
     */
    public static String getLifeSingleType(String object) {
        if (!TextUtils.isEmpty(object)) {
            try {
                JSONObject jsonObject = new JSONObject(object);
                if (jsonObject != null) {
                    String type = jsonObject.optString("type", "1");
                    return type;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return "";
    }

    /**
     * Splits the "usernames" field on commas without trimming. The Set drops duplicates and order,
     * so "a,b,a" gives {a, b}. Returns an empty set on empty or bad input.
     */
    public static Set<String> getLifeSingleUsernames(String object) {
        Set<String> usernames = new HashSet<>();

        if (!TextUtils.isEmpty(object)) {
            try {
                JSONObject jsonObject = new JSONObject(object);
                String account = jsonObject.optString("usernames");
                if (!TextUtils.isEmpty(account)) {
                    String[] us = account.split(",");
                    for (int i = 0; us != null && i < us.length; i++) {
                        usernames.add(us[i]);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return usernames;
    }

    /**
     * Same parsing as getLifeSingleType, but the default for a missing "content" field is "".
     */
    public static String getLifeSingleContent(String object) {
        if (!TextUtils.isEmpty(object)) {
            try {
                JSONObject jsonObject = new JSONObject(object);
                if (jsonObject != null) {
                    String content = jsonObject.optString("content", "");
                    return content;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * 获取群类型
     */
    public static String getGroupType(String serverType) {
        // Codes with no mapping pass through unchanged: "1" stays "1", and null stays null.
        String groupType = serverType;
        if ("0".equals(serverType)) {
            groupType = "room";
        } else if ("2".equals(serverType)) {
            groupType = "work";
        } else if ("3".equals(serverType)) {
            groupType = "personnel";
        } else if ("5".equals(serverType)) {
            groupType = "secret";
        }
        return groupType;
    }


    /**
     * 获取存入服务端的群类型
     */
    public static String getGroupServerType(String groupType) {
        // Inverse of getGroupType. Unknown names are returned as they are.
        String serverType = groupType;
        if ("room".equals(groupType)) {
            serverType = "0";
        } else if ("work".equals(groupType)) {
            serverType = "2";
        } else if ("personnel".equals(groupType)) {
            serverType = "3";
        } else if ("secret".equals(groupType)) {
            serverType = "5";
        }
        return serverType;
    }


    public static String getGroupMemberRole(String type) {
        // Only "20" maps to member. Any other value, including null, is treated as owner.
        return "20".equals(type) ? "member" : "owner";
    }

    public static String getChatType(String jid) {
        String ctype = null;

        // The checks run in order: conference host, public space, own server, then self. A JID on
        // the user's own server therefore returns "friends", not "self". Returns null when nothing
        // matches.
        if (!TextUtils.isEmpty(jid)) {
            JidManipulator jidManipulator = JidManipulator.Factory.create();
            String servername = jidManipulator.getServerName(jid);

            if (PMDataManager.getInstance().getConferenceHost().equals(servername)) {
                ctype = "room";
            } else if (PMDataManager.getInstance().getPublicSpaceName().equals(servername)) {
                ctype = "public";
            } else if (PMDataManager.getInstance().getServerName().equals(servername)) {
                ctype = "friends";
            }else if(PMDataManager.getInstance().getUsername() != null && PMDataManager.getInstance().getUsername().equals(JidManipulator.Factory.create().getUsername(jid))){
                ctype = "self";
            }
        }

        return ctype;
    }

    /**
     * @param msgType 为"1"时表示受限会话
     */
    public static String getChatType(String jid, String msgType) {
        String ctype = null;

        if (!TextUtils.isEmpty(jid)) {
            JidManipulator jidManipulator = JidManipulator.Factory.create();
            String servername = jidManipulator.getServerName(jid);

            if (PMDataManager.getInstance().getConferenceHost().equals(servername)) {
                // msgType "1" turns a group into "secret" and a one-to-one chat into "private";
                // other server matches ignore it.
                ctype = "1".equalsIgnoreCase(msgType) ? "secret" : "room";
            } else if (PMDataManager.getInstance().getPublicSpaceName().equals(servername)) {
                ctype = "public";
            } else if (PMDataManager.getInstance().getServerName().equals(servername)) {
                ctype = "1".equalsIgnoreCase(msgType) ? "private" : "friends";
            }else if(PMDataManager.getInstance().getUsername() != null && PMDataManager.getInstance().getUsername().equals(JidManipulator.Factory.create().getUsername(jid))){
                ctype = "self";
            }
        }

        return ctype;
    }

    public static boolean isSubscription(String jid) {
        boolean isSubscripton = false;
        // Only JIDs classified as "public" reach the database. A new DAO is built on each such
        // call.
        String ctype = getChatType(jid);
        if (ctype != null && ctype.equals("public")) {
            PublicAccountDao dao = new PublicAccountDao(PMDataManager.defaultDbHelper());
            isSubscripton = dao.isSubscribePublicAccount(jid);
        }

        return isSubscripton;
    }

    /**
     * 根据会话类型拼接完整Jid
     * room / secret: 群
     * public: 公众号
     * friends / private / self: 单聊
     */
    public static String getFullJid(String username, String type) {
        String fullJid = null;
        // Returns null when either argument is empty. An unrecognised type yields "username@" with
        // no host. For example, ("bob", "friends") gives "bob@" plus the server name.
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(type)) {
            fullJid = "";
            fullJid = fullJid + username + "@";

            if ("room".equals(type) || "secret".equals(type)) {//群
                fullJid = fullJid + PMDataManager.getInstance().getConferenceHost();
            } else if ("public".equals(type)) {//公众号
                fullJid = fullJid + PMDataManager.getInstance().getPublicSpaceName();
            } else if ("private".equals(type) || "friends".equals(type)) {//单聊
                fullJid = fullJid + PMDataManager.getInstance().getServerName();
            }else if("self".equals(type)){
                fullJid = fullJid + PMDataManager.getInstance().getServerName();
            }
        }

        return fullJid;
    }

    public static int getLimit(String ctype) {
        // Only the restricted types that getChatType(jid, "1") can produce count as limited.
        boolean isLimited = ctype != null && ("secret".equals(ctype) || "private".equals(ctype));
        return isLimited ? CAHT_CONTACT_IS_LIMITED : CAHT_CONTACT_NOT_LIMITED;
    }

    public static String getPacketId() {

        // Builds the packet id from 8 random characters from StringUtils, a dash, and one value
        // from getNextInt(9).
        int _id = ComRandomNumberUtils.getNextInt(9);
        String packetId = StringUtils.randomString(8) + "-" + String.valueOf(_id);
        return packetId;
    }

    public static boolean isPrivateType(String chatmsgtype) {
        // Same result as "1".equals(chatmsgtype).
        return !TextUtils.isEmpty(chatmsgtype) && chatmsgtype.equals("1");
    }

    /**
     * 获取会话数据表的名字
     */
    public static String getChatTableName(String contactUserName) {
        String cname = contactUserName;
        // The check is "contains", not a prefix test, so "xprivate_y" is left unchanged. A null
        // name throws.
        if (!cname.contains("private_")) {
            cname = "private_" + contactUserName;
        }
        return cname;
    }

    /**
     * 获取会话数据表的名字
     *
     * @param chatType        会话类型
     * @param contactUserName 会话对应Jid用户名
     */
    public static String getChatTableName(String chatType, String contactUserName) {
        String cname = contactUserName;
        // Adds the prefix only for the "private" chat type, so names of other types are returned
        // unchanged.
        if (!TextUtils.isEmpty(chatType) && (chatType.equals("private")) && !cname.contains("private_")) {
            cname = "private_" + contactUserName;
        }
        return cname;
    }

    /**
     * 格式化时间
     */
    public static String formatSecond(Object Object) {
        String html = "0秒";
        if (Object != null) {
            // The argument must be a Double; an Integer would throw ClassCastException. Fractions
            // are truncated. For 3725.0: hours = 1, minutes = (int)(62.08 − 60) = 2, seconds =
            // 3725 − 120 − 3600 = 5, giving "1时2分5秒".
            Double value = (Double) Object;
            Integer _hours = (int) (value / 3600);
            Integer _mintues = (int) ((value / 60) - (_hours * 60));
            Integer _seconds = (int) (value - (_mintues * 60) - (_hours * 60 * 60));
            if (_hours > 0) {
                html = String.format("%1$,d时%2$,d分%3$,d秒", _hours, _mintues, _seconds);
            } else {
                if (_mintues > 0) {
                    html = String.format("%1$,d分%2$,d秒", _mintues, _seconds);
                } else {
                    html = String.format("%1$,d秒", _seconds);
                }
            }
        }
        return html;
    }

    /**
     * 格式化时间
     */
    public static String formatLimitTime(Object Object) {
        String html = "0秒";
        if (Object != null) {
            Double value = (Double) Object;
            // Zero parts are left out. Because the positional indexes are renumbered in each
            // branch, they always match the arguments passed. For example, 3605.0 builds
            // "%1$,d小时%2$,d秒" with (1, 5) and gives "1小时5秒", while 3600.0 gives "1小时".
            StringBuffer sb = new StringBuffer();
            Integer _hours = (int) (value / 3600);
            Integer _mintues = (int) ((value / 60) - (_hours * 60));
            Integer _seconds = (int) (value - (_mintues * 60) - (_hours * 60 * 60));
            if (_hours > 0) {
                sb.append("%1$,d小时");
                if (_mintues > 0) {
                    sb.append("%2$,d分钟");
                    if (_seconds > 0) {
                        sb.append("%3$,d秒");
                        html = String.format(sb.toString(), _hours, _mintues, _seconds);
                    } else {
                        html = String.format(sb.toString(), _hours, _mintues);
                    }
                } else {
                    if (_seconds > 0) {
                        sb.append("%2$,d秒");
                        html = String.format(sb.toString(), _hours, _seconds);
                    } else {
                        html = String.format(sb.toString(), _hours);
                    }
                }
            } else {
                if (_mintues > 0) {
                    sb.append("%1$,d分钟");
                    if (_seconds > 0) {
                        sb.append("%2$,d秒");
                        html = String.format(sb.toString(), _mintues, _seconds);
                    } else {
                        html = String.format(sb.toString(), _mintues);
                    }
                } else {
                    // Null input never reaches here; it keeps the "0秒" default set above.
                    html = String.format("%1$,d秒", _seconds);
                }
            }
        }
        return html;
    }

    public static String listToString(List<String> list) {
        if (list == null) {
            return null;
        }
        // An empty list gives "". A null element is appended as the text "null".
        StringBuilder result = new StringBuilder();
        boolean first = true;
        //第一个前面不拼接","
        for (String string : list) {
            if (first) {
                first = false;
            } else {
                result.append(",");
            }
            result.append(string);
        }
        return result.toString();
    }

    public static String[] list2Array(List<String> list) {
        // Returns null for a null list; otherwise the array keeps the list's order.
        String[] strings = null;
        if (list != null) {
            strings = new String[list.size()];
            list.toArray(strings);
        }
        return strings;
    }
}
