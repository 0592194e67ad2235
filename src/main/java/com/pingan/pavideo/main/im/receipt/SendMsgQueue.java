/*
 * Tracks sent messages until a receipt arrives and resends them on a growing schedule. add queues
 * each message and posts retryCountdown to the main looper. While isFirstMsg is set, the first
 * message is held in retryTempList under a probe timer. If doRetryCountDown runs before that timer
 * finishes, retry is switched on and the held message gets a resend timer. Otherwise retry is
 * switched off. After that phase, each message gets its own timer in msgTimerMap. removeByMsg (for
 * receipts) and removeByErrorMsg cancel those timers, and an expired message of type 1 or 10 is
 * reported through sendMsgCallback with code 11.
 */
package com.pingan.pavideo.main.im.receipt;

import android.os.Handler;
import android.os.Looper;

import com.pingan.pavideo.crash.utils.PaPhoneLog;
import com.pingan.pavideo.main.im.PaPhoneWebSocketHandler;
import com.pingan.pavideo.main.im.PaPhoneWebSocketManager;
import com.pingan.pavideo.main.im.entity.PaPhoneMsgEntity;
import com.pingan.pavideo.main.utils.CountDownTimer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 发送消息队列
 *
 */
public class SendMsgQueue {
    private static final String TAG = "SendMsgQueue";
    private List<PaPhoneMsgEntity.Msg> queue = new Vector<PaPhoneMsgEntity.Msg>();
    private static SendMsgQueue instance;
    /**
     * Resend timers keyed by the sent message's time, seq, from and to, joined in that order. The
     * two remove methods rebuild this key to cancel a timer.
     */
    private Map<String, CountDownTimer> msgTimerMap = new HashMap<String, CountDownTimer>();
    private Map<String, PaPhoneMsgEntity.Msg> msgHashMap = new HashMap<String, PaPhoneMsgEntity.Msg>();
    private Handler mHandler;
    private boolean isNeedRetry;//是否需要重试
    private boolean isFirstMsg;//是否是第一条消息
    /**
     * Holds the first message sent while isFirstMsg is set, so that doRetryCountDown can start its
     * timer later. The probe timer discards it if doRetryCountDown does not run in time.
     */
    List<PaPhoneMsgEntity.Msg> retryTempList;
    CountDownTimer retryTempTimer;

    public void setNeedRetry(boolean needRetry) {
        isNeedRetry = needRetry;
    }

    public void setFirstMsg(boolean firstMsg) {
        isFirstMsg = firstMsg;
    }

    /**
     * 获取实例
     *
     * @return
     */
    public synchronized static SendMsgQueue getInstance() {
        if (instance == null) {
            instance = new SendMsgQueue();
        }
        return instance;
    }

    /**
     * 将发送的msg加入队列中,开启消息发送成功的回执计时。
     *
     * @param msg
     */
    public boolean add(PaPhoneMsgEntity.Msg msg) {
        PaPhoneLog.d(TAG, "add");
        retryCountdown(msg);
        return queue.add(msg);
    }

    /**
     * 根据响应信息移除消息和消息重发定时器,并且取消倒计时
     *
     * @param msg
     */
    public boolean removeByMsg(PaPhoneMsgEntity.Msg msg) {
        PaPhoneLog.d(TAG, "removeByMsg--" + msg.toString());
        for (int i = 0; i < queue.size(); i++) {
            // A receipt travels back, so its from is the original's to and its to is the
            // original's from; time and seq must match exactly.
            if (queue.get(i).getTime() == msg.getTime() && queue.get(i).getSeq() == msg.getSeq() && queue.get(i).getFrom().equals(msg.getTo())
                    && queue.get(i).getTo().equals(msg.getFrom())) {
                PaPhoneLog.i(TAG, "removeByMsg--" + queue.get(i).toString() + "-msg=" + msg.toString());
                queue.remove(i);
            }
        }
        boolean ret = false;
        // Joined as to then from, which reproduces the key createCountDownTimer built from the
        // original's from then to. Returns true only when a live timer was found and cancelled.
        String key = msg.getTime() + msg.getSeq() + msg.getTo() + msg.getFrom();
        CountDownTimer timer = msgTimerMap.get(key);
        if (timer != null) {
            timer.cancel();
            msgTimerMap.remove(key);
            ret = true;
        }
        return ret;
    }

