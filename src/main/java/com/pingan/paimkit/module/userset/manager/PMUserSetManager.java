/*
 * Singleton entry point for reading and changing the current user's own profile and notification
 * settings. Each call builds a fresh UserSetProcessing with this manager as its SetUserListener,
 * so processing results come back through onSetUserResult. On code 200, onSetUserResult broadcasts
 * a command message carrying the in-memory user contact to other modules. Nickname and signature
 * are checked here first and rejected with code 500 before any processing starts. Incoming command
 * messages about the current user are passed on to the single registered view listener.
 */
package com.pingan.paimkit.module.userset.manager;

import android.text.TextUtils;

import com.pingan.core.im.log.PALog;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.connect.PAConnectManager;
import com.pingan.paimkit.core.BaseManager;
import com.pingan.paimkit.core.BaseProcessor;
import com.pingan.paimkit.core.bean.MessageBean;
import com.pingan.paimkit.core.bean.message.CommandMessage;
import com.pingan.paimkit.module.contact.bean.FriendsContact;
import com.pingan.paimkit.module.userset.bean.InfoUpdateResultBean;
import com.pingan.paimkit.module.userset.listener.PMGetUserInfoListener;
import com.pingan.paimkit.module.userset.listener.SetHeadPhotoListener;
import com.pingan.paimkit.module.userset.listener.SetNotifyListener;
import com.pingan.paimkit.module.userset.listener.SetUserListener;
import com.pingan.paimkit.module.userset.listener.UserUpdateViewListener;
import com.pingan.paimkit.module.userset.processing.UserSetProcessing;
import com.pingan.paimkit.plugins.emoji.EmojiParser;

/**
 * 用户自身属性管理class
 */
