/*
 * Describes the friends_contact table: column name constants, a static map of each column to its
 * DBProperty, and the content URI. The DatabaseColumns base reads the map through getTableMap and
 * getFiedName. Two mapping methods convert between a Cursor row or a FriendsContact and
 * ContentValues, and FriendsDao uses them for every read and write.
 */
package com.pingan.paimkit.module.contact.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.util.ArrayMap;

import com.pingan.paimkit.core.dbkit.DBProperty;
import com.pingan.paimkit.core.dbkit.DatabaseColumns;
import com.pingan.paimkit.module.contact.bean.FriendsContact;

import java.util.Map;

public class FriendsColumns extends DatabaseColumns {

    public static final String CONTACT_GROUP = "contact_group";	// 好友分组(黑名单)
    public static final String USER_NAME = "user_name";	// 用户名
    public static final String NICK_NAME = "nick_name";	// 昵称
    public static final String IMAGE_PATH = "image_path";	// 用户头像
    public static final String HEART_ID = "heart_id";	// 命令ID
    public static final String EMAIL = "email";	// 邮箱
    public static final String UPDATE_TIME = "update_time"; //头像PIC_ID
    public static final String REMARK_NAME = "remark_name";	// 好友备注
    public static final String MESSAGE_DISTURB = "message_disturb";//消息免打扰配置
    public static final String SEX = "sex";//性别
    public static final String SIGN_CONTENT = "sign_content";//个性签名
    public static final String REGION = "region";//地区
    public static final String AUTH_INFO = "auth_info";//验证信息
    public static final String AUTH_IMG_URL = "auth_img_url";//验证头像图标
    public static final String SUBSCRIPTION = "subscription";//"刷脸的"字段，表示“拉黑”、“加星标”、“好友”等关系，现在的取值为“-1”、“3”、“6”
    public static final String SOURCE = "source";//加好友“来源”备注
    /**
     * The stored column name is the literal string moble_phone, and every read and write goes
     * through this constant, so the string must match the schema built from the map below.
     */
    public static final String MOBILE_PHONE = "moble_phone";//手机号
    public static final String PIN_YIN = "pin_yin";//用户姓名的拼音（如果姓名是中文）
    public static final String ORGANIZE_LIST = "organize_list";//组织机构<dept><dept/>(组织机构名List)
    public static final String WHITELISTFLAG = "whiteListFlag";//白名单 0：不是白名单好友，1：是白名单好友
    public static final String USERTYPE = "usertype"; //01表示外部好友用户，02内部用户
    public static final String AUTHSTATUS = "authstatus"; //加好友时对方是否需要验证  00：表示对方不需验证，01：表示对方需要验证
    public static final String LOGINSTATE = "loginstate"; //联系人登录状态 1:在线 0:离线  -1:未知
    public static final String SENIOR_MANAGER = "senior_manager";//金牌客户经理
    public static final String EMPLOYMENTNO = "employmentNo";//经纪人工号

