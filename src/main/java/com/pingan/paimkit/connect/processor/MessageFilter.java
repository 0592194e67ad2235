/*
 * Holds back group-chat messages while the group's info and member list are fetched, then releases
 * them to registered listeners. filterOffLineMessage is the entry point: it registers the
 * listener, caches offline messages per group, and uses a per-group request flag so it does not
 * start a second fetch while one is pending. RequestListener flushes the cache when a fetch
 * succeeds and updates the flag. TimerTask calls the listener's onUpdate after a delay. All state
 * lives in four concurrent maps on a lazily created singleton, and resetCache empties them and
 * cancels pending timers.
 */
package com.pingan.paimkit.connect.processor;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.pingan.core.im.log.PALog;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.chat.bean.ChatProcessResult;
import com.pingan.paimkit.module.chat.bean.GroupContact;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageNotice;
import com.pingan.paimkit.module.chat.dao.chatdao.GroupDao;
import com.pingan.paimkit.module.chat.listener.GroupListener;
import com.pingan.paimkit.module.chat.processing.BaseProcessing;
import com.pingan.paimkit.module.chat.processing.GroupProcessing;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 类描述： 离线消息过滤类
 * 作用：1.缓存过程中产生的消息（新，旧消息），暂时不更新界面
 *       2.提供缓存过程中的消息请求（查看群信息.........）
 *       3.完成请求后，根据规则更新界面，
 */

public class MessageFilter {
    //单例模式
    private static MessageFilter filter = null;
    /**
     * Messages waiting to be shown, keyed by group ID; addMessage fills it and getMessage drains
     * it.
     */
    private ConcurrentHashMap<String, List<BaseChatMessage>> MessageMap;
    /**
     * Per-group request flag: "0" while a fetch runs, "1" after it succeeded, "" after it failed;
     * a missing or empty flag means no fetch is pending.
     */
    private ConcurrentHashMap<String, String> RequestMap;
    /**
     * Listeners are keyed by the command from getCommandByMessage, not by group, so all ordinary
     * group-chat messages share the "groupchat" entry and the last listener added for it wins.
     */
    private ConcurrentHashMap<String, NotifyListener> listenerMap;
    /**
     * Holds at most one pending delayed-update task per group ID.
     */
    private ConcurrentHashMap<String, TimerTask> sendMessageTaskMap;
    private MessageFilter() {
        MessageMap = new ConcurrentHashMap<>();
        RequestMap = new ConcurrentHashMap<>();
        listenerMap = new ConcurrentHashMap<>();
        sendMessageTaskMap = new ConcurrentHashMap<>();
    }

    /**
     * synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized MessageFilter getInstance() {
        if (filter == null) {
            filter = new MessageFilter();
        }
        return filter;
    }

    /**
     * 重置缓存，并取消所有延时任务
     */
    public void resetCache() {
        if (MessageMap != null) {
            MessageMap.clear();
        }
        if (RequestMap != null) {
            RequestMap.clear();
        }
        if (listenerMap != null) {
            listenerMap.clear();
        }
        // Pending timers are cancelled before the map is cleared, and a cancelled AsyncTask does
        // not run onPostExecute, so no onUpdate fires after a reset.
        if (sendMessageTaskMap !=null) {
            Collection<TimerTask> collection = sendMessageTaskMap.values();
            for (TimerTask task : collection) {
                if (task!=null &&!task.isCancelled()) {
                    task.cancel(true);
                }
            }
            sendMessageTaskMap.clear();
        }
    }
    /**
     * 开启一个新的延时任务，成功后通知刷新界面
     * @param time
     * @param groupId
     * @param msg
     */
    public void startTask(long time, String groupId,BaseChatMessage msg) {
        // Any earlier timer for the same group is cancelled first, so repeated calls restart the
        // delay instead of stacking updates; with an 800 ms delay, calls at 0 ms and 500 ms give
        // one onUpdate near 1300 ms.
        cancelTask(groupId);
        String command = getCommandByMessage(msg);
        TimerTask timerTask = new TimerTask(time,groupId,command);
        sendMessageTaskMap.put(groupId,timerTask);
        timerTask.execute();
    }

