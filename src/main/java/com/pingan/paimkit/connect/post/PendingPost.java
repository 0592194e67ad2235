/*
 * Wraps a message for a poster and recycles wrappers through a static pool of at most 1000
 * entries. obtainPendingPost reuses the last pooled wrapper or creates one. releasePendingPost
 * clears the message and pools the wrapper while there is room.
 */
package com.pingan.paimkit.connect.post;

import com.pingan.paimkit.core.bean.PackageEventMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * A message waiting in a poster. Released posts are kept for reuse.
 */
public final class PendingPost {

    private static final List<PendingPost> pendingPostPool = new ArrayList<PendingPost>();
    private static final int MAX_POOL_SIZE = 1000;

    public PackageEventMessage subscription;

    private PendingPost(PackageEventMessage subscription) {
        this.subscription = subscription;
    }

    static PendingPost obtainPendingPost(PackageEventMessage subscription) {
        synchronized (pendingPostPool) {
            int size = pendingPostPool.size();
            if (size > 0) {
                // Removing from the end avoids shifting the ArrayList.
                PendingPost pendingPost = pendingPostPool.remove(size - 1);
                pendingPost.subscription = subscription;
                return pendingPost;
            }
        }
        return new PendingPost(subscription);
    }

    public static void releasePendingPost(PendingPost pendingPost) {
        // A post must not be used after release, since a later obtain may hand the same object out
        // with another message.
        pendingPost.subscription = null;
        synchronized (pendingPostPool) {
            // Once 1000 posts are pooled, further released ones are dropped.
            if (pendingPostPool.size() < MAX_POOL_SIZE) {
                pendingPostPool.add(pendingPost);
            }
        }
    }
}
