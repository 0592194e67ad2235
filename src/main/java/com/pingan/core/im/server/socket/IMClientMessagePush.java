/*
 * Keeps an in-memory list of packets delivered over the HTTP push path and runs delivery passes
 * over the packet table. The first getInstance call runs one pass, and once addDbEventListener is
 * called, each change to "t_packet" runs another pass on a thread pool. A pass collects the IDs of
 * the packets already held and passes them to the packet DAO's queryAll. Each packet it returns
 * goes to PAIMApi.processPacket and is then recorded with addPushPacket. removePushPacket drops
 * the matching entries and deletes the stored packet.
 */
package com.pingan.core.im.server.socket;

import android.os.AsyncTask;

import com.pingan.core.im.client.app.PAIMApi;
import com.pingan.core.im.client.db.IMClientDBController;
import com.pingan.core.im.client.db.IMClientDaoInterface;
import com.pingan.core.im.db.BaseDbHelper;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.packets.model.PAPacket;
import com.pingan.core.im.utils.ThreadPools;

import java.util.ArrayList;
import java.util.List;

/**
 *  SDK  http 消息保活推送
 */

public class IMClientMessagePush implements IMClientDaoInterface.OnDbEventListener {
    private static final String TAG = "httppush";

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private volatile static IMClientMessagePush mInstance;

    private List<PAPacket> mHttpPushService = new ArrayList<>();

    private final Object mDeliverLock = new Object();

    private IMClientMessagePush() {

    }

    public static IMClientMessagePush getInstance() {
        if (mInstance == null) {
            synchronized (IMClientMessagePush.class) {
                if (mInstance == null) {
                    mInstance = new IMClientMessagePush();
                    PALog.v(TAG, "httppush 初始化获取没有推送成功的消息");
                    // The first pass runs on the calling thread while it holds the class lock, so
                    // that caller waits for the database query and every processPacket call.
                    mInstance.deliverPacketToClient();
                }
            }
        }
        return mInstance;
    }


    public void
    addDbEventListener() {
        IMClientDBController.getInstance().getIMClientPacketDao().addDbEventListener(this);
    }

    public void removeDbEventListener() {
        IMClientDBController.getInstance().getIMClientPacketDao().removeDbEventListener(this);
    }

    @Override
    public synchronized void onDatabaseChange(BaseDbHelper dbMan, final String tableName) {

        PALog.v(TAG, "httppush 监听到数据改变  表名为：" + tableName);
        // Changes to any other table are ignored.
        if ("t_packet".equals(tableName)) {
            // The pass runs on the ThreadPools executor, so the thread that reports the change
            // does not do the query or the processing.
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    deliverPacketToClient();
                    return null;
                }
            }.executeOnExecutor(ThreadPools.THREAD_POOL_EXECUTOR);
        }

    }

    public void deliverPacketToClient() {
        // Only one pass runs at a time, so packets recorded by one pass are in the ID snapshot
        // taken by the next.
        synchronized (mDeliverLock) {
            String[] packetList;
            // Only the ID snapshot is taken under the list lock, and the database query runs after
            // it is released; a null entry leaves a null slot in the array.
            synchronized (mHttpPushService) {
                packetList = new String[mHttpPushService.size()];
                for (int i = 0; i < packetList.length; i++) {
                    PAPacket paPacket = mHttpPushService.get(i);
                    if (paPacket != null) {
                        packetList[i] = paPacket.getPacketID();
                    }
                }
            }
            ArrayList<PAPacket> paPacketList = IMClientDBController.getInstance().getIMClientPacketDao().queryAll(packetList);
            if (paPacketList != null && paPacketList.size() > 0) {
                PALog.i("OffLineDebug", "httppush 查找到数据现在进行分发  数据量：" + paPacketList.size());
                for (PAPacket packet : paPacketList) {
                    PAIMApi.getInstance().processPacket(packet);
                    addPushPacket(packet);

                }
            } else {
                PALog.w("OffLineDebug", "httppush 没有查到任何相关的最新推送消息");

            }
        }
    }


    public void addPushPacket(PAPacket packget) {
        synchronized (mHttpPushService) {
            // Every recorded packet is tagged with AndroidPushType=http before it is stored.
            packget.addAttribute("AndroidPushType", "http");
            mHttpPushService.add(packget);
        }

    }

    public boolean removePushPacket(String packetId) {
        synchronized (mHttpPushService) {
            int size = mHttpPushService.size();
            boolean isRuslt = false;
            for (int i = 0; i < size; i++) {
                PAPacket packet = mHttpPushService.get(i);
                // After a removal, i and size both step back so the element that shifted into slot
                // i is checked too; for [A, B, A] and A, both copies are removed and only B
                // remains.
                if (packet.getPacketID().equals(packetId)) {
                    IMClientDBController.getInstance().getIMClientPacketDao().removePacket(packetId);
                    mHttpPushService.remove(i);
                    isRuslt = true;
                    i--;
                    size--;
                }
            }
            PALog.v(TAG, "httppush 11剩余没有回执请求个数" + mHttpPushService.size());
            return isRuslt;
        }

    }


}
