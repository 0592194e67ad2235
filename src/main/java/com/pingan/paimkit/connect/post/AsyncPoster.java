package com.pingan.paimkit.connect.post;

import com.pingan.paimkit.connect.PAConnectManager;
import com.pingan.paimkit.core.bean.PackageEventMessage;

/**
 * Delivers each message on its own thread of the bus's pool, so messages may overtake each other.
 */
public class AsyncPoster {

    private final PAConnectManager connectManager;

    public AsyncPoster(PAConnectManager connectManager) {
        this.connectManager = connectManager;
    }

    public void enqueue(PackageEventMessage message) {
        final PendingPost pendingPost = PendingPost.obtainPendingPost(message);
        connectManager.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                connectManager.invokeSubscriber(pendingPost);
            }
        });
    }
}
