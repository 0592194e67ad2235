/*
 * Queues messages and drains them in one task on the bus's executor, so invokeSubscriber sees them
 * one at a time in posting order. executorRunning is guarded by this poster's monitor and lets
 * only one drain task exist at a time. run clears the flag under the same lock when the queue runs
 * empty, so the next enqueue submits a new task.
 */
package com.pingan.paimkit.connect.post;

import android.util.Log;

import com.pingan.core.im.log.PALog;
import com.pingan.paimkit.connect.PAConnectManager;
import com.pingan.paimkit.core.bean.PackageEventMessage;

import java.util.ArrayDeque;

/**
 * Delivers messages one after another, in the order they were posted, on one thread of the bus's
 * pool at a time.
 */
public class BackgroundPoster implements Runnable {

    private static final String TAG = BackgroundPoster.class.getSimpleName();
    private final PAConnectManager connectManager;
    private final ArrayDeque<PendingPost> queue = new ArrayDeque<PendingPost>();
    /**
     * Guarded by this.
     */
    private boolean executorRunning;

    public BackgroundPoster(PAConnectManager connectManager) {
        this.connectManager = connectManager;
    }

    public void enqueue(PackageEventMessage message) {
        // The post is obtained outside this lock, because the pool has its own lock.
        PendingPost pendingPost = PendingPost.obtainPendingPost(message);
        synchronized (this) {
            queue.add(pendingPost);
            // Only the first enqueue after the queue goes idle submits a task; later ones just add
            // to the queue.
            if (!executorRunning) {
                executorRunning = true;
                connectManager.getExecutorService().execute(this);
            }
        }
    }

    @Override
    public void run() {
        while (true) {
            PendingPost pendingPost;
            synchronized (this) {
                pendingPost = queue.poll();
                // The flag is cleared in the same synchronized block as the empty poll. A
                // concurrent enqueue then either lands before the poll or sees the flag false and
                // starts a new task.
                if (pendingPost == null) {
                    executorRunning = false;
                    return;
                }
            }
            try {
                // Delivery runs outside the lock, so enqueue is not blocked while a subscriber
                // works.
                connectManager.invokeSubscriber(pendingPost);
            } catch (RuntimeException e) {
                // one processor's failure must not stop the messages queued behind it
                PALog.e(TAG, Log.getStackTraceString(e));
            }
        }
    }
}