    /**
     * 根据错误信息移除消息和消息重发定时器,并且取消倒计时
     *
     * @param msg
     */
    public boolean removeByErrorMsg(PaPhoneMsgEntity.Msg msg) {
        PaPhoneLog.d(TAG, "removeByMsg--seq=" + msg.getSeq());
        for (int i = 0; i < queue.size(); i++) {
            // Matched in the sending direction, because the timers in createCountDownTimer call
            // this with the original message itself.
            if (queue.get(i).getTime() == msg.getTime() && queue.get(i).getSeq() == msg.getSeq() && queue.get(i).getFrom().equals(msg.getFrom())
                    && queue.get(i).getTo().equals(msg.getTo())) {
                queue.remove(i);
            }
        }
        boolean ret = false;
        String key = msg.getTime() + msg.getSeq() + msg.getFrom() + msg.getTo();
        CountDownTimer timer = msgTimerMap.get(key);
        if (timer != null) {
            PaPhoneLog.d(TAG, "timer.cancel()");
            timer.cancel();
            msgTimerMap.remove(key);
            ret = true;
        }
        return ret;
    }

    /**
     * 删除已发送队列的消息和定时器
     */
    public void removeAllMsg() {
        // Cancels and drops every resend timer, then empties the queue. The first-message state
        // (retryTempList, retryTempTimer and both flags) is left untouched.
        Iterator<Map.Entry<String, CountDownTimer>> iter = msgTimerMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, CountDownTimer> item = iter.next();
            String key = item.getKey();
            CountDownTimer val = item.getValue();
            val.cancel();
            mHandler = null;
            iter.remove();
        }
        if (queue != null) {
            queue.clear();
        }
    }

    /**
     * Acts only while isFirstMsg is true. It switches retry on and starts a resend timer for each
     * held message still in queue, skipping one that a receipt already removed. It then cancels
     * the probe timer and drops the held list. Otherwise it returns without changing anything.
     */
    public void doRetryCountDown() {
        if (!isFirstMsg) {
            PaPhoneLog.d(TAG, "doRetryCountDown--isFirstMsg=" + isFirstMsg);
            return;
        }

        isFirstMsg = false;
        isNeedRetry = true;
        if (retryTempList != null && queue != null) {
            isFirstMsg = false;
            for (PaPhoneMsgEntity.Msg msg : retryTempList) {
                if (queue.contains(msg)) {
                    PaPhoneLog.d(TAG, "queue.contains(msg)");
                    createCountDownTimer(msg);
                }
            }
            if (retryTempTimer != null) {
                retryTempTimer.cancel();
                retryTempTimer = null;
            }
            if (retryTempList != null) {
                retryTempList.clear();
                retryTempList = null;
            }
        } else {
            PaPhoneLog.d(TAG, "retryTempList==null||queue==null");
        }

    }

    /**
     * 计时器和消息重发机制
     *
     * @param msg
     */
    private void retryCountdown(final PaPhoneMsgEntity.Msg msg) {
        // Bound to the main looper, so each posted Runnable, and any timer it creates, starts on
        // the main thread.
        if (mHandler == null)
            mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                PaPhoneLog.d(TAG, "retryCountdown-isFirstMsg=" + isFirstMsg);
                if (isFirstMsg) {
                    // Only the message that creates the list is held. The list goes back to null
                    // when the probe timer finishes or when doRetryCountDown runs.
                    if (retryTempList == null) {
                        retryTempList = new ArrayList<PaPhoneMsgEntity.Msg>();
                        retryTempList.add(msg);
                    }
                    if (retryTempTimer == null) {
                        PaPhoneLog.d(TAG, "retryCountdown-112=");
                        // Probe timer with a total of 5000, taking arguments in the same order as
                        // createCountDownTimer uses. If it finishes first, isNeedRetry becomes
                        // false, so later messages get no resend timer until setNeedRetry(true) is
                        // called.
                        retryTempTimer = new com.pingan.pavideo.main.utils.CountDownTimer(5000, 2000) {
                            @Override
                            public void onTick(long l) {
                            }

                            @Override
                            public void onFinish() {
                                PaPhoneLog.d(TAG, "retryCountdown-首次判断超时");
                                isNeedRetry = false;
                                isFirstMsg = false;
                                if (retryTempList != null) {
                                    retryTempList.clear();
                                    retryTempList = null;
                                }
                                if (retryTempTimer != null) {
                                    retryTempTimer.cancel();
                                    retryTempTimer = null;
                                }
                            }
                        };
                        retryTempTimer.start();
                    }
                } else {
                    // After the first-message phase each message gets its own timer, and
                    // createCountDownTimer skips this while isNeedRetry is false.
                    createCountDownTimer(msg);
                }
            }
        });

    }

    /**
     * 创建倒计时器和消息重发机制
     *
     * @param msg
     */
    private void createCountDownTimer(final PaPhoneMsgEntity.Msg msg) {
        if (!isNeedRetry) {
            PaPhoneLog.d(TAG, "createCountDownTimer-消息不需要重试");
            return;
        }
        final long first = getMsgSize(msg);//首次超时得时间
        // Example: a 2048-byte message gives first = 2000 and a total of 66000 ms, ticking every
        // 2000 ms, and until is the time elapsed since start.
        final long millisInFuture = first * 33;//总共得超时时间
        PaPhoneLog.i(TAG, "first--" + first);
        CountDownTimer timer = new CountDownTimer(millisInFuture, first) {
            @Override
            public void onTick(long millisUntilFinished) {
                PaPhoneLog.i(TAG, "millisInFuture-" + millisInFuture + ",millisUntilFinished-" + millisUntilFinished);
                long until = millisInFuture - millisUntilFinished;
                // Past 60 s the message fails: it is removed and its timer cancelled, and types 1
                // and 10 are reported with code 11. With first = 4000, the tick at 64000 is the
                // first past this check. With first = 1000, the 33000 total ends first, so
                // onFinish reports instead.
                if (until > 60000L) {
                    PaPhoneLog.d(TAG, "until==" + until + "发送超时");
                    removeByErrorMsg(msg);
                    if (msg.getType() == 1 || msg.getType() == 10) {
                        PaPhoneWebSocketHandler.getInstance().sendMsgCallback(11, msg);
                    }
                } else if (first <= 8000) {//时间间隔<=8000才重发
                    PaPhoneLog.i(TAG, "until--" + until);
                    // Resends fall at 1, 3, 7, 15 and 31 times first, each within ±100 ms, so the
                    // gaps double. For first = 1000 that is 1000, 3000, 7000, 15000 and 31000 ms.
                    // For first = 8000, only 8000, 24000 and 56000 precede the cutoff. A 16000
                    // interval (1048576 bytes or more) is never resent.
                    if (until > first - 100 && until < first + 100) {//首次超时
                        PaPhoneLog.d(TAG, "1|seq=" + msg.getSeq() + "|from=" + msg.getFrom() + "|to=" + msg.getTo());
                        PaPhoneWebSocketManager.getInstance().sendMsg(msg);
                    } else if (until > first * 3 - 100 && until < first * 3 + 100) {
                        PaPhoneLog.d(TAG, "2|seq=" + msg.getSeq() + "|from=" + msg.getFrom() + "|to=" + msg.getTo());
                        PaPhoneWebSocketManager.getInstance().sendMsg(msg);
                    } else if (until > first * 7 - 100 && until < first * 7 + 100) {
                        PaPhoneLog.d(TAG, "3|seq=" + msg.getSeq() + "|from=" + msg.getFrom() + "|to=" + msg.getTo());
                        PaPhoneWebSocketManager.getInstance().sendMsg(msg);
                    } else if (until > first * 15 - 100 && until < first * 15 + 100) {
                        PaPhoneLog.d(TAG, "4|seq=" + msg.getSeq() + "|from=" + msg.getFrom() + "|to=" + msg.getTo());
                        PaPhoneWebSocketManager.getInstance().sendMsg(msg);
                    } else if (until > first * 31 - 100 && until < first * 31 + 100) {
                        PaPhoneLog.d(TAG, "5|seq=" + msg.getSeq() + "|from=" + msg.getFrom() + "|to=" + msg.getTo());
                        PaPhoneWebSocketManager.getInstance().sendMsg(msg);
                    }
                }
            }

            @Override
            public void onFinish() {
                PaPhoneLog.i(TAG, "onFinish");
                // Only types 1 and 10 are removed and reported here. Other types keep their queue
                // entry and their map timer.
                if (msg.getType() == 1 || msg.getType() == 10) {
                    removeByErrorMsg(msg);
                    PaPhoneWebSocketHandler.getInstance().sendMsgCallback(11, msg);
                }
            }
        };
        timer.start();
        String key = msg.getTime() + msg.getSeq() + msg.getFrom() + msg.getTo();
        msgTimerMap.put(key, timer);
    }

    /**
     * 判断消息的长短
     *
     * @param msg
     * @return
     */
    private long getMsgSize(PaPhoneMsgEntity.Msg msg) {
        // The interval grows with the serialized size: 1000 ms under 1024 bytes, doubling per band
        // up to 8000 ms below 1048576 bytes, then 16000 ms. Example: 200000 bytes falls in the
        // 102400 to 512000 band and gets 4000.
        int byteLength = msg.toByteArray().length;
        PaPhoneLog.d(TAG, "byteLength-" + byteLength);
        long timeInterval;
        if (byteLength < 1024)//1k
            timeInterval = 1000;
        else if (1024 <= byteLength && byteLength < 102400)//100k
            timeInterval = 2000;
        else if (102400 <= byteLength && byteLength < 512000)//500k
            timeInterval = 4000;
        else if (512000 <= byteLength && byteLength < 1048576)//1M
            timeInterval = 8000;
        else
            timeInterval = 16000;
        return timeInterval;
    }
}