    /**
     * 取消该群的延时任务
     * @param groupId
     */
    public void cancelTask(String groupId) {
        if (sendMessageTaskMap.containsKey(groupId)) {
            TimerTask timerTask = sendMessageTaskMap.get(groupId);
            if (timerTask != null) {
                timerTask.cancel(true);
            }
        }
        sendMessageTaskMap.remove(groupId);
    }

    /**
     * 根据消息获取对应的指令类型
     * @param msg
     */

    public String getCommandByMessage(BaseChatMessage msg) {
        String command;
        // Content type -1 marks a notice, and the cast relies on that. A notice command is cut
        // down to its prefix: "KICK_ROOM..." and "LEAVE_ROOM..." both become "LEAVE_ROOM". A
        // notice with any other prefix keeps its full command, and every non-notice message maps
        // to "groupchat".
        if (-1 == msg.getMsgContentType()) {
            ChatMessageNotice chatMessageNotice = (ChatMessageNotice) msg;
            command = chatMessageNotice.getmCommand();
            if (command.startsWith("KICK_ROOM") || command.startsWith("LEAVE_ROOM")) {
                command = "LEAVE_ROOM";
            } else if (command.startsWith("JOIN_ROOM")) {
                command = "JOIN_ROOM";
            } else if (command.startsWith("UPDATE_ROOM")) {
                command = "UPDATE_ROOM";
            } else if (command.startsWith("GROUP_OWNER_CHANGE")) {
                command = "GROUP_OWNER_CHANGE";
            } else if (command.startsWith("BREAKUP_ROOM")) {
                command = "BREAKUP_ROOM";
            }
        } else {
            command = "groupchat";
        }
        return command;
    }

    /**
     * 添加消息到缓存中
     * @param message
     * @param groupId
     */
    public void addMessage(BaseChatMessage message, String groupId) {
        // A group seen for the first time gets a new list; contains uses the message's equals, so
        // adding an equal message twice keeps one copy.
        List<BaseChatMessage> messageList = MessageMap.get(groupId);
        if (messageList == null) {
            messageList = new ArrayList<>();
        }
        if (!messageList.contains(message)) {
            messageList.add(message);
        }
        // put runs even for an existing list, so a first-time list is stored and an existing one
        // is stored again.
        MessageMap.put(groupId,messageList);
    }
    /**
     * 查询本地是否已存在该消息
     * @param username
     * @param packetId
     */
    public boolean isExistMsg(String username, String packetId) {
        // A new BaseProcessing is created for each lookup.
        BaseProcessing baseProcessing = new BaseProcessing();
        boolean isExist =baseProcessing.isExistMsg( username,  packetId);
        return isExist;
    }

    /**
     * 获取消息，并删除
     */
    public List<BaseChatMessage> getMessage(String groupId) {
        // Returns the cached list and removes it in one step, so each cached batch is handed out
        // once; returns null when nothing is cached.
        return MessageMap.remove(groupId);
    }



    /**
     * 通知界面延时接口生效指令
     */
    public interface NotifyListener {
        /**
         * Within this class, cached batches are delivered with both flags false and direct
         * deliveries with both true; onUpdate is called only by a finished timer.
         */
        void  onSuccess(BaseChatMessage message, boolean m,boolean isAllowNotification);
        void  onUpdate();
    }


    /**
     * 添加请求指令
     * @param groupId
     * @param request
     */
    public void addRequest(String groupId,String request) {
        // Overwrites any earlier flag for the group.
        RequestMap.put(groupId,request);
    }

    /**
     * 获取请求指令
     * @param groupId
     */
    public String getRequest(String groupId) {
        return RequestMap.get(groupId);
    }

    /**
     * 删除请求标识
     * @param groupId
     */
    public void removeRequest(String groupId) {
        RequestMap.remove(groupId);
    }

