/*
 * Handles group chat operations, both locally and on the server. Group rows, member rows, chat
 * settings and conversation entries are read and written through the DAO fields, and server calls
 * go through GroupHttpManager. Most server-backed methods follow one path: check the arguments and
 * report 250 on bad input, send the request, and require an HttpActionResponse with HTTP 200 and a
 * JSON "code" of 200. Only then do they write the matching local change, reporting 252 if that
 * write fails, 251 if parsing throws, and 253 or 101 for server or transport errors. Each method
 * tags every callback with one fixed operation number. The paged incremental sync shares the
 * GROUP_PAGE counter across calls, and matchVersionByServer starts that sync when the server's
 * gversion differs from the stored version.
 */
package com.pingan.paimkit.module.chat.processing;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.pingan.core.im.http.HttpRequest;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.action.HttpActionResponse;
import com.pingan.core.im.http.listener.HttpListener;
import com.pingan.core.im.http.listener.HttpSimpleListener;
import com.pingan.core.im.http.upload.HttpUploadResponse;
import com.pingan.core.im.http.util.Tools;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.parser.JidManipulator;
import com.pingan.core.im.utils.ThreadPools;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.common.util.CommonUtils;
import com.pingan.paimkit.module.chat.ChatUtil;
import com.pingan.paimkit.module.chat.bean.ChatProcessResult;
import com.pingan.paimkit.module.chat.bean.ChatSetting;
import com.pingan.paimkit.module.chat.bean.GroupContact;
import com.pingan.paimkit.module.chat.bean.GroupMemberContact;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageNotice;
import com.pingan.paimkit.module.chat.dao.ChatDao;
import com.pingan.paimkit.module.chat.dao.chatdao.ChatMessgeDao;
import com.pingan.paimkit.module.chat.dao.chatdao.GroupDao;
import com.pingan.paimkit.module.chat.dao.chatdao.GroupMemeberDao;
import com.pingan.paimkit.module.chat.http.GroupHttpManager;
import com.pingan.paimkit.module.chat.listener.GroupListener;
import com.pingan.paimkit.module.chat.listener.GroupMemberListener;
import com.pingan.paimkit.module.chat.listener.GroupResponseListener;
import com.pingan.paimkit.module.chat.manager.PMChatBaseManager;
import com.pingan.paimkit.module.contact.bean.FriendsContact;
import com.pingan.paimkit.module.conversation.bean.ChatConversation;
import com.pingan.paimkit.module.conversation.manager.PMConversationManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群组处理类
 */
public class GroupProcessing extends BaseProcessing {
    /**
     * Log tag for most PALog calls in this class; the sync and activity-report lines log under
     * their own literal tags ("groupsync", "uploadActionData") instead.
     */
    private String TAG = GroupProcessing.class.getSimpleName();
    /**
     * Page number sent with the incremental group and member sync. It starts at 1, goes up by one
     * before each follow-up page request, and is set back to 1 after the last page and on every
     * failure path. It belongs
     * to the instance, so every sync run on this object reads and changes the same counter.
     */
    public int GROUP_PAGE = 1;

    /**
     * All three DAOs are built once per instance on the default database helper, so every method
     * here reads and writes the same database. groupDao holds group rows and groupMemeberDao holds
     * member rows. chatDao takes the combined writes for create, add, kick, quit, rename and head
     * image.
     */
    GroupDao groupDao = new GroupDao(PMDataManager.defaultDbHelper());
    GroupMemeberDao groupMemeberDao = new GroupMemeberDao(PMDataManager.defaultDbHelper());
    ChatDao chatDao = new ChatDao(PMDataManager.defaultDbHelper());

    /**
     * Sends every server request made here. Most methods pass a listener and get the response
     * later. SynGroupInfo, queryGroupInfo, setGroupOwner and batchKickMembers instead call it from
     * inside a background task and use the returned response directly.
     */
    private GroupHttpManager mHttpManager = new GroupHttpManager();

    /**
     * 搜索群聊天消息记录
     * @param toUsername
     * @param msgContent
     * @return
     */
    public List<BaseChatMessage> searchGroupMsg(String toUsername,  String msgContent){
        // A new ChatMessgeDao is built on each call because it is constructed with one
        // conversation's username, so the search only covers the messages stored for that
        // username.
        ChatMessgeDao chatMessgeDao = new ChatMessgeDao(PMDataManager.defaultDbHelper(), toUsername);
        return chatMessgeDao.searchMsg(msgContent);
    }


    /**
     * 获取群组信息
     * @param groupid
     */
    public GroupContact getGroupInfo(String groupid){
        // Returns null when the group is not stored locally. A stored member count of zero is
        // treated as unknown: members are counted from the member table, the count is set on the
        // returned object, and it is also written back through updateGroup with user_name set to
        // the group id, so later reads skip the count. Example: a row with current_number 0 and 12
        // member rows comes back with 12, and the row now holds 12.
        GroupContact groupContact = groupDao.getGroup(groupid);
        if (groupContact != null && groupContact.getCurrentNumber() == 0) {
            // This count uses a separate GroupMemeberDao built from
            // PMDataManager.getInstance().getDefaultDbHelper() rather than the groupMemeberDao
            // field.
            GroupMemeberDao memeberDao = new GroupMemeberDao(PMDataManager.getInstance().getDefaultDbHelper());
            int num = memeberDao.queryGroupMemberCount(groupid);
            groupContact.setCurrentNumber(num);

            ContentValues values = new ContentValues();
            values.put("current_number", num);
            values.put("user_name", groupid);
            updateGroup(values);
        }

        return groupContact;
    }

    /**
     * 获取所有群组列表
     * @return
     */
    public List<GroupContact> getAllGroupList(){
        // Reads the locally stored groups only; no server request is made.
        return groupDao.getGroupsList();
    }

    /**
     * 根据群ID集合获取群数据
     * @param list
     * @return
     */
    public List<GroupContact>  getGroupListByIds(List<String> list) {
        // The id list goes to the DAO unchanged, so its handling of empty or null lists applies
        // here.
        return groupDao.getGroupListByIds(list);
    }
    /**
     * 更新本地群信息
     * @param values
     */
    public boolean updateGroup(ContentValues values){
        // The values must carry the group id under user_name, as getInfo and the sync do when they
        // call this; the DAO's boolean is returned as is.
        return groupDao.updateGroup(values);
    }

    /**
     * 更新群成员信息
     * @param values
     */
    public boolean updateGroupMember(ContentValues values){
        // Passes "user_name" as the column argument, so the values must contain that key. The
        // result is true only when the DAO reports at least one changed row.
        int count = groupMemeberDao.update(values, "user_name");
        return count > 0;
    }

    /**
     * 更新群成员信息
     * @param friendsContact
     * @return
     */
    public boolean updateGroupMember(FriendsContact friendsContact) {
        // A null contact returns false without touching the database. Otherwise the user's name,
        // nickname, image path and sex are copied into the member columns (the image goes to
        // image_pathm), and the update runs through the ContentValues overload keyed on user_name.
        if (friendsContact == null)
            return false;
        else {
            ContentValues values = new ContentValues();
            values.put("user_name", friendsContact.getUserName());
            values.put("member_nick", friendsContact.getNickname());
            values.put("image_pathm", friendsContact.getImagePath());
            values.put("sex", friendsContact.getSex());
            return updateGroupMember(values);
        }

    }

    /**
     * 在本地删除群
     * @param groupId
     * @return
     */
    public boolean deleteLocalGroup(String groupId){
        // Removes only the local group row; no server request is made.
        return groupDao.deleteGroup(groupId);
    }
    /**
     * 查询自己在群里是否显示昵称
     * @param toUsername
     * @return
     */
    public boolean isShowGroupNickname(String toUsername)
    {
        // chatSettingDao is an inherited field; this reads the per-conversation flag from the chat
        // settings, not from the group row.
        return chatSettingDao.isShowMemberNickName(toUsername);
    }

    /**
     * 设置自己在群里是否显示昵称
     * @param toUsername
     */
    public boolean setGroupNicknameisShow(String toUsername,boolean isShow)
    {
        // Synchronous write of the same flag; the asynchronous setGroupNickNameIsShow wraps this
        // method.
        return chatSettingDao.updateShowMemberNickName(toUsername, isShow);
    }

    /**
     * 设置自己在群里是否显示昵称
     * @param username
     */
    public void setGroupNickNameIsShow(final String username, final boolean isShow, final GroupListener listener)
    {
        // The database write runs in doInBackground and the result is handed to onPostExecute, so
        // the listener is called on the main thread. Operation number 10 is the same one
        // saveGroupToContact uses.
        AsyncTask<Void,Void,Boolean> innerTask = new AsyncTask<Void,Void,Boolean>(){
            @Override
            protected Boolean doInBackground(Void... params) {
                return setGroupNicknameisShow(username,isShow);
            }
            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                if(listener != null)
                {
                    // A true result reports 10; a false write reports 252 with the storage-error
                    // text.
                    if(aBoolean)
                    {
                        listener.onExecuteSuccess(10);
                    }else{
                        listener.onExecuteError(10,new ChatProcessResult(252, "数据存储错误"));
                    }
                }
            }
        };

