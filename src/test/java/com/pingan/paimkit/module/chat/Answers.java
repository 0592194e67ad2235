/*
 * Collects the answers of the kit's result listeners in one blocking queue so a test can wait for
 * them in order. Each factory method returns a new listener that writes to that shared queue:
 * successes add "ok <type>" or the payload itself (a contact or a list), errors add "error <type>
 * <code>". next() polls the queue while running the main looper, since callbacks posted to the
 * main thread only run under Robolectric when its looper is idled.
 */
package com.pingan.paimkit.module.chat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pingan.paimkit.module.chat.bean.ChatProcessResult;
import com.pingan.paimkit.module.chat.bean.GroupContact;
import com.pingan.paimkit.module.chat.bean.GroupMemberContact;
import com.pingan.paimkit.module.chat.bean.PublicAccountContact;
import com.pingan.paimkit.module.chat.bean.message.WorkbenchBean;
import com.pingan.paimkit.module.chat.listener.GroupListener;
import com.pingan.paimkit.module.chat.listener.GroupMemberListener;
import com.pingan.paimkit.module.chat.listener.GroupResponseListener;
import com.pingan.paimkit.module.chat.listener.PublicAccountListener;
import com.pingan.paimkit.module.chat.listener.PublicAccountResponseListener;
import com.pingan.paimkit.module.chat.listener.WorkbenchPushDataListener;
import com.pingan.paimkit.module.chat.listener.WorkbenchResponseListener;
import com.pingan.paimkit.module.chat.manager.PMChatManager;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The kit's result listeners as a screen hands them in: each answer is queued, "ok <type>" or
 * "error <type> <code>", and the lists and contacts a success carries.
 */
public class Answers {
    /**
     * Holds strings, contacts and lists alike, hence Object; callers cast what next returns.
     */
    private final BlockingQueue<Object> queue = new LinkedBlockingQueue<>();

    /** The next answer, letting the main thread run (some answers come on it). */
    public Object next() throws InterruptedException {
        // A 20 second wall-clock deadline for one answer.
        long end = System.currentTimeMillis() + 20000;
        Object answer;
        // Each round polls for 10 ms, then idles the main looper for 50 ms of simulated time so
        // posted callbacks run; the loop ends on the first answer or fails once the deadline
        // passes.
        while ((answer = queue.poll(10, TimeUnit.MILLISECONDS)) == null) {
            assertTrue("no answer came", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return answer;
    }

    /**
     * Shared format for int error codes: type 3 with code 500 becomes "error 3 500".
     */
    private void error(int type, int code) {
        queue.add("error " + type + " " + code);
    }

    public GroupListener group() {
        return new GroupListener() {
            @Override
            public void onExecuteError(int type, ChatProcessResult result) {
                // Only the result's code is queued.
                error(type, result.getCode());
            }

            @Override
            public void onExecuteSuccess(int type) {
                queue.add("ok " + type);
            }
        };
    }

    public GroupResponseListener groupResponse() {
        return new GroupResponseListener() {
            @Override
            public void onExecuteError(int type, int code) {
                error(type, code);
            }

            @Override
            public void onExecuteSuccess(int type, GroupContact contact) {
                // Queues the contact object itself, not an "ok" string.
                queue.add(contact);
            }
        };
    }

    public GroupMemberListener members() {
        return new GroupMemberListener() {
            @Override
            public void onExecuteError(int type, int code) {
                error(type, code);
            }

            @Override
            public void onExecuteSuccess(int type, List<GroupMemberContact> members) {
                // The member list is queued as is, so this success comes out of next as a List.
                queue.add(members);
            }
        };
    }

    public PublicAccountListener publicAccount() {
        return new PublicAccountListener() {
            @Override
            public void onExecuteSuccess(int type) {
                queue.add("ok " + type);
            }

            @Override
            public void onExecuteError(int type, ChatProcessResult result) {
                error(type, result.getCode());
            }
        };
    }

    public PublicAccountResponseListener publicAccounts() {
        return new PublicAccountResponseListener() {
            @Override
            public void onExecuteError(int type, int code) {
                error(type, code);
            }

            @Override
            public void onExecuteSuccess(int type, List<PublicAccountContact> list) {
                // The list is queued as is.
                queue.add(list);
            }
        };
    }

    public WorkbenchResponseListener workbench() {
        return new WorkbenchResponseListener() {
            @Override
            public void onExecuteError(int type, int code) {
                error(type, code);
            }

            @Override
            public void onExecuteSuccess(int type, List<WorkbenchBean> list) {
                queue.add(list);
            }
        };
    }

    public WorkbenchPushDataListener workbenchPush() {
        return new WorkbenchPushDataListener() {
            @Override
            public void onExecuteError(int type, String code, String errorMessage) {
                // This listener's code is a String, so it is formatted here rather than through
                // error; the message text is dropped.
                queue.add("error " + type + " " + code);
            }

            @Override
            public void onExecuteSuccess(int type, String moduleCode, String modulelist) {
                // Adds the module code to the usual ok entry; the module list is not queued.
                queue.add("ok " + type + " " + moduleCode);
            }
        };
    }

    public PMChatManager.SingleChatListener singleChat() {
        return new PMChatManager.SingleChatListener() {
            @Override
            public void onExecuteError(int type, ChatProcessResult result) {
                error(type, result.getCode());
            }

            @Override
            public void onExecuteSuccess(int type) {
                queue.add("ok " + type);
            }
        };
    }
}