    /**
     * 添加通知监听
     * @param msg
     * @param listener
     */
    public void addListener(BaseChatMessage msg,NotifyListener listener) {
       String command = getCommandByMessage(msg);

        // Replaces any listener already stored under the same command.
        listenerMap.put(command,listener);
    }

    /**
     * 获取通知监听
     * @param msg
     */
    public NotifyListener getListener(BaseChatMessage msg) {
        String command = getCommandByMessage(msg);
        return listenerMap.get(command);
    }

    /**
     * 发送消息，并通知展示
     * @param msgList
     */
    public void sendMessage(List<BaseChatMessage> msgList) {
        for (BaseChatMessage message : msgList) {
            NotifyListener notifyListener = getListener(message);
            if (notifyListener!=null) {
                // Messages with no listener for their command are skipped without notice.
                notifyListener.onSuccess(message, false,false);
                PALog.e("fenfa","分发界面,msg:"+message.getShowContent()+",msgTo:"+message.getMsgTo()+",msgId:"+message.getMsgPacketId());
            }
        }
    }

    /**
     * 过滤离线消息，规则如下：
     * 离线消息先加入缓存。
     *
     * 本地没有群信息：
     *      没有请求标识或标识为"1"时，标记请求并拉取群信息与群成员列表，
     *      否则等待当前请求处理完成。
     *
     * 本地有群信息：
     *      离线消息：
     *          没有请求标识，标记请求并同步群信息与群成员列表，请求异常时直接通知界面；
     *          有请求标识，发送缓存消息，并延时800ms通知界面更新。
     *      在线消息：直接通知界面展示。
     *
     * 请求成功后发送缓存消息并延时2000ms通知界面更新，请求标识置为"1"；
     * 请求失败则清除请求标识。
     */
    public void filterOffLineMessage(BaseChatMessage msg,NotifyListener listener) {
        //add listener 到 listener list
        PALog.e("fenfa","没有该消息:msg:"+msg.toString());
        // The listener is registered before anything else, so the flushes and timers started
        // below, including a fetch's success callback, can find it.
        addListener(msg,listener);
        GroupDao groupDao  =  new GroupDao(PMDataManager.defaultDbHelper());
        String groupId = msg.getToUsername();
        //查询数据库群信息
        GroupContact groupContact = groupDao.getGroup(groupId);
        //添加离线消息到缓存
        if(msg.isoffLineMessage()) {
            // Offline messages are cached here. Online messages are delivered directly, after a
            // group fetch, or cached while a fetch for a missing group runs.
            addMessage(msg,groupId);
        }
        //没有群信息？
        if (groupContact == null) {
            //是否存在请求标识：不存在或者1，发送请求
            if (TextUtils.isEmpty(getRequest(groupId))||RequestMap.get(groupId).equals("1")) {
                //发送请求
                addRequest(groupId,"0");
                //获取群信息并更新
                GroupProcessing groupProcessing = new GroupProcessing();
                // Reached when no flag is set or the flag is "1", meaning an earlier fetch
                // finished but the group is still missing locally; a "0" flag, meaning a fetch is
                // running, skips this.
                PALog.e("notify","没有群信息,发送请求拉取..........."+"groupId:"+groupId);
                groupProcessing.getGroupListAndMemberList(groupId,new RequestListener(groupId,msg));
            } else if (!msg.isoffLineMessage()) {
                addMessage(msg,groupId);
            }
        } else {
            //是否离线
            if(msg.isoffLineMessage()) {
                //是否存在请求标识
                if (TextUtils.isEmpty(getRequest(groupId))) {
                    // With group info present, an offline message starts a sync only when no flag
                    // is set; after a successful fetch the flag stays "1", and later offline
                    // messages take the flush branch.
                    PALog.e("notify","离线消息,有群信息,发送请求同步..........."+"groupId:"+groupId+",getRequest(groupId):"+getRequest(groupId));
                    addRequest(groupId,"0");
                    GroupProcessing groupProcessing = new GroupProcessing();
                    // 请求出现异常后，直接走普通消息逻辑通知界面
                    try {
                        groupProcessing.getGroupListAndMemberList(groupId, new RequestListener(groupId,msg));
                    }catch (Exception e) {
                        // The message is taken back out of the cache so a later flush does not
                        // show it a second time, and it is then shown directly.
                        List<BaseChatMessage> cachedList = MessageMap.get(groupId);
                        if (cachedList != null) {
                            cachedList.remove(msg);
                        }
                        NotifyListener notifyListener = getListener(msg);
                        if (notifyListener!=null) {
                            PALog.e("notify","离线消息，本地有群信息，发送请求失败，本地处理...");
                            notifyListener.onSuccess(msg, true,true);
                        }
                    }
                }else {
                    //发送缓存消息
                    List<BaseChatMessage> messageList = getMessage(groupId);
                    // Reached while a fetch runs ("0") or after it finished ("1"): the cached
                    // batch, including this message, is shown at once and the 800 ms timer
                    // restarts.
                    if (messageList!=null) {
                        sendMessage(messageList);
                        startTask(800,groupId,msg);
                    }
                }
            }else {
                // An online message for a known group skips the cache entirely.
                NotifyListener notify = getListener(msg);
                if (notify!=null) {
                    notify.onSuccess(msg, true,true);
                }
            }
        }
    }

