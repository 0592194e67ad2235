/*
 * Entry point of the contact module. Most public calls build a fresh FriendProcessing and delegate
 * to it, so no processing state is kept between calls. Calls that change friends or fetch user
 * info hand this manager to the processor. The manager implements ContactManagerListener, and its
 * onUpdateContact forwards updates to the one registered FriendContactListener. Incoming command
 * messages that carry a FriendsContact reach commandMessage and are turned into listener updates
 * with a method code.
 */
package com.pingan.paimkit.module.contact.manager;

import com.pingan.core.im.log.PALog;
import com.pingan.paimkit.core.BaseManager;
import com.pingan.paimkit.core.BaseProcessor;
import com.pingan.paimkit.core.interfaces.IBaseProcessor;
import com.pingan.paimkit.module.contact.bean.ContactProcessResult;
import com.pingan.paimkit.module.contact.bean.FriendsContact;
import com.pingan.paimkit.module.contact.listener.ContactManagerListener;
import com.pingan.paimkit.module.contact.listener.FriendContactListener;
import com.pingan.paimkit.module.contact.listener.FriendProcessListener;
import com.pingan.paimkit.module.contact.processing.FriendProcessing;
import com.pingan.paimkit.plugins.emoji.EmojiParser;

import java.util.List;

public class PMContactManager extends BaseManager implements ContactManagerListener {


    /*联系人监听*/
    private FriendContactListener mContactListener;
    /**
     * Shared instance, created on the first getInstance call and kept from then on.
     */
    private static PMContactManager pMContactManager;

    public PMContactManager(IBaseProcessor baseProcessor) {
        super(baseProcessor);
    }

    /**
     * Synchronized so that concurrent first calls create only one shared instance, which is built
     * with a new BaseProcessor.
     */
    public static synchronized PMContactManager getInstance() {
        if (null == pMContactManager) {
            pMContactManager = new PMContactManager(new BaseProcessor());
        }
        return pMContactManager;
    }

    /**
     * 获取联系人列表
     *
     * @return List<FriendsContact> 联系人列表
     */
    public List<FriendsContact> getFriendsContactList() {
        // Local reads use a processor built without this manager.
        FriendProcessing friendController = new FriendProcessing();
        return friendController.getFriendsContactList();
    }

    /**
     * 根据关键字获取联系人列表
     *
     * @param key         关键字
	 * @param containMine 自己
	 */
	public List<FriendsContact> getFriendsListByKey(String key, boolean containMine) {
		FriendProcessing mFriendProcessing = new FriendProcessing();
		return mFriendProcessing.getFriendsListByKey(key, containMine);
	}

    /**
     * 获取黑名单
     *
     * @return 返回本地获取黑名单数据
     */
    public List<FriendsContact> getBlackFriendsList() {
        FriendProcessing friendController = new FriendProcessing();
        return friendController.getBlackFriendsList();
    }

    /**
     * 当前登录用户添加好友
     */
    public void addFriend(String userName, FriendProcessListener friendProcessListener) {
        // Write operations hand this manager to the processor. As a ContactManagerListener it can
        // relay contact updates to the registered FriendContactListener.
        FriendProcessing friendController = new FriendProcessing(this);
        friendController.addFriend(userName, friendProcessListener);
    }

    /**
     * 删除好友
     */
    public void deleteFriend(String userName, FriendProcessListener friendProcessListener) {
        FriendProcessing friendController = new FriendProcessing(this);
        friendController.deleteFriend(userName, friendProcessListener);
    }

    /**
     * 加入黑名单
     */
    public void addToBlackList(String userName, FriendProcessListener friendProcessListener) {
        FriendProcessing friendController = new FriendProcessing(this);
        friendController.addToBlackList(userName, friendProcessListener);
    }

    /**
     * 移除黑名单
     */
    public void removeBlackList(String userName, FriendProcessListener friendProcessListener) {
        FriendProcessing friendController = new FriendProcessing(this);
        friendController.removeBlackList(userName, friendProcessListener);
    }

    /**
     * 获取用户信息
     */
    public void getUserInfo(String userName, FriendProcessListener friendProcessListener) {
        FriendProcessing friendController = new FriendProcessing(this);
        // This call matches getContactInfoFromServer except for the last flag, which is false here
        // and true there.
        friendController.getUserInfo(userName, friendProcessListener, false);
    }

    /**
     * 直接调用服务端接口获取用户信息。
     */
    public void getContactInfoFromServer(String userName, FriendProcessListener friendProcessListener) {

        FriendProcessing friendController = new FriendProcessing(this);

        friendController.getUserInfo(userName, friendProcessListener, true);
    }

