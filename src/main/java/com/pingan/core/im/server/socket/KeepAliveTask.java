/*
 * Runs a daemon thread that calls the listener's tickTask whenever delay milliseconds of elapsed
 * realtime have passed since the last tick or the last updateTime call. Between checks it blocks
 * on an AlarmWaitUtil wait. startTask and stopTask run on that thread before and after the loop.
 * start does nothing while the task is running, and stop clears the flag and wakes the wait so the
 * loop ends.
 */
package com.pingan.core.im.server.socket;

import android.os.SystemClock;
import android.util.Log;

import com.pingan.core.im.log.PALog;
import com.pingan.core.im.utils.AlarmWaitUtil;

public class KeepAliveTask {

    public interface KeepAliveTaskListener {
        void startTask();

        void stopTask();

        void tickTask(long onceRunTime);
    }

    private AlarmWaitUtil.WaitObject mWaitObjectTask;

    private Thread thread;
    private KeepAliveTaskListener pingListener;
    /**
     * Uses elapsedRealtime, so changes to the wall clock do not shift the schedule.
     */
    private long oldTimeMillis = SystemClock.elapsedRealtime();
    private int delay;
    private boolean isRunning = false;

    public KeepAliveTask(KeepAliveTaskListener pingListener) {
        this.pingListener = pingListener;
        this.delay = 60 * 1000;
    }

    public KeepAliveTask(KeepAliveTaskListener pingListener, int second) {
        this.pingListener = pingListener;
        // The value is stored as milliseconds as given.
        this.delay = second;
    }

    public void setPingListener(KeepAliveTaskListener pingListener) {
        this.pingListener = pingListener;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public int getDelay() {
        return this.delay;
    }

    public void start() {
        if (!isRunning) {
            PALog.i("PingTask", "start...");
            thread = new Thread() {
                public void run() {
                    trun();
                }
            };
            isRunning = true;
            // A delay under 10000 ms is replaced with 180000 at start; for example, setDelay(5000)
            // followed by start pings every 3 minutes. setDelay called while running is not
            // corrected.
            if (delay < 10 * 1000) {
                delay = 180 * 1000;
            }
            thread.setName("IMSocketClient Keep Alive");
            thread.setDaemon(true);
            thread.start();
        }
    }

    public void stop() {
        PALog.i("PingTask", "stop...");
        isRunning = false;
        // Wakes a thread that is waiting, so it sees isRunning false and exits without waiting out
        // the rest of the delay.
        releaseLock();
    }

    /**
     * 释放任务锁
     *
     */
    private void releaseLock() {
        if (mWaitObjectTask != null) {
            mWaitObjectTask.notifyLock();
            mWaitObjectTask = null;
        }
    }

    public boolean isRun() {
        PALog.i("PingTask", "心跳在进行？" + isRunning);
        return isRunning;
    }

    public void updateTime() {
        oldTimeMillis = SystemClock.elapsedRealtime();
    }

    private void trun() {
        this.pingListener.startTask();
        long tempTimeMillis = SystemClock.elapsedRealtime();
        // A thread left waiting by a stop() is no longer the task's after a new start().
        while (isRunning && thread == Thread.currentThread()) {
            long currentTimeMillis = SystemClock.elapsedRealtime();
            // The check and the tick hold the IMSocketClient class monitor, so they never overlap
            // with other code synchronized on that class.
            synchronized (IMSocketClient.class) {
                if (currentTimeMillis - oldTimeMillis >= delay) {
                    oldTimeMillis = currentTimeMillis;
                    try {
                        long newTimeMillis = SystemClock.elapsedRealtime();
                        // onceRunTime is the time since the previous tick or since the loop
                        // started; for ticks at 60000 ms and 120000 ms, it is 60000.
                        this.pingListener.tickTask(newTimeMillis - tempTimeMillis);
                        PALog.d("PingTask", "delay:" + delay);
                        tempTimeMillis = newTimeMillis;
                    } catch (Exception e) {
                        PALog.e("PingTask", Log.getStackTraceString(e));
                    }
                }
            }
            // Waits out the rest of the delay since the last packet (updateTime) or ping.
            long rest = delay - (SystemClock.elapsedRealtime() - oldTimeMillis);
            // With a delay of 60000 and an update 20000 ms ago, the thread waits 40000 ms; if rest
            // is not positive, it loops again at once.
            if (isRunning && rest > 0) {
                mWaitObjectTask = AlarmWaitUtil.requestWait(AlarmWaitUtil.WAIT_TYPE_PING_NEXT);
                mWaitObjectTask.waitLock(rest);
                mWaitObjectTask = null;
            }
        }
        // Runs on the task thread once the loop has ended.
        this.pingListener.stopTask();
    }

}