public class PMUserSetManager extends BaseManager implements
        SetUserListener {

    private static final String TAG = PMUserSetManager.class.getSimpleName();

    /**
     * Created lazily by getInstanct and kept for the life of the process.
     */
    private static PMUserSetManager mSetManager; // manager 实例
    /** 界面更新的监听 */
    private UserUpdateViewListener mUserUpdateViewListener;

    /**
     * Synchronized so that two threads calling at once cannot each create an instance.
     */
    public static synchronized PMUserSetManager getInstanct() {
        if (mSetManager == null) {
            mSetManager = new PMUserSetManager();
        }
        return mSetManager;
    }

    private PMUserSetManager() {
        super(new BaseProcessor(PAConnectManager.getInstace()));
    }

    /**
     * 获取用户的信息
     */
    public void getUserInformation(PMGetUserInfoListener infoListener) {
        // 第一步优先从内存中读取=========================
        //如果已经从内存拿数据,则直接返回
        FriendsContact contact = PMDataManager.getInstance().getUserInformation();
        // A cached contact answers synchronously with code 200. Otherwise the answer arrives later
        // from the server fetch, so the listener may be called on either path.
        if (contact != null) {
            InfoUpdateResultBean resultBean = new InfoUpdateResultBean(200, "从内存中获取");
            infoListener.getUserInfo(resultBean, contact);
        } else {
            // Each fetch gets its own processing instance, because the instance stores this
            // request's listener for the reply.
            UserSetProcessing processing = new UserSetProcessing(this);
            //第二步从服务器拉取
            processing.getUserInfoFromServer(infoListener);
        }
    }

    /**
     * 更新昵称
     */
    public InfoUpdateResultBean updateNickName(String nickName) {
        // Code 200 here only means the change passed the checks, was applied in memory and was
        // sent; the server's reply is handled later inside processing.
        InfoUpdateResultBean bean = new InfoUpdateResultBean();
        // The checks run in order: empty, then '&' or space, then emoji, and the first failing
        // check sets the message. For example, "a b" fails the second check with code 500.
        if (TextUtils.isEmpty(nickName)) {
            //不能为null
            bean.setmResultCode(500);
            bean.setMassage("昵称不能为空");
        } else if (nickName.contains("&") || nickName.contains(" ")) {
            //含有空格或者其他非法字符
            bean.setmResultCode(500);
            bean.setMassage("昵称中含有空格或者其他非法字符比如&");
        } else if (EmojiParser.isEmojiFace(null, nickName)) {
            //含有表情符号
            bean.setmResultCode(500);
            bean.setMassage("昵称中含有表情符号");
        } else {
            // Processing updates the in-memory contact, reports success to onSetUserResult, then
            // sends the HTTP request.
            UserSetProcessing processing = new UserSetProcessing(this);
            processing.updateNickName(nickName);
            bean.setmResultCode(200);
        }
        return bean;
    }

    /**
     * 更新性别
     */
    public void updateSex(String sex) {
        // Sex and region are passed through without any checks.
        UserSetProcessing processing = new UserSetProcessing(this);
        processing.updateSex(sex);
    }

    /**
     * 更新地区
     */
    public void updateRegion(String region) {
        UserSetProcessing processing = new UserSetProcessing(this);
        processing.updateRegion(region);

    }

    /**
     * 更新签名
     */
    public InfoUpdateResultBean updateSignature(String signature) {
        InfoUpdateResultBean bean = new InfoUpdateResultBean();

        // Unlike the nickname, an empty signature is not rejected here; only emoji are checked.
        if (EmojiParser.isEmojiFace(null, signature)) {
            //含有表情符号
            bean.setmResultCode(500);
            bean.setMassage("暂时不支持个性签名中含有表情符号");
        } else {
            UserSetProcessing processing = new UserSetProcessing(this);
            processing.updateSignature(signature);
            bean.setmResultCode(200);
        }
        return bean;
    }

    /**
     * 更新手机号
     */
    public InfoUpdateResultBean updateMoblePhone(String mobilePhone) {
        // The result comes from a synchronous HTTP call made inside processing, so this method
        // waits for the server's reply.
        UserSetProcessing processing = new UserSetProcessing(this);
        return processing.updateMoblePhone(mobilePhone);
    }

    /**
     * 更新头像
     */
    public void updateUserPhoto(String path, SetHeadPhotoListener listener) {
        // An empty path is reported through the listener with code 500, and no upload is started.
        if (TextUtils.isEmpty(path)) {
            //不能为null
            InfoUpdateResultBean bean = new InfoUpdateResultBean(500, "参数错误");
            listener.OnUpdatePhotoFinish(bean);
            return;
        }
        UserSetProcessing processing = new UserSetProcessing(this);
        processing.updteUserPhoto(path, listener);
    }

    /**
     * 用户信息设置结果的返回函数
     */
    @Override
    public void onSetUserResult(UserSetType setType,
                                InfoUpdateResultBean resultBean) {
        // Null or non-200 results are ignored, so only successful changes are broadcast.
        if (resultBean != null && resultBean.getmResultCode() == 200) { //操作成功

            PALog.v(TAG,
                    "发送了一个更新到其他模块，更新的信息：" + setType.toString());
            // The message carries the full in-memory user contact, not only the changed field, so
            // receivers get a snapshot taken after the change.
            MessageBean messageBean = new CommandMessage(
                    2,
                    PMDataManager.getInstance().getUserInformation());
            sendNotifiMessage(messageBean);
        }
    }

    /**
     * 用户接收到其他终端的，关于用户的操作同步信息
     */
    @Override
    protected void commandMessage(int pack_type, int cmd_type, Object msg_data) {
        // Only FriendsContact payloads are handled; pack_type and cmd_type are not inspected.
        if (msg_data instanceof FriendsContact) {
            FriendsContact contact = (FriendsContact) msg_data; //从数据转化
            // Contacts for other users are ignored; only a change to the logged-in user refreshes
            // the view.
            if (PMDataManager.getInstance().getUsername().equals(contact.getUserName())) {
                //对自己的操作
                if (mUserUpdateViewListener != null) {
                    mUserUpdateViewListener.updataUser(true);
                }
            }
        }


    }

    /**
     * 设置用户界面更新监听
     */
    public void setUserUpdateViewListener(
            UserUpdateViewListener mViewListener) {
        // Only one view listener is held: a new one replaces the old, and null stops the
        // callbacks.
        mUserUpdateViewListener = mViewListener;
    }

    /**
     * Sends true as "1" and false as "0" under KEY_NOTIFY.
     */
    public void setMsgNotifyState(boolean isNotify, final SetNotifyListener listener) {
        UserSetProcessing processing = new UserSetProcessing(this);
        processing.updateSetUp(SetupField.KEY_NOTIFY, isNotify ? "1" : "0", listener);
    }

    /**
     * The value is inverted: true is sent as "0" for KEY_SHOWCONTENT, and saveSetUp maps "0" back
     * to showing content.
     */
    public void setMsgNotifyContentState(boolean isNotify, final SetNotifyListener listener) {
        UserSetProcessing processing = new UserSetProcessing(this);
        processing.updateSetUp(SetupField.KEY_SHOWCONTENT, isNotify ? "0" : "1", listener);
    }

    /**
     * Server field names used both in setup requests and when reading settings back in
     * syncUserSet.
     */
    public class SetupField {

        /**
         * 消息通知
         */
        public static final String KEY_NOTIFY = "revPushmessage";
        /**
         * 消息通知显示内容
         */
        public static final String KEY_SHOWCONTENT = "cutNotifyContent";
        /**
         * 群聊消息通知
         */
        public static final String KEY_CHAT_NOTIFY = "revChatPushmessage";
    }
}