    /**
     * 发送请求监听
     */
    private class RequestListener implements GroupListener{
        private String groupId;
        private BaseChatMessage msg;
        public RequestListener(String groupId,BaseChatMessage msg){
            this.groupId = groupId;
            this.msg = msg;
        }
        /**
         * The flag is set to "" rather than removed; both count as no pending request, so the next
         * message for the group starts a new fetch.
         */
        @Override
        public void onExecuteError(int methodTag, ChatProcessResult result) {
            //失败后清除请求标识
            addRequest(groupId,"");
        }

        @Override
        public void onExecuteSuccess(int methodTag) {
            //发送缓存消息刷新
            List<BaseChatMessage> messageList = getMessage(groupId);
            // After a successful fetch, the cache is flushed and onUpdate is delayed 2000 ms. An
            // online message is also delivered directly.
            if(messageList!=null) {
                sendMessage(messageList);
                if (!msg.isoffLineMessage()) {
                    NotifyListener onlineNotify = getListener(msg);
                    if (onlineNotify!=null) {
                        onlineNotify.onSuccess(msg, true,true);
                    }
                }
                // The timer is keyed by this message's command, so its onUpdate goes to the
                // listener for that command.
                startTask(2000,groupId,msg);
            }else {
                //没有缓存消息时，在线消息直接刷新界面
                if (!msg.isoffLineMessage()) {
                    NotifyListener notify = getListener(msg);
                    if (notify!=null) {
                        notify.onSuccess(msg, true,true);
                    }
                }
            }
            // Set in both branches after delivery, which marks the group as fetched.
            addRequest(groupId,"1");
        }
    }

    /**
     * 异步定时器
     */
    private class  TimerTask extends AsyncTask<Void,Void,Void>{
        private long delayTime;
        private String groupId;
        private String command;
        public TimerTask(long  time,String groupId,String  command){
            this.delayTime = time;
            this.groupId = groupId;
            this.command = command;
        }
        @Override

        protected Void doInBackground(Void... voids) {
            // Sleeps for the delay on a background thread. cancel(true) interrupts the sleep, so a
            // replaced task frees the executor at once. Only onPostExecute runs on the UI thread.
            try {
                Thread.sleep(delayTime);
            } catch (InterruptedException e) {
                // cancelled: the task ends without onUpdate
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void paramResult) {
            super.onPostExecute(paramResult);
            // The listener is looked up by command when the timer fires, so if it was replaced
            // during the delay, the new one is updated.
            NotifyListener  notifyListener = listenerMap.get(command);
            if(notifyListener!=null) {
                notifyListener.onUpdate();
                PALog.e("notify",".....listener......通知界面更新............");
                // The task removes its own map entry once the update has run; if no listener was
                // found, the entry stays in place.
                cancelTask(groupId);
            }
        }
    }
}