    public static final String TABLE_NAME = "friends_contact";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);
    /**
     * Shared by all instances and filled once when the class loads. A key must be a column name,
     * because getFiedName returns the keys as the table's field list.
     */
    private static final ArrayMap<String, DBProperty> mColumnMap = new ArrayMap<String, DBProperty>();
    static {
        mColumnMap.put("_id", new DBProperty("_id", 1, true, true));
        // USER_NAME is the column FriendsDao passes to update and delete as the row key, and the
        // only entry here with a fifth constructor argument.
        mColumnMap.put(USER_NAME, new DBProperty(USER_NAME, 3, false, false, true));
        mColumnMap.put(NICK_NAME, new DBProperty(NICK_NAME, 3));
        mColumnMap.put(IMAGE_PATH, new DBProperty(IMAGE_PATH, 3));
        mColumnMap.put(HEART_ID, new DBProperty(HEART_ID, 3));
        mColumnMap.put(CONTACT_GROUP, new DBProperty(CONTACT_GROUP, 3));
        mColumnMap.put(REMARK_NAME, new DBProperty(REMARK_NAME, 3));
        mColumnMap.put(MOBILE_PHONE, new DBProperty(MOBILE_PHONE, 3));
        mColumnMap.put(SUBSCRIPTION, new DBProperty(SUBSCRIPTION, 3));
        mColumnMap.put(REGION, new DBProperty(REGION, 3));
        mColumnMap.put(SIGN_CONTENT, new DBProperty(SIGN_CONTENT, 3));
        mColumnMap.put(SEX, new DBProperty(SEX, 1));
        // Putting REMARK_NAME a second time replaces the earlier entry with an identical property,
        // so the map still holds one key for it.
        mColumnMap.put(REMARK_NAME, new DBProperty(REMARK_NAME, 3));
        mColumnMap.put(AUTH_INFO, new DBProperty(AUTH_INFO, 3));
        mColumnMap.put(AUTH_IMG_URL, new DBProperty(AUTH_IMG_URL, 3));
        mColumnMap.put(SOURCE, new DBProperty(SOURCE, 3));
        mColumnMap.put(EMAIL, new DBProperty(EMAIL, 1));
        mColumnMap.put(UPDATE_TIME, new DBProperty(UPDATE_TIME, 3));
        mColumnMap.put(PIN_YIN, new DBProperty(PIN_YIN, 3));
        // MESSAGE_DISTURB, LOGINSTATE and WHITELISTFLAG pass an extra string value. For LOGINSTATE
        // that value is "-1", which the constant's own comment lists as unknown.
        mColumnMap.put(MESSAGE_DISTURB, new DBProperty(MESSAGE_DISTURB, 3, "1"));
        mColumnMap.put(USERTYPE, new DBProperty(USERTYPE, 3));
        mColumnMap.put(AUTHSTATUS, new DBProperty(AUTHSTATUS, 3));
        mColumnMap.put(LOGINSTATE, new DBProperty(LOGINSTATE, 3, "-1"));
        mColumnMap.put(SENIOR_MANAGER, new DBProperty(SENIOR_MANAGER, 1));
        mColumnMap.put(ORGANIZE_LIST, new DBProperty(ORGANIZE_LIST, 3));
        mColumnMap.put(WHITELISTFLAG, new DBProperty(WHITELISTFLAG, 1,"0"));
        mColumnMap.put(EMPLOYMENTNO, new DBProperty(EMPLOYMENTNO, 3));

    }
    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public Uri getTableContent() {
        return CONTENT_URI;
    }

    @Override
    protected Map<String, DBProperty> getTableMap() {
        return mColumnMap;
    }

    @Override
    public String[] getFiedName() {
        // ArrayMap keeps its keys ordered by hash code rather than by insertion order, so this
        // array does not follow the order of the put calls above.
        return mColumnMap.keySet().toArray(new String[]{});
    }

    /**
     * 从游标中获取好友联系人
     * @param cursor 游标
     * @return FriendsContact
     */
    public FriendsContact getBeanFromCursor(Cursor cursor){
        // Each column is looked up by name through the inherited getString and getInt, so the
        // cursor's column order does not matter. _id and UPDATE_TIME are not copied into the bean.
        FriendsContact friendsContact = new FriendsContact();
        friendsContact.setUsername(getString(cursor,USER_NAME));
        friendsContact.setNickname(getString(cursor,NICK_NAME));
        friendsContact.setImagePath(getString(cursor,IMAGE_PATH));
        friendsContact.setContactGroup(getString(cursor,CONTACT_GROUP));
        friendsContact.setRemarkName(getString(cursor,REMARK_NAME));
        friendsContact.setSubscription(getString(cursor, SUBSCRIPTION));
        friendsContact.setRegion(getString(cursor,REGION));
        friendsContact.setSignContent(getString(cursor,SIGN_CONTENT));
        friendsContact.setSex(getString(cursor,SEX));
        friendsContact.setHeartid(getString(cursor,HEART_ID));
        friendsContact.setAuthInfo(getString(cursor,AUTH_INFO));
        friendsContact.setAuthImgUrl(getString(cursor,AUTH_IMG_URL));
        friendsContact.setSource(getString(cursor,SOURCE));
        friendsContact.setEmail(getString(cursor,EMAIL));
        friendsContact.setMobilePhone(getString(cursor,MOBILE_PHONE));
        friendsContact.setPinyin(getString(cursor, PIN_YIN));
        friendsContact.setMsgDisturbSwitch(getString(cursor,MESSAGE_DISTURB));
        friendsContact.setUserType(getString(cursor,USERTYPE));
        friendsContact.setAuthstatus(getString(cursor,AUTHSTATUS));
        friendsContact.setLoginstate(getString(cursor, LOGINSTATE));
        // Only a stored 1 becomes true; 0, or any other number, yields false. WHITELISTFLAG below
        // follows the same rule.
        friendsContact.setSeniorManager(1 == getInt(cursor, SENIOR_MANAGER));
        friendsContact.setOrgNameList(getString(cursor, ORGANIZE_LIST));
        friendsContact.setWhiteListFlag(1 == getInt(cursor, WHITELISTFLAG));
        friendsContact.setEmploymentNo(getString(cursor,EMPLOYMENTNO));      
        return friendsContact;
    }

    /**
     * 获取好友联系人的contentValues对象
     * @param friendsContact 好友联系人
     * @return ContentValues
     */
    public ContentValues getContentValues(FriendsContact friendsContact){
        // Writes the same columns that getBeanFromCursor reads. Booleans are stored as 1 or 0, so
        // a write followed by a read gives the same flags back. The user name put here is the
        // value FriendsDao's update uses as the row key.
        ContentValues mCv = new ContentValues();
        mCv.put(USER_NAME, friendsContact.getUserName());
        mCv.put(NICK_NAME, friendsContact.getNickname());
        mCv.put(IMAGE_PATH, friendsContact.getImagePath());
        mCv.put(CONTACT_GROUP, friendsContact.getContactGroup());
        mCv.put(REMARK_NAME, friendsContact.getRemarkName());
        mCv.put(SUBSCRIPTION, friendsContact.getSubscription());
        mCv.put(REGION,friendsContact.getRegion());
        mCv.put(SIGN_CONTENT, friendsContact.getSignContent());
        mCv.put(SEX, friendsContact.getSex());
        mCv.put(HEART_ID, friendsContact.getHeartid());
        mCv.put(AUTH_INFO, friendsContact.getAuthInfo());
        mCv.put(AUTH_IMG_URL, friendsContact.getAuthImgUrl());
        mCv.put(SOURCE, friendsContact.getSource());
        mCv.put(EMAIL, friendsContact.getEmail());
        mCv.put(MOBILE_PHONE, friendsContact.getMobilePhone());
        mCv.put(PIN_YIN, friendsContact.getPinyin());
        mCv.put(MESSAGE_DISTURB, friendsContact.getMsgDisturbSwitch());
        mCv.put(LOGINSTATE, friendsContact.getLoginstate());
        mCv.put(USERTYPE, friendsContact.getUserType());
        mCv.put(AUTHSTATUS, friendsContact.getAuthstatus());
        mCv.put(SENIOR_MANAGER, friendsContact.getSeniorManager()?1:0);
        mCv.put(ORGANIZE_LIST, friendsContact.getOrganizeNameList());
        mCv.put(WHITELISTFLAG, friendsContact.isWhiteListFlag()?1:0);
        mCv.put(EMPLOYMENTNO, friendsContact.getEmploymentNo());
        return mCv;
    }

}