    /**
     * 根据userName 获取本地数据库中 FriendsContact
	 */
	public FriendsContact getUserInfoFromDB(String userId) {
		FriendProcessing friendController = new FriendProcessing();
		return friendController.getUserInfoFromDB(userId);
	}

	/**
	 * 设置备注名
	 */
	public void setRemarkNmae(String userName, String remarkName, FriendProcessListener friendProcessListener) {
		// Remarks containing emoji are rejected before any processing. The listener gets callback
		// type 6 and a result with code 500 and a message about illegal characters such as emoji,
		// and the processor is never created.
		if (EmojiParser.isEmojiFace(null, remarkName)) {
			ContactProcessResult result = new ContactProcessResult(500, "含有非法字符，比如Emoji表情");
			friendProcessListener.onFinishFriend(6, result);
		} else {
			FriendProcessing friendController = new FriendProcessing(this);
			friendController.setRemarkName(userName, remarkName, friendProcessListener);
		}
	}

	/**
	 * 根据 命中搜索获取用户信息
	 *
	 * @param searchContent 需要搜索的字符串
	 */
	public void queryUserByMix(String searchContent, FriendProcessListener friendProcessListener) {

		// The processor is built without this manager, and the search answer is reported through
		// the given listener.
		final FriendProcessing friendController = new FriendProcessing();
		friendController.queryUserByMix(searchContent, friendProcessListener);
	}

	@Override
	protected void commandMessage(int pack_type, int cmd_type, Object msg_data) {

		PALog.d("test", "收到：msg_data:" + msg_data + "|cmd_type:" + cmd_type + "|pack_type:" + pack_type);
		// Only payloads that are a FriendsContact are handled, and only while a listener is
		// registered. Any other message is dropped without notice.
		if (msg_data instanceof FriendsContact) {
			if (mContactListener != null) {
				FriendsContact contact = (FriendsContact) msg_data;
				// Command types are mapped to listener method codes: 1 becomes 4, 2 becomes 7 and
				// 3 stays 3. Any other type is ignored. For example, cmd_type 2 with a contact
				// gives onUpdate(contact, 7).
				switch (cmd_type) {
					case 1:
						mContactListener.onUpdate(contact, 4);
						break;
					case 2:
						mContactListener.onUpdate(contact, 7);
						break;
					case 3:
						mContactListener.onUpdate(contact, 3);
						break;
					default:
						break;
				}
			}
		}
	}

	public void queryUserByCustomID(String customId, String sourcesys, FriendProcessListener friendProcessListener) {

		// customId and sourcesys go to the processor unchanged, and its answer arrives through the
		// listener.
		final FriendProcessing friendController = new FriendProcessing();
		friendController.queryUserByCustomID(customId, sourcesys, friendProcessListener);
	}

	/**
	 * Only one listener is kept. Setting a new one replaces the previous one, and both
	 * commandMessage and onUpdateContact deliver to whichever is current.
	 */
	public void setFriendListener(FriendContactListener FriendListener) {
		this.mContactListener = FriendListener;
	}

	public void removeFriendListener() {
		// Once the listener is cleared, command messages and contact updates are dropped until a
		// new one is set.
		this.mContactListener = null;
	}

	@Override
	public void onUpdateContact(FriendsContact contact, int methodType) {
		if (mContactListener != null) {
			mContactListener.onUpdate(contact, methodType);
		}
	}

	/**
	 * 插入或更新联系人
	 */
	public void insertOrUpdateFriendContact(FriendsContact contact) {
		FriendProcessing friendController = new FriendProcessing();
		friendController.insertOrUpdateFriendContact(contact);
	}

	public void insertOrUpdateFriendContact(List<FriendsContact> friendsContactList) {
		// The list itself must not be null, because size() is called on it. Null entries are
		// skipped, and each remaining contact goes through the single-contact overload with its
		// own processor.
		int size = friendsContactList.size();
		for (int i = 0; i < size; i++) {
			FriendsContact contact = friendsContactList.get(i);
			if (contact != null) {
				insertOrUpdateFriendContact(contact);
			}
		}
	}

	private void updateFriendContact(FriendsContact contact) {
		FriendProcessing friendController = new FriendProcessing();
		friendController.updateFriendContact(contact);

	}

    public void insertIfNotExist(FriendsContact contact) {

        // As with the other local database calls, the processor is created without this manager.
        FriendProcessing friendController = new FriendProcessing();
        friendController.insertIfNotExist(contact);
    }


}
