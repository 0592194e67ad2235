/*
 * Keeps a shared, bounded record of received messages so that repeats can be spotted. add accepts
 * only messages whose version is at least 1. Once 100 are held it drops the oldest half. It
 * appends a message only when isExist finds no stored one with the same time, from, to and seq.
 */
package com.pingan.pavideo.main.im.receipt;

import com.pingan.pavideo.crash.utils.PaPhoneLog;
import com.pingan.pavideo.main.im.entity.PaPhoneMsgEntity;

import java.util.List;
import java.util.Vector;

/**
 * 接收消息队列
 *
 */
public class ReceiveMsgQueue {
    private static final String TAG = "ReceiveMsgQueue";
    /**
     * Vector synchronizes each call, but add's check-then-append sequence as a whole is not
     * atomic.
     */
    private List<PaPhoneMsgEntity.Msg> queue = new Vector<PaPhoneMsgEntity.Msg>();
    private static ReceiveMsgQueue instance;

    /**
     * 获取实例
     *
     * @return
     */
    public synchronized static ReceiveMsgQueue getInstance() {
        if (instance == null) {
            instance = new ReceiveMsgQueue();
        }
        return instance;
    }

    /**
     * 将收到的msg加入队列中
     * @param msg
     */
    public boolean add(PaPhoneMsgEntity.Msg msg) {
        PaPhoneLog.d(TAG, "add");
        // Messages with a version below 1 are never stored, and add returns false for them.
        if (msg.getVer() >= 1) {
            // add always appends at the end, so index 0 is the oldest. With 100 entries the 50
            // oldest are dropped, leaving 50 before the new message is checked. Trimming happens
            // even when the new message then turns out to be a duplicate.
            if (queue.size() >= 100) {
                for (int i = 0; i < 50; i++) {
                    queue.remove(0);
                }
            }
            if (!isExist(msg))
                return queue.add(msg);
        }
        return false;
    }

    /**
     * 消息的时间、from、to、seq均相同的消息，将其视为重复消息
     * @param msg
     * @return
     */
    public boolean isExist(PaPhoneMsgEntity.Msg msg) {
        for (PaPhoneMsgEntity.Msg m : queue) {
            if (m.getTime() == msg.getTime() && m.getFrom().equals(msg.getFrom()) && m.getTo().equals(msg.getTo())
                    && m.getSeq() == msg.getSeq()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 删除已收队列的消息
     */
    public void removeAllMsg() {
        if (queue != null) {
            queue.clear();
        }
    }
}
