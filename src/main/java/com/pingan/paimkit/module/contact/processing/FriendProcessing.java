/*
 * Ties the server's friend and roster requests to the local friends_contact rows. Each write
 * operation sends its request and turns the response into a ContactProcessResult. Only on code 200
 * does it change the local row and report the changed contact to the ContactManagerListener given
 * at construction. The per-call FriendProcessListener then gets onFinishFriend with the result, on
 * success and failure alike. Lookups either answer from the local table or query the server, then
 * pass a contact, null or a list to onQueryFinish or onQueryByMixFinish. Either listener may be
 * null, and each callback checks for null before it is made.
 */
package com.pingan.paimkit.module.contact.processing;

import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.action.HttpActionResponse;
import com.pingan.core.im.http.listener.HttpSimpleListener;
import com.pingan.core.im.parser.JidManipulator;
import com.pingan.core.im.utils.ThreadPools;
import com.pingan.paimkit.common.Constant;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.contact.bean.ContactProcessResult;
import com.pingan.paimkit.module.contact.bean.FriendsContact;
import com.pingan.paimkit.module.contact.dao.FriendsDao;
import com.pingan.paimkit.module.contact.http.FriendsHttpManager;
import com.pingan.paimkit.module.contact.http.UserUtil;
import com.pingan.paimkit.module.contact.listener.ContactManagerListener;
import com.pingan.paimkit.module.contact.listener.FriendProcessListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 好友的本地（friends_contact 表）和服务器操作。服务器操作在线程池中执行，结果回调 FriendProcessListener；
 * 本地联系人的变化通知 ContactManagerListener（3 删除，4 新增，7 更新）。
 */
public class FriendProcessing {

    /** onFinishFriend 的操作类型 */
    public static final int TYPE_ADD_FRIEND = 1;
    public static final int TYPE_DELETE_FRIEND = 2;
    public static final int TYPE_ADD_BLACKLIST = 3;
    public static final int TYPE_REMOVE_BLACKLIST = 4;
    public static final int TYPE_SET_REMARK_NAME = 6;

    /** 联系人变化的类型 */
    private static final int CONTACT_REMOVED = 3;
    private static final int CONTACT_ADDED = 4;
    private static final int CONTACT_UPDATED = 7;

    /** EditRosterGroup 的分组值 */
    private static final int ROSTER_GROUP_FRIENDS = 0;
    /**
     * editRosterGroup compares only against this value, so any other group value is handled as
     * moving the user back out of the blacklist.
     */
    private static final int ROSTER_GROUP_BLACKLIST = 1;

    /**
     * This is null when the no-argument constructor is used, and notifyContact then drops every
     * contact change without reporting it.
     */
    private ContactManagerListener mListener;
    /**
     * One UserUtil is shared by every operation of this instance, including the ones that run on
     * the thread pool.
     */
    private UserUtil mUserUtil = new UserUtil();

    public FriendProcessing() {
    }

    public FriendProcessing(ContactManagerListener listener) {
        mListener = listener;
    }

    /**
     * A new FriendsDao is built on each call, so every step uses whatever helper defaultDbHelper
     * returns at that moment, and no DAO state carries over between steps.
     */
    private FriendsDao dao() {
        return new FriendsDao(PMDataManager.defaultDbHelper());
    }

    private FriendsHttpManager http() {
        return FriendsHttpManager.getInstance();
    }

    /**
     * Passes the name, which may be a full JID, through JidManipulator's getUsername. The
     * server-backed operations below look up and store local rows under this form.
     */
    private static String bareName(String userName) {
        return JidManipulator.Factory.create().getUsername(userName);
    }

    public List<FriendsContact> getFriendsContactList() {
        return dao().getFriendsList();
    }

    public List<FriendsContact> getFriendsListByKey(String key, boolean containMine) {
        return dao().getFriendsListByKey(key, containMine);
    }

    public List<FriendsContact> getBlackFriendsList() {
        return dao().getBlackList();
    }

    public FriendsContact getUserInfoFromDB(String userName) {
        return dao().getUserInfoByUsername(userName);
    }

    /**
     * These three local writes touch only the table and notify no listener, unlike the
     * server-backed operations below.
     */
    public void insertOrUpdateFriendContact(FriendsContact contact) {
        dao().updateOrInsertFriendContact(contact);
    }

