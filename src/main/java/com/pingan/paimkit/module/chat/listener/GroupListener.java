package com.pingan.paimkit.module.chat.listener;

import com.pingan.paimkit.module.chat.bean.ChatProcessResult;

/**
 * @ 群列表监听器
 */
public interface GroupListener {
	
	/**
	 * 默认错误值
	 */
	public static final int GROUP_ERROR_VALUE = -1;
	
	/**
	 * 创建群
	 */
	public static final int GROUP_CREATE_GROUP = 0;
	
	/**
	 * 更新群名字
	 */
	public static final int GROUP_UPDATE_GROUPNAME = 6;
	
	/**
	 * 更新群成员昵称
	 */
	public static final int GROUP_UPDATE_MEMBER_NICKNAME = 7;
	
	/**
	 * 更新群成员头像
	 */
	public static final int GROUP_UPDATE_HEADIMAGE = 8;
	
	/**
	 * 开关消息免打扰
	 */
	public static final int GROUP_UPDATE_NEWMSGNOTIFY = 9;
	
	/**
	 * 是否保存到通讯录
	 */
	public static final int GROUP_SAVEGROUP = 10;
	
	/**
	 * 获取群成员根据群ID
	 */
	public static final int GROUP_GETMEMBERINFO_BYGROUPID = 11;
	
	/**
	 * 获取群列表
	 */
	public static final int GROUP_GETGROUPLIST = 12;
	
	/**
	 * 通过群ID拿到相应的群信息
	 */
	public static final int GROUP_GETGROUPANDMEMBERINFO = 13;
	
	/**
	 * 将群从通讯录中删除
	 */
	public static final int GROUP_DELETEGROUPFROMCONTACT = 14;
	
	/**
	 * 通过群JID 获取群信息的设置结果
	 */
	public static final int GROUP_GETGROUPSETTINGINFO = 15;

	/**
	 * 通过群ID获得后台维护的群版本信息
	 */
	public static final int GROUP_GETGROUPVERSION = 16;
	/**
	 * 获得群的最后一条活动消息，比如群名称修改等等
	 */
	public static final int GROUP_ACTIVE_DATA = 17;

	/**
	 * 删除聊天信息：清楚某个人对应着的消息信息(单人、群聊的消息记录)
	 */
	public static final int GROUP_DELETE_CHAT = 17;


	/**
	 * 群组置顶
	 */
	public static final int GROUP_SET_STICK = 18;

	/**
	 * 设置群主
	 */
	public static final int GROUP_SET_OWNER = 19;
	/**
	 * 历史的操作，邀请好友入群
	 */
	public static final int GROUP_INVITE_MEMBER = 2;
	/**
	 * 历史的操作，自己加群，自动同意
	 */
	public static final int GROUP_JOIN_GROUP = 3;
	/**
	 * 踢人
	 */
	public static final int GROUP_KICK_MEMBER = 4;
	/**
	 * 用户退出群
	 */
	public static final int GROUP_EXIT_GROUP = 5;
	/**
	 * 按成员解散群聊
	 */
	public static final int GROUP_BATCH_KICK_MEMBERS = 20;
	
	/**
	 * 群列表错误回调
	 * @param type								type
	 * @param result							返回结果的实体类
	 */
	public void onExecuteError(int type, ChatProcessResult result);
	
	/**
	 * 群列表成功回调
	 * @param type								type
	 */
	public void onExecuteSuccess(int type);
	
}