        // Runs the task on ThreadPools.UI_THREAD_EXECUTOR rather than on the framework's default
        // executor.
        innerTask.executeOnExecutor(ThreadPools.UI_THREAD_EXECUTOR);
    }

    /**
     * 查询是否屏蔽群
     * @param username
     * @return
     */
    public boolean isNotifyMessage(String username) {
        // Reads the locally stored notify flag; setNotifyMessage changes it only after the server
        // accepts.
        return groupDao.isNewMessageNotify(username);

    }

    /**
     * 根据关键词获取群列表
     * @param ketword
     * @return
     */
    public List<GroupContact> getGroupsListByKeyword(String ketword){
        // Keyword matching is done entirely by the DAO against local rows.
        return groupDao.getGroupsListByKeyword(ketword);
    }

    /**
     * 根据关键词获取群信息通讯录(过滤可以保存到通讯录的群)
     * @param ketword
     * @return
     */
    public List<GroupContact> getGroupsListByKeywordAddress(String ketword){
        // Same as getGroupsListByKeyword, but through the DAO query that filters groups that can
        // be saved to the address book.
        return groupDao.getGroupsListByKeywordAddress(ketword);
    }

    /**
     * 消息屏蔽/接收
     *
     * @param isNotify
     *            是否接受提醒
     * @param type 操作类型
     */
    public boolean setNotifyMessage(final String username,final boolean isNotify,String type, final GroupListener groupManagerListener) {
        // An empty username fails at once with 250 and sends no request.
        if (TextUtils.isEmpty(username)) {
            if(groupManagerListener != null){
                groupManagerListener.onExecuteError(9, new ChatProcessResult(250, "参数错误"));
            }
            return false;
        }

        // The server takes the switch as text: true becomes "1" and false becomes "0".
        String switchType = isNotify?"1":"0";

        mHttpManager.queryMsgRemindSwitch(new HttpSimpleListener() {
            @Override
            public void onHttpFinish(HttpResponse httpResponse) {
                // The response is parsed even with a null listener, so the local notify flag is
                // written either way.
                paserQueryMsgRemindSwitchResponse(username,httpResponse,isNotify,groupManagerListener);
            }
        },username,type,switchType);
        // This path returns false as well; the outcome of the server call arrives only through the
        // listener.
        return false;
    }

    /**
     * The local notify flag is updated only when an HttpActionResponse has HTTP 200 and JSON code
     * 200. Code is read with a default of 0, so a body without it counts as a server error (253).
     * A parse failure or a non-string payload is caught and reports 251, and any other response
     * reports 101.
     */
    private void paserQueryMsgRemindSwitchResponse(String username, HttpResponse httpResponse , boolean isNotify , GroupListener groupManagerListener) {

        if(httpResponse instanceof HttpActionResponse  && 200 == httpResponse.getStateCode()){
            String jsonData= null;
            try {
                HttpActionResponse actionResponse = (HttpActionResponse)httpResponse;
                jsonData = (String)actionResponse.getResponseData();
                JSONObject  jsonObject = new JSONObject(jsonData);

                if(200 == jsonObject.optInt("code", 0)){
                    // The local flag takes the requested value, not a value echoed by the server.
                    groupDao.updateNewMessageNotify(username,isNotify);
                    if(groupManagerListener != null){
                        groupManagerListener.onExecuteSuccess(9);
                    }
                }else{
                    //错误
                    if(groupManagerListener != null){
                        groupManagerListener.onExecuteError(9,new ChatProcessResult(253, "服务器错误"));
                    }
                }

            } catch (Exception e) {
                PALog.i(TAG,"数据解析失败!,返回数据:"+jsonData);
                if(groupManagerListener != null){
                    groupManagerListener.onExecuteError(9,new ChatProcessResult(251, "请求处理错误"));
                }
                e.printStackTrace();
            }
        }else{
            //httpError
            if(groupManagerListener != null){
                groupManagerListener.onExecuteError(9,new ChatProcessResult(101, "网络错误"));
            }

        }
    }

    public List<BaseChatMessage> getMsgByContent(String type, String keyword, String msgContent) {
        return null;
    }

    /**
     * 创建群
     * @param groupName
     * @param groupType
     * @param lists
     * @param groupHeadImage
     * @param groupManagerListener
     */
    public void createGroup(final String groupName, final String groupType, final List<GroupMemberContact> lists,final String groupHeadImage ,final GroupResponseListener groupManagerListener){
        final FriendsContact friendsContact = PMDataManager.getInstance().getUserInformation();
        // The profile is read before any check because it supplies the creator's nickname for the
        // default name and for the owner row. A missing type or member list reports 250, and a
        // missing profile reports 300; both return before any request is sent.
        if (TextUtils.isEmpty(groupType) || lists ==null){
            if(groupManagerListener != null)
                groupManagerListener.onExecuteError(0,250);
            return;
        }
        if (friendsContact == null) {
            if(groupManagerListener != null)
                groupManagerListener.onExecuteError(0,300);
            return;
        }
        //处理群名
        String tempName = friendsContact.getNickname();
        // The default name is the creator's nickname followed by the first two members' nicknames,
        // comma-separated. A non-empty groupName replaces it. Example: creator "Ann" with members
        // "Bo", "Cy" and "Di" gives "Ann,Bo,Cy"; with an empty list it is just "Ann".
        int size = lists.size();
        for (int i = 0; i < size && i < 2; i++) {
            tempName = tempName + "," + (lists.get(i).getMemberNick());
        }
        if(!TextUtils.isEmpty(groupName)){
            tempName = groupName;
        }

        // 创建成员username集合
        final List<String> usernamesList = new ArrayList<String>();
        // The server request carries usernames only; the full member objects are kept for the
        // local write after success.
        for(GroupMemberContact member : lists){
            usernamesList.add(member.getUserName());
        }

        // Final copy so the listener can use it. The same chosen name is sent to the server,
        // stored on the group row and used in the creation notice.
        final String groupName2 = tempName;
        mHttpManager.queryCreateGroup(new HttpSimpleListener() {
            @Override
            public void onHttpFinish(HttpResponse response) {
                if(response instanceof  HttpActionResponse){
                    if (200 == response.getStateCode()) {
                        String jsonStr = null;
                        try {
                            jsonStr = (String) ((HttpActionResponse) response).getResponseData();
                            JSONObject json = new JSONObject(jsonStr);
                            // Here a missing code defaults to 253 rather than 0, so a body without
                            // a code is reported with 253 through the pass-through below.
                            int code = json.optInt("code", 253);
                            if(200 == code){
                                // body is a JSON object encoded as a string, so it is parsed a
                                // second time. groupId becomes the local group username, and
                                // maxUsers becomes the capacity (0 when absent).
                                String body = json.optString("body");

                                JSONObject value = new JSONObject(body);
                                final String username = value.optString("groupId");
                                final int maxnumber =value.optInt("maxUsers");
                                String grouptype = value.optString("groupType");
                                //创建群对象
                                GroupContact groupContact = new GroupContact();
                                // The group row starts with namestatus and addressBook false, and
                                // its type comes from the groupType argument through
                                // CommonUtils.getGroupType.
                                groupContact.setGroupId(username);
                                groupContact.setNickname(groupName2);
                                groupContact.setGroupType(CommonUtils.getGroupType(groupType));
                                groupContact.setImagePath(groupHeadImage);
                                groupContact.setMaxNumber(maxnumber);
                                groupContact.setNamestatus(false);
                                groupContact.setAddressBook(false);

                                //创建自己对象
                                GroupMemberContact groupMemberContact = new GroupMemberContact();
                                // The creator is stored as a member with role owner, using the
                                // current username and the profile's nickname, image and sex.
                                groupMemberContact.setGroupId(username);
                                groupMemberContact.setUsername(PMDataManager.getInstance().getUsername());
                                groupMemberContact.setMemberNick(friendsContact.getNickname());
                                groupMemberContact.setMemberRole("owner");
                                groupMemberContact.setImagePath(PMDataManager.getInstance().getUserInformation().getImagePath());
                                groupMemberContact.setSex(friendsContact.getSex());
                                // The caller's list is changed in place: every given member gets
                                // the new group id and role member, and the owner row is appended.
                                // After this path the list holds one more entry than was passed
                                // in.
                                for (GroupMemberContact member: lists) {
                                    member.setGroupId(username);
                                    member.setMemberRole("member");
                                }
                                lists.add(groupMemberContact);

                                // The notices and the conversation address the group by its full
                                // jid: the server's groupId, then "@", then the conference host.
                                // Example: "g1" with host "h" gives "g1@h".
                                String toJid = username + "@" + PMDataManager.getInstance().getConferenceHost();

                                // 创建群成功提醒消息，并保存
                                ChatMessgeDao chatMessgeDao = new ChatMessgeDao(PMDataManager.defaultDbHelper(), username);
                                String dateMsgPacketId = ChatUtil.getChatPacketId();
                                ChatMessageNotice dateMessage = new ChatMessageNotice();
                                dateMessage.setMsgPacketId(dateMsgPacketId);
                                dateMessage.setMsgTo(toJid);
                                dateMessage.setMsgFrom(PMDataManager.getInstance().getJid());
                                dateMessage.setMsgProto(1);
                                dateMessage.setMsgContent(Tools.getDateToString("MM-dd HH:mm"));
                                dateMessage.setMsgState(1);
                                dateMessage.setmContentType(-1);
                                dateMessage.setMsgCreateCST(System.currentTimeMillis());
                                chatMessgeDao.insertMessage(dateMessage);

                                // lastPacketId is kept because the conversation below points to
                                // this second notice, so the list shows the creation text as the
                                // latest message rather than the time stamp.
                                String lastPacketId = ChatUtil.getChatPacketId();
                                ChatMessageNotice message = new ChatMessageNotice();
                                message.setMsgPacketId(lastPacketId);
                                message.setMsgTo(toJid);
                                message.setMsgFrom(PMDataManager.getInstance().getJid());
                                message.setMsgProto(1);
                                message.setMsgContent( "您创建了" + " " + groupName2 + " 群");
                                message.setMsgState(1);
                                message.setmContentType(-1);
                                message.setMsgCreateCST(System.currentTimeMillis());
                                chatMessgeDao.insertMessage(message);

                                // The conversation starts with no unread messages. Its type comes
                                // from the same CommonUtils.getGroupType mapping as the group row,
                                // and its last-message time is the creation notice's time.
                                ChatConversation chatConver = new ChatConversation();
                                chatConver.setmConversationType(CommonUtils.getGroupType(groupType));
                                chatConver.setmUsername(username + "@" + PMDataManager.getInstance().getConferenceHost());
                                chatConver.setmUnreadCount(0);
                                chatConver.setmLastPacketId(lastPacketId);
                                chatConver.setmCmessage(message);
                                chatConver.setmLastMsgTime(message.getMsgCreateCST());
                                PMConversationManager.getInstance().insertOrUpdateConversation(chatConver, toJid, false);

                                //创建一个默认的群聊天配置对象
                                ChatSetting chatSetting = new ChatSetting();
                                chatSetting.setUsername(username);

                                //写入数据库
                                boolean result =  chatDao.createGroup(username, groupContact, lists, chatSetting);
                                PALog.i("groupchat", "createGroup:" + result);
                                if(groupManagerListener != null){
                                    if(result){
                                        groupManagerListener.onExecuteSuccess(0,groupContact);
                                    }else{
                                        groupManagerListener.onExecuteError(0,252);
                                    }
                                }

                            }else{
                                //code不等于200
                                if(groupManagerListener != null) {
                                    // A server rejection passes the server's own code through as
                                    // the error number.
                                    groupManagerListener.onExecuteError(0, code);
                                }


                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            if(groupManagerListener != null){
                                // Any exception is reported as 251. This covers a non-JSON body or
                                // inner body, a non-string payload, and a failure during the local
                                // writes.
                                groupManagerListener.onExecuteError(0, 251);
                            }
                        }
                    }else{
                        if(groupManagerListener != null){
                            // A non-200 HTTP status also reports 251 here, where most other
                            // methods report 101.
                            groupManagerListener.onExecuteError(0, 251);
                        }
                    }

                }
            }
        }, groupName2, groupType, usernamesList,groupHeadImage);
    }

    /**
     * 创建群组
     * @param groupid
     * @param grouptype
     * @param nickname
     * @param lists
     * @return
     */
    public boolean createGroup(String groupid,String grouptype,String nickname,String headimage,List<GroupMemberContact> lists) {
        // Builds the same local group as the other createGroup's callback, but sends no request
        // and writes no notices, and returns the chatDao result directly. It requires a stored
        // user profile, since that profile's nickname, image and sex are read directly.
        FriendsContact friendsContact = PMDataManager.getInstance().getUserInformation();

        //创建群对象
        GroupContact groupContact = new GroupContact();
        groupContact.setGroupId(groupid);
        groupContact.setNickname(nickname);
        groupContact.setGroupType(CommonUtils.getGroupType(grouptype));
        groupContact.setImagePath(headimage);
        groupContact.setNamestatus(false);
        groupContact.setAddressBook(false);

        //创建自己对象
        GroupMemberContact groupMemberContact = new GroupMemberContact();
        groupMemberContact.setGroupId(groupid);
        groupMemberContact.setUsername(PMDataManager.getInstance().getUsername());
        groupMemberContact.setMemberNick(friendsContact.getNickname());
        groupMemberContact.setMemberRole("owner");
        groupMemberContact.setImagePath(PMDataManager.getInstance().getUserInformation().getImagePath());
        groupMemberContact.setSex(friendsContact.getSex());

        // lists must not be null and is changed in place as in the other overload: every entry
        // becomes a member of groupid, and the owner row is appended.
        for (GroupMemberContact member : lists) {
            member.setGroupId(groupid);
            member.setMemberRole("member");
        }
        lists.add(groupMemberContact);

        String toJid = groupid + "@" + PMDataManager.getInstance().getConferenceHost();
        //在首页生成首页群会话表
        ChatConversation chatConver = new ChatConversation();
        // The conversation type is fixed to "room" here instead of being derived from grouptype,
        // and no last message or packet id is set.
        chatConver.setmConversationType("room");
        chatConver.setmUsername(groupid + "@" + PMDataManager.getInstance().getConferenceHost());
        chatConver.setmUnreadCount(0);
        PMConversationManager.getInstance().insertOrUpdateConversation(chatConver,toJid,false);

        //创建一个默认的群聊天配置对象
        ChatSetting chatSetting = new ChatSetting();
        chatSetting.setUsername(groupid);

        return chatDao.createGroup(groupid, groupContact, lists, chatSetting);
    }


    /**
     * 邀请成员加入群聊
     * @param groupid  需要添加群id
     * @param contactList  群成员对象
     * @param groupManagerListener 监听
     */
    public void inviteJoinGroup(final String groupid, final List<GroupMemberContact> contactList, final GroupListener groupManagerListener){
        // A missing group id or member list reports 250 before any request.
        if(TextUtils.isEmpty(groupid) || contactList == null ){
            if(groupManagerListener != null)
                groupManagerListener.onExecuteError(2,new ChatProcessResult(250,"参数错误"));
            return;
        }

        // 创建成员username集合
        final List<String> usernameList = new ArrayList<String>();
        // Only usernames go to the server; nicknames and images are taken from contactList for the
        // local rows after success.
        for (GroupMemberContact contact : contactList) {
            usernameList.add(contact.getUserName());
        }


        mHttpManager.queryInviteJoinGroup(new HttpSimpleListener() {
            @Override
            public void onHttpFinish(HttpResponse response) {
                if(response instanceof  HttpActionResponse){
                    if (200 == response.getStateCode()) {
                        String jsonStr = null;
                        try {
                            jsonStr = (String) ((HttpActionResponse) response).getResponseData();
                            JSONObject jsonObject = new JSONObject(jsonStr);
                            int resultCode = jsonObject.optInt("code", 0);
                            if(200 == resultCode){

                                // After server code 200, one row per invited member is built from
                                // the caller's objects, with group_id set and member_role and
                                // local fixed to "20" and "1". All rows are then written in one
                                // chatDao.addMember call.
                                List<ContentValues> values = new ArrayList<ContentValues>();
                                for (GroupMemberContact member : contactList) {
                                    ContentValues value = new ContentValues();
                                    value.put("user_name", member.getUserName());
                                    value.put("member_nick", member.getMemberNick());
                                    value.put("image_pathm", member.getImagePath());
                                    value.put("group_id", groupid);
                                    value.put("member_role", "20");
                                    value.put("local", "1");
                                    values.add(value);
                                }

                                //邀请加入成员成功后，现在本地操作数据库插入成员
                                boolean result = chatDao.addMember(groupid, values);
                                // The write result decides the callback: 2 on success, 252 on a
                                // failed write.
                                if(result){
                                    if(groupManagerListener != null){
                                        groupManagerListener.onExecuteSuccess(2);
                                    }
                                }else{
                                    if(groupManagerListener != null){
                                        groupManagerListener.onExecuteError(2,new ChatProcessResult(252,"数据存储错误"));
                                    }
                                }

                            }else{
                                if(groupManagerListener != null){
                                    // A server rejection passes both the server's code and its
                                    // message through unchanged.
                                    groupManagerListener.onExecuteError(2,new ChatProcessResult(resultCode,jsonObject.optString("message")));
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            if(groupManagerListener != null){
                                groupManagerListener.onExecuteError(2,new ChatProcessResult(251,"请求处理错误"));
                            }
                        }

                    }else{
                        if(groupManagerListener != null){
                            groupManagerListener.onExecuteError(2,new ChatProcessResult(101,"网络错误"));
                        }
                    }

                }
            }
        }, groupid, usernameList);

    }

    /**
     * 群成员扫描二维码加入群聊接口
     * @param groupid
     * @param groupManagerListener
     */
    public void memberJoinGroup(final String groupid, final GroupListener groupManagerListener){
        // An empty group id reports 250 before any request.
        if(TextUtils.isEmpty(groupid)){
            if(groupManagerListener != null)
                groupManagerListener.onExecuteError(3,new ChatProcessResult(250,"参数错误"));
            return;
        }
        mHttpManager.queryMemberJoinGroup(new HttpSimpleListener() {
            @Override
            public void onHttpFinish(HttpResponse response) {
                if (response instanceof HttpActionResponse) {
                    if (200 == response.getStateCode()) {

                        String jsonStr = null;
                        try {
                            jsonStr = (String) ((HttpActionResponse) response).getResponseData();
                            JSONObject jsonObject = new JSONObject(jsonStr);
                            int resultCode = jsonObject.optInt("code", 0);
                            // Only success or failure is reported; nothing is written locally on
                            // any path of this method.
                            if(jsonObject != null && 200 == resultCode){
                                if(groupManagerListener != null){
                                    groupManagerListener.onExecuteSuccess(3);
                                }
                            }else{
                                if(groupManagerListener != null){
                                    // A server rejection passes its code and message through, as
                                    // inviteJoinGroup does.
                                    groupManagerListener.onExecuteError(3,new ChatProcessResult(resultCode,jsonObject.optString("message")));
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            if(groupManagerListener != null){
                                groupManagerListener.onExecuteError(3,new ChatProcessResult(251,"请求处理错误"));
                            }
                        }
                    }else{
                        if(groupManagerListener != null){
                            groupManagerListener.onExecuteError(3,new ChatProcessResult(101,"网络错误"));
                        }
                    }
                }
            }
        }, groupid);


    }

    /**
     * 剔除群成员
     * @param groupid
     * @param kickid
     */
    public void kickMember(final String groupid, final String kickid, final GroupListener groupManagerListener){
        // Both the group id and the id of the member to remove are required; otherwise 250 is
        // reported.
        if(TextUtils.isEmpty(groupid) || TextUtils.isEmpty(kickid)){
            if(groupManagerListener != null)
                groupManagerListener.onExecuteError(4,new ChatProcessResult(250,"参数错误"));
            return;
        }

        mHttpManager.queryKickMember(new HttpSimpleListener() {
            @Override
            public void onHttpFinish(HttpResponse response) {
                if (response instanceof HttpActionResponse) {
                    if(200 == response.getStateCode()){
                        String jsonStr = null;
                        try {
                            jsonStr = (String) ((HttpActionResponse) response).getResponseData();
                            JSONObject jsonObject = new JSONObject(jsonStr);
                            // JSON codes 200 and 601 are both handled as success and lead to the
                            // local removal. Every other code reports 253 without the server's
                            // message.
                            if (200 == jsonObject.optInt("code",0) || 601 == jsonObject.optInt("code",0)) {

                                // The local removal goes through chatDao.kickMember, and its
                                // boolean decides between 4 and 252.
                                boolean result = chatDao.kickMember(groupid, kickid);
                                if(groupManagerListener != null){
                                    if(result){
                                        groupManagerListener.onExecuteSuccess(4);
                                    }else{
                                        groupManagerListener.onExecuteError(4,new ChatProcessResult(252,"数据存储错误"));
                                    }
                                }
                            }else{
                                if(groupManagerListener != null){
                                    groupManagerListener.onExecuteError(4,new ChatProcessResult(253,"服务器错误"));
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            if(groupManagerListener != null){
                                groupManagerListener.onExecuteError(4,new ChatProcessResult(251,"请求处理错误"));
                            }
                        }

                    }else{
                        if(groupManagerListener != null){
                            groupManagerListener.onExecuteError(4,new ChatProcessResult(101,"网络错误"));
                        }
                    }
                }
            }
        }, groupid, kickid);



    }

    /**
     * 成员退出群聊
     * @param groupid
     * @return
     */
    public void memberQuitGroup(final String groupid,final GroupListener groupManagerListener){

        // An empty group id reports 250 and sends nothing.
        if(TextUtils.isEmpty(groupid)){
            if(groupManagerListener != null)
                groupManagerListener.onExecuteError(5,new ChatProcessResult(250,"参数错误"));
            return;
        }

        mHttpManager.queryMemberQuitGroup(new HttpSimpleListener() {
            @Override
            public void onHttpFinish(HttpResponse response) {
                if(response instanceof HttpActionResponse){
                    if( 200 == response.getStateCode()){
                        String jsonStr = null;
                        try {
                            jsonStr = (String) ((HttpActionResponse) response).getResponseData();
                            JSONObject jsonObject = new JSONObject(jsonStr);

                            // The local quit is written through chatDao.memberQuitGroup only after
                            // code 200; its result decides between 5 and 252.
                            if(200 == jsonObject.optInt("code",0)){
                                boolean result =  chatDao.memberQuitGroup(groupid);
                                if(groupManagerListener != null){
                                    if(result){
                                        groupManagerListener.onExecuteSuccess(5);
                                    }else{
                                        groupManagerListener.onExecuteError(5,new ChatProcessResult(252,"数据存储错误"));
                                    }
                                }
                            }else{
                                if(groupManagerListener != null){
                                    groupManagerListener.onExecuteError(5,new ChatProcessResult(253,"服务器错误"));
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            if(groupManagerListener != null){
                                groupManagerListener.onExecuteError(5,new ChatProcessResult(251,"请求处理错误"));
                            }
                        }

                    }else{
                        if(groupManagerListener != null){
                            groupManagerListener.onExecuteError(5,new ChatProcessResult(101,"网络错误"));
                        }
                    }
                }

            }
        }, groupid);


    }

    /**
     * 增量匹配用，从服务器获取群信息并更新到本地
     * @param groupid
     *
     */
    public void SynGroupInfo(final String groupid,final GroupListener groupListener){
        // An empty id reports 250 with operation number 0, the same number queryGroupInfo and
        // createGroup use.
        if(TextUtils.isEmpty(groupid)){
            if(groupListener != null)
                groupListener.onExecuteError(0,new ChatProcessResult(250,"参数错误"));
            return;
        }
        AsyncTask<Void,Void,Void> localTask = new AsyncTask<Void,Void,Void>(){
            @Override
            protected Void doInBackground(Void... params) {
                // The request is blocking and runs inside doInBackground, so this listener is
                // called on the executor thread, not the main thread.
                HttpResponse httpResponse = mHttpManager.queryGroupInfo(groupid);
                ChatUtil chatUtil = new ChatUtil();
                // ChatUtil turns the response into group columns. A null result is reported as 252
                // whatever caused it, and nothing is written.
                ContentValues contentValues = chatUtil.getGroupInfoContentValues(httpResponse);
                if(contentValues != null){
                    groupDao.updateGroup(contentValues);
                    if(groupListener != null){
                        groupListener.onExecuteSuccess(0);
                    }
                }else{
                    if(groupListener != null){
                        groupListener.onExecuteError(0,new ChatProcessResult(252,"数据存储错误"));
                    }
                }

                return null;
            }
        };
        localTask.executeOnExecutor(ThreadPools.THREAD_POOL_EXECUTOR);
    }

    /**
     * 获取群组详情信息
     * @param groupid
     */
    public void queryGroupInfo(final String groupid,final GroupResponseListener groupManagerListener){
        // An empty id reports 250 through the code-only error callback.
        if(TextUtils.isEmpty(groupid)){
            if(groupManagerListener != null)
                groupManagerListener.onExecuteError(0,250);
            return;
        }

        AsyncTask<Void,Void,Void> innerTask = new AsyncTask<Void,Void,Void>(){
            @Override
            protected Void doInBackground(Void... params) {
                // Returns the server's view of the group without storing it. As in SynGroupInfo,
                // the listener runs on the background thread, and it gets 252 when ChatUtil yields
                // null.
                HttpResponse httpResponse = mHttpManager.queryGroupInfo(groupid);
                ChatUtil chatUtil = new ChatUtil();
                GroupContact groupContact = chatUtil.changeGroupContactInfo(httpResponse);
                List<GroupContact> lists = new ArrayList<GroupContact>();
                lists.add(groupContact);
                if(groupManagerListener != null){
                    if(groupContact != null){
                        groupManagerListener.onExecuteSuccess(0, groupContact);
                    }else{
                        groupManagerListener.onExecuteError(0,252);
                    }
                }
                return null;
            }
        };
        innerTask.executeOnExecutor(ThreadPools.THREAD_POOL_EXECUTOR);
    }

    /**
     * 更新群名字
     * @param groupid
     * @param newNickname
     * @return
     */
    public void updateGroupNickName(final String groupid, final String newNickname,final GroupListener groupManagerListener){
        // Both the group id and the new name are required; otherwise 250 is reported and no
        // request is sent.
        if(!TextUtils.isEmpty(groupid) && !TextUtils.isEmpty(newNickname)){
            //往服务端传一个更新群昵称的请求
            mHttpManager.updateGroupName(new HttpSimpleListener() {
                @Override
                public void onHttpFinish(HttpResponse response) {
                    if(response instanceof  HttpActionResponse && 200 == response.getStateCode() ){
                        String jsonStr = (String) ((HttpActionResponse) response).getResponseData();
                        try {
                            JSONObject jsonObject = new JSONObject(jsonStr);
                            if(200 == jsonObject.optInt("code",0)){
                                // The local group name changes only after the server accepts the
                                // new name with code 200.
                                boolean result =  chatDao.updateGroupName(groupid,newNickname);
                                if(groupManagerListener != null){
                                    if(result){
                                        groupManagerListener.onExecuteSuccess(6);
                                    }else{
                                        // The failure is logged only when a listener is given,
                                        // because the log call sits inside the listener check.
                                        PALog.i(TAG,"群名称插入数据库失败!");
                                        groupManagerListener.onExecuteError(6,new ChatProcessResult(252,"数据存储错误"));
                                    }
                                }
                            }else{
                                if(groupManagerListener != null){
                                    groupManagerListener.onExecuteError(6,new ChatProcessResult(253,"服务器错误"));
                                }
                            }
                        } catch (JSONException e) {
                            if(groupManagerListener != null){
                                groupManagerListener.onExecuteError(6,new ChatProcessResult(251,"请求处理错误"));
                            }
                            e.printStackTrace();
                        }
                    }else{
                        if(groupManagerListener != null){
                            groupManagerListener.onExecuteError(6,new ChatProcessResult(101,"网络错误"));
                        }
                    }
                }
            }, groupid, newNickname);


        }else{
            if(groupManagerListener != null){
                groupManagerListener.onExecuteError(6,new ChatProcessResult(250,"参数错误"));
            }
        }

    }

    /**
     * 上报活跃度（群里发消息检测同步需要）
     * @param groupid
     * @param version gversion
     * @param time 最后更新时间
     */
    public void uploadActionData(String groupid,String version,final long time,final GroupListener groupManagerListener){
        // The arguments are logged before they are checked, so rejected calls also appear in the
        // log.
        PALog.i("uploadActionData","groupid:"+groupid+" version:"+version+" time:"+time);
        if(TextUtils.isEmpty(groupid)){
            if(groupManagerListener != null){
                groupManagerListener.onExecuteError(17,new ChatProcessResult(250,"参数错误"));
            }
        }else{
            mHttpManager.uploadActiveData(new HttpSimpleListener() {
                @Override
                public void onHttpFinish(HttpResponse response) {
                    // Nothing is stored locally; the listener only learns whether the server
                    // accepted the activity report.
                    if(response instanceof HttpActionResponse && 200 == response.getStateCode()){
                        String jsonStr = (String) ((HttpActionResponse) response).getResponseData();
                        try {
                            JSONObject jsonObject = new JSONObject(jsonStr);
                            if(jsonObject != null &&  200 == jsonObject.optInt("code",0)){
                                if(groupManagerListener != null){
                                    groupManagerListener.onExecuteSuccess(17);
                                }
                            }else{
                                if(groupManagerListener != null){
                                    groupManagerListener.onExecuteError(17,new ChatProcessResult(253,"服务器错误"));
                                }
                            }
                        } catch (JSONException e) {
                            if(groupManagerListener != null){
                                groupManagerListener.onExecuteError(17,new ChatProcessResult(251,"请求处理错误"));
                            }
                            e.printStackTrace();
                        }
                    }else{
                        if(groupManagerListener != null){
                            groupManagerListener.onExecuteError(17,new ChatProcessResult(101,"网络错误"));
                        }
                    }
                }
            }, groupid, version, time);
        }
    }

    /**
     * 在群里修改昵称
     *
     * @param username
     * @param newNickName
     *            新群昵称
     */
    public void updataMemberNickName(final String username, final String newNickName, final GroupListener groupManagerListener) {
        // username here is the group id. The new nickname goes to the member row of the current
        // login user in that group.
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(newNickName)) {
            final String groupid = username;
            mHttpManager.updataMemberNickName(new HttpSimpleListener() {
                @Override
                public void onHttpFinish(HttpResponse response) {
                    if (response instanceof HttpActionResponse && 200 == response.getStateCode()) {
                        String jsonStr = (String) ((HttpActionResponse) response).getResponseData();
                        try {
                            JSONObject jsonObject = new JSONObject(jsonStr);
                            if(jsonObject != null && 200 == jsonObject.optInt("code",0)){
                                // Only the member_nick column of that one member row is updated,
                                // after the server returns code 200.
                                boolean result = groupMemeberDao.updateGroupMemberColumn("member_nick", newNickName, groupid,PMDataManager.getInstance().getUsername());
                                if(groupManagerListener != null){
                                    if(result){
                                        groupManagerListener.onExecuteSuccess(7);
                                    }else{
                                        PALog.i(TAG,"群昵称插入数据库失败!");
                                        groupManagerListener.onExecuteError(7,new ChatProcessResult(252,"数据存储错误"));
                                    }
                                }

                            }else{
                                if(groupManagerListener != null){
                                    groupManagerListener.onExecuteError(7,new ChatProcessResult(253,"服务器错误"));
                                }
                            }
                        } catch (Exception e) {
                            if(groupManagerListener != null){
                                groupManagerListener.onExecuteError(7,new ChatProcessResult(251,"请求处理错误"));
                            }
                            e.printStackTrace();
                        }
                    } else {
                        if(groupManagerListener != null){
                            groupManagerListener.onExecuteError(7,new ChatProcessResult(101,"网络错误"));
                        }
                    }
                }
            }, groupid, newNickName);

        } else {
            if(groupManagerListener != null){
                groupManagerListener.onExecuteError(7,new ChatProcessResult(250,"参数错误"));
            }
        }
    }

    /**
     * 上传群头像
     * @param context
     * @param groupId
     * @param filePath
     */
    public void updataGroupHeadImage(final Context context, final String groupId, String filePath, final GroupResponseListener groupResponseListener){
        // The context, group id and file path are all required, otherwise 250. The image takes two
        // requests: first the file upload, then a call that gives the group server the resulting
        // URL.
        if(context != null && !TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(filePath)){
            mHttpManager.upLoadGroupHeadImage(context, filePath, new HttpListener() {
                @Override
                public void onHttpBegin(HttpRequest request) {
                }
                @Override
                public void onHttpFinish(HttpResponse response) {
                    paserUploadGroupImgToQINIUResponse(groupId,response,groupResponseListener);
                }
            });
        }else{
            if(groupResponseListener != null){
                groupResponseListener.onExecuteError(8,250);
            }
        }

    }


    private void paserUploadGroupImgToQINIUResponse(final String groupId, HttpResponse response, final GroupResponseListener groupResponseListener) {
        // A non-200 upload status is logged and reported as 253.
        if(200 == response.getStateCode()){

            if(response instanceof HttpUploadResponse){
                HttpUploadResponse bitmapResponse = (HttpUploadResponse) response;
                // The download URL from the upload response is what the group server receives as
                // the new portrait.
                final String portraiturl = bitmapResponse.getDownloadUrl();

                mHttpManager.updataGroupHeadImage(new HttpSimpleListener() {
                    @Override
                    public void onHttpFinish(HttpResponse httpResponse) {
                        paserUploadLoadGroupImgResponse(groupId,httpResponse,groupResponseListener);
                    }

                },groupId,portraiturl);
            }

        }else{
            PALog.i(TAG,"群图像上传七牛服务器失败!返回码:"+response.getStateCode());
            if(groupResponseListener != null){
                groupResponseListener.onExecuteError(8,253);
            }
        }
    }

    /**
     * Casts the response to HttpActionResponse after checking only the status. The code is read as
     * text and compared with "200", so a numeric or string 200 both pass. The stored image path is
     * read from the second element of the request's data array, not from the response body.
     */
    private void paserUploadLoadGroupImgResponse(final String groupId, HttpResponse response, final GroupResponseListener groupResponseListener) {
        if(200 == response.getStateCode()){
            JSONObject jsonObject = null;
            String data = (String)((HttpActionResponse)response).getResponseData();
            try {
                jsonObject = new JSONObject(data);
                if ("200".equals(jsonObject.optString("code"))) {
                    Object[] o = (Object[]) response.getHttpRequest().getData();
                    String imagePath = (String) o[1];
                    //更新群头像
                    GroupContact groupContact = new GroupContact();
                    groupContact.setImagePath(imagePath);
                    // The head image is written locally through chatDao only after the server
                    // accepts the URL; a failed write reports 252.
                    boolean result = chatDao.updateGroupHeadImg(groupId,imagePath);
                    if(groupResponseListener != null){
                        if(result){
                            groupResponseListener.onExecuteSuccess(8,groupContact);
                        }else{
                            groupResponseListener.onExecuteError(8,252);
                        }

                    }

                } else {
                    //服务器返回错误
                    if(groupResponseListener!= null){
                        groupResponseListener.onExecuteError(8,253);
                    }

                }
            } catch (JSONException e) {
                // jsonObject is logged here; it is still null when the constructor itself threw.
                PALog.i(TAG, "服务器返回群图像数据解析失败! " + jsonObject);
                if (groupResponseListener != null) {
                    groupResponseListener.onExecuteError(8, 251);
                }
                e.printStackTrace();
            }

        }else{
            PALog.i(TAG,"群图像上传服务器失败!返回码:"+response.getStateCode());
            if(groupResponseListener != null){
                groupResponseListener.onExecuteError(8,253);
            }
        }
    }

    /**
     * 获取该群组的成员
     * @param roomID
     * @return
     */
    public List<GroupMemberContact> getAllMembersFilterLeave(String roomID) {
        // Member filtering is done by the DAO; this method only forwards the room id.
        return groupMemeberDao.getAllMembersFilterLeave(roomID);

    }

    /**
     * 获取该群组的成员
     * @param roomID
     * @param isShowRemark 是否显示备注
     * @return
     */
    public List<GroupMemberContact> getAllMembersFilterLeave(String roomID, boolean isShowRemark) {
        // Same query as above, with the flag that lets the DAO use remark names.
        return groupMemeberDao.getAllMembersFilterLeave(roomID, isShowRemark);

    }

    public List<GroupMemberContact> getGroupMemberListByKey(String groupId, String key ,boolean isShowNickName){
        // A local DAO on the default helper is built per call rather than using the field of the
        // same name.
        GroupMemeberDao groupMemeberDao = new GroupMemeberDao(PMDataManager.defaultDbHelper());
        return groupMemeberDao.getGroupMemberListByKey(groupId,key,isShowNickName);
    }

    /**
     * 获取该群组的所有成员
     * @param userName 群username
     * @return
     */
    public List<GroupMemberContact> getAllMembers(String userName) {
        // userName is the group's username, as the parameter note says, not a member's.
        return groupMemeberDao.getAllMembers(userName);
    }

    /**
     * 获取私密群成员
     * @param roomID
     * @return
     */
    public List<GroupMemberContact> getPrivateMembers(String roomID) {
        return groupMemeberDao.getPrivateMembers(roomID);
    }

    /**
     * 获取群的群主成员id(userName key)
     * @param groupId
     * @return
     */
    public String getGroupOwner(String groupId) {
        // Returns the owner's username as stored locally; no server request is made.
        return groupMemeberDao.getGroupOwner(groupId);
    }

    /**
     * 设置群是否保存到通讯录
     *
     * @param isSave  保存状态
     */
    public void saveGroupToContact(final String groupid ,final String isSave,final GroupListener groupManagerListener){
        // Both the group id and the save value are required. isSave is written as given to the
        // address_book column, and only after the server returns code 200.
        if(TextUtils.isEmpty(groupid) || TextUtils.isEmpty(isSave)){
            if(groupManagerListener != null){
                groupManagerListener.onExecuteError(10,new ChatProcessResult(250,"参数错误"));
            }
        }else{
            mHttpManager.updateGroupToContact(new HttpSimpleListener() {
                @Override
                public void onHttpFinish(HttpResponse response) {
                    if(response instanceof HttpActionResponse && 200 == response.getStateCode()){
                        String jsonStr = null;
                        try {
                            HttpActionResponse httpActionResponse = (HttpActionResponse) response;
                            jsonStr = (String)httpActionResponse.getResponseData();
                            JSONObject jsonObject = new JSONObject(jsonStr);

                            if(200 == jsonObject.optInt("code", 0)){
                                // Failure of this column update reports 252; parse failures report
                                // 251 after the raw body is logged.
                                boolean result = groupDao.updateGroupByColumnName(groupid, "address_book", isSave);
                                if(groupManagerListener != null){
                                    if(result){
                                        groupManagerListener.onExecuteSuccess(10);
                                    }else{
                                        groupManagerListener.onExecuteError(10,new ChatProcessResult(252,"数据存储错误"));
                                    }
                                }

                            }else{
                                if(groupManagerListener != null){
                                    groupManagerListener.onExecuteError(10,new ChatProcessResult(253,"服务器错误"));
                                }
                            }
                        } catch (Exception e) {
                            PALog.i(TAG,"数据解析失败!,返回数据:"+jsonStr);
                            if(groupManagerListener != null){
                                groupManagerListener.onExecuteError(10,new ChatProcessResult(251,"请求处理错误"));
                            }
                            e.printStackTrace();
                        }
                    }else{
                        if(groupManagerListener != null){
                            groupManagerListener.onExecuteError(10,new ChatProcessResult(101,"网络错误"));
                        }
                    }
                }
            }, groupid, isSave);
        }
    }

    /**
     * 获取群成员userMem
     * @param groupId
     * @param userMem
     * @return
     */
    public String getMemberNickName(String groupId, String userMem) {
        // Reads the stored nickname for one member of one group.
        return groupMemeberDao.getGroupMemberNickname(groupId, userMem);
    }



    /**
     * 根据群id获取群成员人数
     * @param groupId
     * @return
     */
    public int queryGroupMemberCount(String groupId){
        // The id is passed through JidManipulator.getUsername before the count, so the member
        // table is queried by that form.
        JidManipulator manipulator = JidManipulator.Factory.create();
        groupId = manipulator.getUsername(groupId);
        return groupMemeberDao.queryGroupMemberCount(groupId);
    }

    /**
     * 分页获取群成员列表
     * @param groupId
     * @param pageSize    每页显示的条数
     * @param offset   起始位置
     * @return
     */
    public List<GroupMemberContact> getGroupMemberListByPage(String groupId,int pageSize,int offset,boolean isShowRemarkName){
        // pageSize and offset go straight to the DAO. Example: for the third page of 20 rows, pass
        // pageSize 20 and offset 40.
        return groupMemeberDao.getGroupMemberListByPage(groupId, pageSize, offset, isShowRemarkName);
    }

    /**
     * 获取单个群成员昵称
     * @param groupId
     * @param userMem
     * @return
     */
    public String getOneMemberNickName(String groupId, String userMem) {
        // A separate DAO query from getMemberNickName, with the same arguments.
        return groupMemeberDao.getOneMemeberNickName(groupId, userMem);
    }

    /**
     * 获取群成员对象信息
     * @param groupId
     * @param userMem
     * @return
     */
    public GroupMemberContact getGroupMemberContact(String groupId, String userMem) {

        // Both ids are reduced with JidManipulator before the lookup. The result may be null,
        // which setGroupOwner and isGroupOwner use as "not a member".
        JidManipulator jidManipulator = JidManipulator.Factory.create();
        String username = jidManipulator.getUsername(groupId);
        String member = jidManipulator.getUsername(userMem);

        return groupMemeberDao.getGroupMember(username, member, true);
    }

    /**
     * 获取群成员详情信息
     * @param groupid
     */
    public void getGroupMemberInfo(final String groupid,List<String> usernameList,final GroupMemberListener groupMemberListener){
        // A missing group id or username list reports 250 through the code-only error callback.
        if(TextUtils.isEmpty(groupid) || usernameList == null ){
            if(groupMemberListener != null){
                groupMemberListener.onExecuteError(11,250);
            }
            return;
        }
        mHttpManager.queryMemberInfo(new HttpSimpleListener() {
            @Override
            public void onHttpFinish(HttpResponse response) {
                if(response instanceof  HttpActionResponse && 200 == response.getStateCode()){
                    String jsonStr = null;
                    try {
                        HttpActionResponse httpActionResponse = (HttpActionResponse)response;
                        jsonStr = (String)httpActionResponse.getResponseData();
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        int code = jsonObject.optInt("code", 0);
                        if(200 == code){

                            // body is a JSON array encoded as a string. For each entry the
                            // username is the jid text before the first "@" (for example "u7@h"
                            // gives "u7"). An empty nickName falls back to userNick, and
                            // affiliation is mapped to a role through CommonUtils.
                            JSONArray  bodyArray =  new JSONArray(jsonObject.optString("body")) ;
                            List<GroupMemberContact> memberList = new ArrayList<GroupMemberContact>();
                            for(int i=0;i<bodyArray.length();i++){
                                GroupMemberContact contact = new GroupMemberContact();
                                JSONObject body  = bodyArray.getJSONObject(i);
                                String groupId = body.optString("groupId");
                                String jid = body.optString("jid");
                                String nickName = body.optString("nickName");
                                String status = body.optString("status");
                                String memberPortrait = body.optString("memberPortrait");
                                String userNick  = body.optString("userNick");
                                String sex = body.optString("sex");

                                contact.setGroupId(groupId);
                                contact.setUsername(jid.split("@")[0]);
                                contact.setMemberStauts(status);
                                contact.setImagePath(memberPortrait);
                                contact.setMemberNick(nickName);
                                contact.setMemberRole(CommonUtils.getGroupMemberRole(body.optString("affiliation")));//群成员的角色
                                if(TextUtils.isEmpty(nickName)){
                                    contact.setMemberNick(userNick);
                                }
                                contact.setSex(sex);
                                memberList.add(contact);
                            }


                            // All parsed members are written in one call. Its result decides
                            // between success, which returns the parsed list, and 252.
                            boolean result = groupMemeberDao.insertGroupMemberList(memberList);
                            if(groupMemberListener != null){
                                if(result){
                                    groupMemberListener.onExecuteSuccess(11, memberList);
                                }else{
                                    groupMemberListener.onExecuteError(11,252);
                                }
                            }

                        }else{
                            if(groupMemberListener != null){
                                // A server rejection reports 253 here, and so does a transport
                                // failure below; this method does not use 101.
                                groupMemberListener.onExecuteError(11,253);
                            }
                        }
                    } catch (Exception e) {
                        PALog.i(TAG,"数据解析失败!,返回数据:"+jsonStr);
                        if(groupMemberListener != null){
                            groupMemberListener.onExecuteError(11,251);
                        }
                        e.printStackTrace();
                    }
                }else{
                    if(groupMemberListener != null){
                        groupMemberListener.onExecuteError(11,253);
                    }
                }
            }
        },groupid, usernameList);

    }

    /**
     * 增量同步群的列表和成员列表
     * @param groupid
     */
    public void getGroupListAndMemberList(final String groupid, final GroupListener groupAndMemberListener){
        // An empty id reports 250 and leaves GROUP_PAGE unchanged.
        if(TextUtils.isEmpty(groupid)){
            if(groupAndMemberListener != null)
                groupAndMemberListener.onExecuteError(13,new ChatProcessResult(250, "参数错误"));
            return;
        }

        AsyncTask<Void,Void,Void> localTask = new AsyncTask<Void,Void,Void>(){
            @Override
            protected Void doInBackground(Void... params) {
                // The local version is read on the background thread and sent with the current
                // page. Each page request carries whatever version is stored when its task runs.
                String version = groupDao.getGroupVersion(groupid);
                PALog.e("groupsync","发送同步群和群成员请求groupId: "+groupid+",groupVersion:"+version);
                mHttpManager.queryGroupAndMemberInfo(new HttpSimpleListener() {
                       @Override
                       public void onHttpFinish(HttpResponse response) {
                           if(response instanceof  HttpActionResponse && 200 == response.getStateCode()){
                               String jsonStr = null;
                               try {
                                   HttpActionResponse httpActionResponse =(HttpActionResponse)response;
                                   jsonStr =(String) httpActionResponse.getResponseData();
                                   JSONObject jsonObject = new JSONObject(jsonStr);
                                   PALog.i("groupsync", "群成员同步成功" + jsonObject.toString());
                                   if(jsonObject != null && 200 == jsonObject.optInt("code",0)){

                                       JSONObject json =  new JSONObject(jsonObject.optString("body")) ;
                                       String groupInfostr = json.optString("groupInfo");
                                       List<GroupMemberContact> groupMemberList = new ArrayList<GroupMemberContact>();
                                       JSONArray memberList = new JSONArray(json.optString("memberList"));
                                       // isEnd defaults to false when absent, so a response
                                       // without it is treated as a middle page and paging
                                       // continues while pages store successfully.
                                       boolean isEnd = json.optBoolean("isEnd");
                                       // Group columns are written only when groupInfo is present.
                                       // msgRemSwitch defaults to "1" when absent, and
                                       // current_number is set to the number of members in this
                                       // response.
                                       if(!TextUtils.isEmpty(groupInfostr)){
                                           String adrBookSwitch = json.optString("adrBookSwitch");
                                           String msgRemSwitch = json.optString("msgRemSwitch","1");

                                           JSONObject  groupJson =  new JSONObject(groupInfostr);
                                           ContentValues cv = new ContentValues();
                                           cv.put("user_name", groupJson.optString("groupId")); // username
                                           cv.put("group_type", groupJson.optString("groupType"));
                                           cv.put("max_number", groupJson.optInt("maxUsers"));
                                           cv.put("nick_name", groupJson.optString("name"));
                                           cv.put("name_status", groupJson.optString("nameStatus"));
                                           cv.put("image_path", groupJson.optString("portraitUrl"));
                                           cv.put("password", "0");
                                           cv.put("address_book", adrBookSwitch);
                                           cv.put("msg_switch", msgRemSwitch);
                                           cv.put("current_number", memberList.length());
                                           groupDao.updateGroup(cv);
                                       }
                                       for(int i=0;i<memberList.length();i++){
                                           GroupMemberContact contact = new GroupMemberContact();
                                           JSONObject body  = memberList.optJSONObject(i);
                                           contact.setMemberRole(CommonUtils.getGroupMemberRole(body.optString("affiliation")));//群成员的角色
                                           // The member's username is taken from its jid through
                                           // JidManipulator, and the group id comes from the
                                           // argument rather than the response.
                                           contact.setUsername(JidManipulator.Factory.create().getUsername(body.optString("jid")));
                                           contact.setGroupId(groupid);
                                           contact.setMemberNick(body.optString("nickName"));
                                           String status = body.optString("status");
                                           //status　服务器群成员状态，离开是１，其他是０ 本地离开(-1)　其他(1)
                                           if("1".equals(status)){
                                               status = "-1";
                                           }else{
                                               status = "1";
                                           }
                                           
                                           // status is now always "-1" or "1", so parseInt cannot
                                           // fail here.
                                           contact.setLoacl(Integer.parseInt(status));
                                           if(TextUtils.isEmpty(contact.getMemberNick())){
                                              contact.setMemberNick( body.optString("userNick"));
                                           }
                                           contact.setImagePath(body.optString("memberPortrait"));

                                           //更新本地群成员关系状态
                                           if(CommonUtils.checkIsLoginUser(contact.getUserName())){
                                               groupDao.updateGroupLocal(groupid,contact.getLoacl());
                                           }
                                           contact.setSex(body.optString("sex"));
                                           groupMemberList.add(contact);
                                       }
                                       // The new gversion is stored in the version column after
                                       // the member write, whether or not that write succeeded,
                                       // provided the text is not empty.
                                       String version = json.optString("gversion");
                                       boolean result = groupMemeberDao.insertGroupMemberList(groupMemberList);
                                       if(!TextUtils.isEmpty(version)){
                                           groupDao.updateGroupByColumnName(groupid,"version",version);
                                       }
                                       // On the last page, a successful write calls
                                       // notifyWhenGroupChanged before success is reported. A
                                       // failed write reports 252 on any page, and a successful
                                       // middle page reports nothing.
                                       if(groupAndMemberListener != null){
                                           if(result && isEnd){
                                               groupDao.notifyWhenGroupChanged();
                                               groupAndMemberListener.onExecuteSuccess(13);
                                           }else if(!result){
                                               groupAndMemberListener.onExecuteError(13,new ChatProcessResult(252, "数据存储错误"));

                                           }
                                       }

                                       // Paging goes through recursion. After a stored page that
                                       // is not the last, the counter moves on and the whole
                                       // method runs again on a fresh task. That call reads the
                                       // local version again, and the gversion written just above
                                       // may already have changed it. The listener is called once
                                       // per sync, on the last page or on the first failure.
                                       if(result){
                                             if(!isEnd){
                                               GROUP_PAGE++;
                                               getGroupListAndMemberList(groupid,groupAndMemberListener);
                                             }else{
                                               GROUP_PAGE = 1;
                                             }
                                       }else{
                                           GROUP_PAGE = 1;
                                       }

                                   }else{
                                       // A JSON code other than 200 resets the page and reports
                                       // 253.
                                       GROUP_PAGE = 1;
                                       if(groupAndMemberListener != null){
                                           groupAndMemberListener.onExecuteError(13,new ChatProcessResult(253, "服务器错误"));
                                       }
                                   }
                               } catch (Exception e) {
                                   PALog.i(TAG,"数据解析失败!,返回数据:"+jsonStr);
                                   // Parse failures, including a body or memberList that is not
                                   // valid JSON, reset the page and report 251.
                                   GROUP_PAGE = 1;
                                   if(groupAndMemberListener != null){
                                       groupAndMemberListener.onExecuteError(13,new ChatProcessResult(251, "请求处理错误"));
                                   }
                                   e.printStackTrace();
                               }
                           }else{
                               // A missing response or a non-200 HTTP status resets the page and
                               // reports 101.
                               GROUP_PAGE = 1;
                               if(groupAndMemberListener != null){
                                   groupAndMemberListener.onExecuteError(13,new ChatProcessResult(101, "网络错误"));
                               }
                           }
                       }
                   },version,""+GROUP_PAGE,groupid);
                return null;
            }
        };
        localTask.executeOnExecutor(ThreadPools.THREAD_POOL_EXECUTOR);
    }

    /**
     * 判断本地群关系是否存在
     * @param groupId
     * @param username
     * @return
     */
    public boolean isExistMember(String groupId, String username){
        // The answer comes from the group row's local flag alone. The value -1, stored by the sync
        // for a user who has left, gives false, and every other value gives true.
        int groupLocalStatus = groupDao.getGroupLocal(groupId);
        if(groupLocalStatus == -1){
            return false;
        }else{
            return true;
        }
    }

    /**
     * 获取群头像
     * @param groupId
     * @return
     */
    public String getGroupHeadImg(String groupId) {
        // Reads the stored head image path; no server request is made.
        return groupDao.getGroupHeadImg(groupId);
    }


    public String getGroupName(String groupId){
        // Reads the stored group name only.
        return groupDao.getGroupName(groupId);
    }

    /**
     * 首先从本地获取群版本信息，与群最新版本（gversion）信息进行比较，如果群最新版本信息大于本地版本信息，则返回true
     * @param groupId
     * @return
     */
    public boolean matchVersion(String groupId){

        // Both stored versions are parsed as longs, so they must be numeric text. A null or
        // non-numeric value makes Long.parseLong throw NumberFormatException out of this method.
        // Examples: version 5 with gversion 7 gives true, both 0 gives true, 7 with 7 gives false,
        // and 8 with 7 gives false.
        String version = groupDao.getGroupVersion(groupId);
        String gVersion = groupDao.getGroupGVersion(groupId);
        long t_gVersion = Long.parseLong(gVersion);
        long t_version = Long.parseLong(version);
        //群版本和最新群版本都获取不到时，进行同步操作
        if ((t_gVersion == t_version && t_gVersion == 0) || t_gVersion > t_version){
            return true;
        }

        return false;
    }

    /**
     * 从服务器获取群版本（gversion）信息，与本地群版本信息不一致时进行同步
     * @param groupId
     * @return
     */
    public boolean matchVersionByServer(final String groupId,final GroupListener groupListener){

        // An empty id reports 250 and returns false without a request.
        if(TextUtils.isEmpty(groupId)){
            if(groupListener != null){
                groupListener.onExecuteError(13,new ChatProcessResult(250, "参数错误"));
            }
            return false;
        }
        mHttpManager.queryGroupVersion(new HttpSimpleListener() {
            @Override
            public void onHttpFinish(HttpResponse response) {
                if(response instanceof  HttpActionResponse && 200 == response.getStateCode()){
                    try {
                        //获取到最新版本号
                        HttpActionResponse httpActionResponse =(HttpActionResponse)response;
                        String jsonStr = (String) httpActionResponse.getResponseData();
                        JSONObject jsonObject = new JSONObject(jsonStr);

                        // body is parsed as its own JSON object. The versions are compared as
                        // text, ignoring case, so "07" and "7" count as different.
                        if(200 == jsonObject.optInt("code",0)){
                            JSONObject json=  new JSONObject(jsonObject.optString("body")) ;
                            String gversion = json.optString("gversion");
                            //获取本地版本号
                            String version = groupDao.getGroupVersion(groupId);
                            PALog.i("groupsync", "请求版本结束： gversion" + gversion+",localVersion:"+version);
                            if(!TextUtils.isEmpty(gversion)){
                                if(!gversion.equalsIgnoreCase(version)){
                                    // The server gversion is stored first, and then the paged sync
                                    // starts from GROUP_PAGE as it stands. When the versions match
                                    // or gversion is empty, no sync runs and the listener is not
                                    // called.
                                    groupDao.updataGroupGversion(groupId,gversion);
                                    getGroupListAndMemberList(groupId,groupListener);
                                }
                            }
                        }else{
                            if(groupListener != null){
                                groupListener.onExecuteError(13,new ChatProcessResult(253, "服务器错误"));
                            }
                        }
                    } catch (Exception e) {
                        PALog.e("groupsync", "请求出错");
                        if(groupListener != null){
                            // Any exception during parsing or the local read reports 250 here
                            // rather than 251.
                            groupListener.onExecuteError(13,new ChatProcessResult(250, "参数错误"));
                        }
                    }



                }
            }
        },groupId);

        // Returns true once the request has been sent, before any version has been compared.
        return true;
    }

    /**
     * 清除群聊天记录,群查看历史消息时，清除时间戳之前的数据
     * @param
     *
     */
    public void clearGroupChatRecord(final String groupId,final GroupListener listener){
        // An empty id reports 252 with the parameter-error text and starts no task.
        if(TextUtils.isEmpty(groupId)){

            if(listener!=null){
                listener.onExecuteError(17,new ChatProcessResult(252,"参数错误"));
            }
        }else {
            final AsyncTask<Void,Void,Boolean> asyncTask = new AsyncTask<Void,Void,Boolean>(){

                @Override
                protected Boolean doInBackground(Void... params) {
                    // Both steps run before their results are combined. The clear time is set to
                    // the current time, then all stored "room" messages for the group are deleted.
                    // The task succeeds only if both returned true.
                    boolean result1 = PMConversationManager.getInstance().setClearTime(groupId,System.currentTimeMillis());
                    boolean result2 = PMChatBaseManager.getInstace().deleteAllChatMessage(groupId, "room");
                    return result1&&result2;
                }

                @Override
                protected void onPostExecute(Boolean aBoolean) {
                    super.onPostExecute(aBoolean);
                    // onPostExecute runs on the main thread, so this listener is called there,
                    // unlike in setGroupOwner and batchKickMembers.
                    if(listener!=null){
                        if(aBoolean){
                            listener.onExecuteSuccess(17);
                        }else{
                            listener.onExecuteError(17,new ChatProcessResult(252,"数据存储错误"));
                        }
                    }
                }


            };
            asyncTask.executeOnExecutor(ThreadPools.UI_THREAD_EXECUTOR);
        }


    }

    /**
     * 本地是否存在群
     * @param groupId
     * @return
     */
    public boolean isGroupExist(String groupId) {
        return groupDao.isExistGroup(groupId);
    }

    /**
     * 转让群主
     * @param groupId 群id
     * @param memberId 群成员id
     * @param listener
     */
    public void setGroupOwner(final String groupId,final String memberId,final GroupListener listener){
        // All checks run inside doInBackground, so every listener call, including the argument
        // error, is made from the background task.
        AsyncTask<Void,Void,Void> async = new AsyncTask<Void,Void,Void>(){
            @Override
            protected Void doInBackground(Void... params) {
                if(TextUtils.isEmpty(groupId) || TextUtils.isEmpty(memberId)){
                    if(listener!=null){
                        listener.onExecuteError(19, new ChatProcessResult(250,"error,groupId and groupMemberId can not be null"));
                    }
                }else{

                    // Both ids are reduced to usernames before any lookup or request.
                    JidManipulator jidManipulator = JidManipulator.Factory.create();
                    String jid_groupId = jidManipulator.getUsername(groupId);
                    String jid_memberId = jidManipulator.getUsername(memberId);

                    //先判断当前登录账户 在群内是否是群主  ，如果不是群主则不允许变更群主
                    String username = PMDataManager.getInstance().getUsername();
                    // The current user must be the owner in the local member table. This is
                    // checked locally before the server is asked; a non-owner gets 250 with a
                    // permission message.
                    boolean isOwner = isGroupOwner(jid_groupId,username);
                    if(!isOwner){
                        if(listener!=null){

                            listener.onExecuteError(19, new ChatProcessResult(250,"error,no permission! you are not the group owner or not int the group!"));
                        }
                        return null;
                    }
                    // The new owner must already have a local member row; otherwise the error
                    // carries 19 as its code.
                    GroupMemberContact memberContact = getGroupMemberContact(jid_groupId, jid_memberId);
                    //判断变更的用户是否在群中
                    if(memberContact==null){
                        if(listener!=null){
                            listener.onExecuteError(19,new ChatProcessResult(19,"error,the member is not in the group"));
                        }
                        return null;
                    }

                    String temp_memberId = JidManipulator.Factory.create().getUsername(jid_memberId);
                    HttpResponse response = mHttpManager.setGroupOwner(jid_groupId, temp_memberId);
                    if(response instanceof  HttpActionResponse && 200 == response.getStateCode()){
                        String jsoStr = (String) ((HttpActionResponse) response).getResponseData();
                        JSONObject jsonObject = null;
                        // A JSON parse failure leaves jsonObject null, which is then reported as
                        // 253 below rather than 251.
                        try {
                            jsonObject = new JSONObject(jsoStr);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (jsonObject != null && 200 == jsonObject.optInt("code", 0)) {
                            // The owner change is written locally through updateGroupOwnerLocal
                            // only after server code 200; a failed write reports 252.
                            boolean result = updateGroupOwnerLocal(jid_groupId,jid_memberId);
                            if(listener != null){
                                if(result){
                                    listener.onExecuteSuccess(19);
                                }else{
                                    listener.onExecuteError(19,new ChatProcessResult(252,"数据存储错误"));
                                }
                            }

                        }else{
                            if(listener!=null){
                                listener.onExecuteError(19, new ChatProcessResult(253,"服务器错误"));
                            }
                        }
                    }else{
                        if(listener!=null){
                            listener.onExecuteError(19, new ChatProcessResult(253,"服务器错误"));
                        }
                    }

                }
                return null;
            }
        };
        async.executeOnExecutor(ThreadPools.UI_THREAD_EXECUTOR);
    }

    /**
     * 对应群成员是否是群主
     * @param groupId
     * @param groupMemberId
     * @return
     */
    public boolean  isGroupOwner(String groupId,String groupMemberId){
        // Looks up the member after reducing both ids. The result is true only when a row exists
        // and its role equals "owner", ignoring case.
        GroupMemberContact groupMemberContact = getGroupMemberContact(groupId,groupMemberId);
        if(groupMemberContact != null && "owner".equalsIgnoreCase(groupMemberContact.getMemberRole())){
            return true;
        }
        return false;
    }

    /**
     * 本地保存新群主id
     * @param groupId 群id
     * @param newOwnerId 新群主id
     */
    public boolean updateGroupOwnerLocal(String groupId,String newOwnerId){
        // A DAO is built on the default helper per call, and its boolean is returned unchanged.
        GroupMemeberDao dao = new GroupMemeberDao(PMDataManager.defaultDbHelper());
        boolean result = dao.updateGroupOwnerLocal(groupId,newOwnerId);
        return result;
    }

    /**
     * 服务器批量剔除群成员
     * @param groupId
     * @param userNameList 用户名列表
     */
    public void batchKickMembers(final String groupId, final List<String> userNameList, final GroupListener listener){
        // A missing group id, or a null or empty list, reports 250 before any task starts.
        if(TextUtils.isEmpty(groupId) || userNameList ==null || userNameList.size()==0){
            if(listener!=null){
                listener.onExecuteError(20,new ChatProcessResult(250,"参数错误"));
            }
            return;
        }
        AsyncTask<Void,Void,Void> async = new AsyncTask<Void,Void,Void>(){
            @Override
            protected Void doInBackground(Void... params) {
                // Only the server request uses the reduced group id; the local removal below
                // passes groupId as given.
                String temp_groupId = JidManipulator.Factory.create().getUsername(groupId);
                HttpResponse response = mHttpManager.batchKickMembers(temp_groupId,userNameList);
                if(response instanceof  HttpActionResponse && 200 == response.getStateCode()){
                    String jsoStr = (String) ((HttpActionResponse) response).getResponseData();
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(jsoStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (jsonObject != null && 200 == jsonObject.optInt("code", 0)) {
                        List<String> successMembers = new ArrayList<>();
                        try {
                            // The usernames listed under successMembers are collected. If none are
                            // listed, nothing is removed locally and 252 is reported.
                            JSONObject  body = jsonObject.optJSONObject("body");
                            JSONArray jsonArray = body.optJSONArray("successMembers");
                            //存在剔除成功的成员时，本地按全部剔除成功处理
                            if(jsonArray!=null && jsonArray.length()>0){

                                for (int i=0;i<jsonArray.length();i++){
                                    String userName = jsonArray.getString(i);
                                    successMembers.add(userName);
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        boolean result = false;
                        if(successMembers.size()>0){
                            GroupMemeberDao dao = new GroupMemeberDao(PMDataManager.defaultDbHelper());
                            // Example: requesting u1, u2 and u3 with only u2 in successMembers
                            // still removes all three rows locally.
                            result = dao.kickMemberList(groupId,userNameList);
                        }

                        if(listener != null){
                            if(result){
                                listener.onExecuteSuccess(20);
                            }else{
                                listener.onExecuteError(20,new ChatProcessResult(252,"数据存储错误"));
                            }
                        }

                    }else{
                        if(listener!=null){
                            String errorMsg;
                            // When the body parsed, the server's message is passed with 253;
                            // otherwise the fixed server-error text is used.
                            if(jsonObject!=null){
                                errorMsg=jsonObject.optString("message");
                            }else{
                                errorMsg="服务器错误";
                            }
                            listener.onExecuteError(20, new ChatProcessResult(253, errorMsg));
                        }
                    }
                }else{
                    if(listener!=null){
                        // A missing response or a non-200 HTTP status also reports 253 in this
                        // method, not 101.
                        listener.onExecuteError(20, new ChatProcessResult(253,"服务器错误"));
                    }
                }

                return null;
            }

        };
        async.executeOnExecutor(ThreadPools.UI_THREAD_EXECUTOR);

    }

}