    public void updateFriendContact(FriendsContact contact) {
        dao().updateFriendContact(contact);
    }

    public void insertIfNotExist(FriendsContact contact) {
        dao().insertIfNotExist(contact);
    }

    /**
     * 加好友：服务器返回的好友信息存入本地
     */
    public void addFriend(final String userName, final FriendProcessListener listener) {
        // This runs on the thread pool, so both the contact notification and onFinishFriend arrive
        // on a pool thread rather than the caller's.
        ThreadPools.execute(new Runnable() {
            @Override
            public void run() {
                FriendsContact contact = new FriendsContact();
                HttpResponse response = http().addFriend(userName, "", Constant.ContactGroup.FRIENDS, null, null, null);
                // The contact starts empty and is handed in to be filled from the response. Only
                // the result code decides whether it is stored.
                ContactProcessResult result = mUserUtil.processAddFriendResponse(response, contact, null, null, null);
                if (result.getmResultCode() == 200) {
                    // This is set after parsing, so the stored row is keyed by the bare form of
                    // the name the caller passed, whatever name parsing left in the contact.
                    contact.setUsername(bareName(userName));
                    dao().updateOrInsertFriendContact(contact);
                    notifyContact(contact, CONTACT_ADDED);
                }
                finish(listener, TYPE_ADD_FRIEND, result);
            }
        });
    }

    /**
     * 删除好友
     */
    public void deleteFriend(final String userName, final FriendProcessListener listener) {
        http().removeFriend(userName, new HttpSimpleListener() {
            @Override
            public void onHttpFinish(HttpResponse response) {
                ContactProcessResult result = processResult(response);
                if (result.getmResultCode() == 200) {
                    // The contact is read before the delete so the listener still receives the
                    // removed contact's data. If no local row existed, the server delete still
                    // counts as a success but no change is reported.
                    FriendsContact contact = dao().getUserInfoByUsername(bareName(userName));
                    dao().removeFriendContactByUsername(bareName(userName));
                    if (contact != null) {
                        notifyContact(contact, CONTACT_REMOVED);
                    }
                }
                finish(listener, TYPE_DELETE_FRIEND, result);
            }
        });
    }

    public void addToBlackList(String userName, FriendProcessListener listener) {
        editRosterGroup(userName, ROSTER_GROUP_BLACKLIST, TYPE_ADD_BLACKLIST, listener);
    }

    public void removeBlackList(String userName, FriendProcessListener listener) {
        editRosterGroup(userName, ROSTER_GROUP_FRIENDS, TYPE_REMOVE_BLACKLIST, listener);
    }

    private void editRosterGroup(final String userName, final int group, final int type,
                                 final FriendProcessListener listener) {
        http().editRosterGroup(new HttpSimpleListener() {
            @Override
            public void onHttpFinish(HttpResponse response) {
                ContactProcessResult result = processResult(response);
                if (result.getmResultCode() == 200) {
                    String name = bareName(userName);
                    if (group == ROSTER_GROUP_BLACKLIST) {
                        dao().addToBlackList(name);
                    } else {
                        dao().removeToBlackList(name);
                    }
                    // The row is read back after the change so listeners see the stored state. If
                    // the user has no local row, nothing is reported.
                    notifyUpdated(name);
                }
                finish(listener, type, result);
            }
        }, bareName(userName), group);
    }

    /**
     * 设置备注名
     */
    public void setRemarkName(final String userName, final String remarkName, final FriendProcessListener listener) {
        http().editRosterNick(new HttpSimpleListener() {
            @Override
            public void onHttpFinish(HttpResponse response) {
                ContactProcessResult result = processResult(response);
                if (result.getmResultCode() == 200) {
                    // Only the local row keyed by the bare name gets the new remark. The server
                    // request itself is sent with userName exactly as given.
                    dao().setRemarkName(bareName(userName), remarkName);
                    notifyUpdated(bareName(userName));
                }
                finish(listener, TYPE_SET_REMARK_NAME, result);
            }
        }, userName, remarkName);
    }

    /**
     * 获取用户信息：fromServer 为 false 时先查本地；结果（失败为 null）回调 onQueryFinish。
     * 服务器返回的信息更新本地已有的联系人。
     */
    public void getUserInfo(final String userName, final FriendProcessListener listener, boolean fromServer) {
        // When fromServer is false, a local hit answers at once on the caller's thread and no
        // request is made. A local miss falls through to the server query below.
        if (!fromServer) {
            FriendsContact contact = getUserInfoFromDB(bareName(userName));
            if (contact != null) {
                if (listener != null) {
                    listener.onQueryFinish(contact);
                }
                return;
            }
        }
        ThreadPools.execute(new Runnable() {
            @Override
            public void run() {
                HttpResponse response = http().queryUserByUsername(bareName(userName));
                FriendsContact contact = new FriendsContact();
                ContactProcessResult result = mUserUtil.processingSelectContact(response, contact);
                // A failure reports null. On success the local table is touched only when the user
                // already has a row, so looking up someone who is not a contact never adds them.
                if (result.getmResultCode() != 200) {
                    contact = null;
                } else if (dao().getUserInfoByUsername(contact.getUserName()) != null) {
                    dao().updateOrInsertFriendContact(contact);
                    notifyContact(contact, CONTACT_UPDATED);
                }
                if (listener != null) {
                    listener.onQueryFinish(contact);
                }
            }
        });
    }

    /**
     * 模糊查询用户
     */
    public void queryUserByMix(String searchContent, final FriendProcessListener listener) {
        http().queryUserByMix(searchContent, new HttpSimpleListener() {
            @Override
            public void onHttpFinish(HttpResponse response) {
                // The list starts empty and is filled by processQueryUserByMix, so even a failed
                // query delivers a list, possibly empty, and never null.
                List<FriendsContact> list = new ArrayList<FriendsContact>();
                mUserUtil.processQueryUserByMix(response, list);
                if (listener != null) {
                    listener.onQueryByMixFinish(list);
                }
            }
        });
    }

    /**
     * 按第三方系统的用户id查询用户
     */
    public void queryUserByCustomID(String customId, String sourcesys, final FriendProcessListener listener) {
        http().queryUserByCustomID(sourcesys, customId, new HttpSimpleListener() {
            @Override
            public void onHttpFinish(HttpResponse response) {
                FriendsContact contact = new FriendsContact();
                ContactProcessResult result = mUserUtil.processQueryUserByCustomID(response, contact);
                if (listener != null) {
                    // The parsed contact is discarded unless the code is 200, so data parsed from
                    // a failed response does not reach the caller.
                    listener.onQueryFinish(result.getmResultCode() == 200 ? contact : null);
                }
            }
        });
    }

    /**
     * 服务器返回码 200 为成功；其它返回码带上服务器的说明
     */
    private ContactProcessResult processResult(HttpResponse response) {
        // The body is read only when the response is both an HttpActionResponse and in state 200.
        // The data may already be a JSONObject, or it may be anything whose String.valueOf parses
        // as JSON.
        if (response instanceof HttpActionResponse && response.getStateCode() == 200) {
            try {
                Object data = ((HttpActionResponse) response).getResponseData();
                JSONObject json = data instanceof JSONObject ? (JSONObject) data : new JSONObject(String.valueOf(data));
                // For example, a body of {"code":200} gives (200, the success text), and
                // {"code":403,"message":"denied"} gives (500, "denied"). A body with no code reads
                // as 0 and also gives 500.
                if (json.optInt("code", 0) == 200) {
                    return new ContactProcessResult(200, "成功");
                }
                return new ContactProcessResult(500, json.optString("message", "服务器出现了异常"));
            } catch (Exception e) {
                e.printStackTrace();
                return new ContactProcessResult(500, "服务器返回的数据出现问题");
            }
        } else if (response != null && response.getStateCode() == -1) {
            return new ContactProcessResult(500, "网络出现问题，请检查一下您的网络");
        }
        return new ContactProcessResult(500, "未知异常");
    }

    private void notifyUpdated(String userName) {
        FriendsContact contact = dao().getUserInfoByUsername(userName);
        if (contact != null) {
            notifyContact(contact, CONTACT_UPDATED);
        }
    }

    private void notifyContact(FriendsContact contact, int methodType) {
        if (mListener != null) {
            mListener.onUpdateContact(contact, methodType);
        }
    }

    private void finish(FriendProcessListener listener, int type, ContactProcessResult result) {
        if (listener != null) {
            listener.onFinishFriend(type, result);
        }
    }
}
