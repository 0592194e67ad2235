package com.pingan.paimkit.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pingan.paimkit.core.BaseManager;
import com.pingan.paimkit.core.BaseProcessor;
import com.pingan.paimkit.core.bean.PackageEventMessage;
import com.pingan.paimkit.core.bean.message.CommandMessage;
import com.pingan.paimkit.core.bean.message.EventMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The IM kit's bus: PAConnectManager, its posters, and the managers on it. */
@RunWith(RobolectricTestRunner.class)
public class PAConnectManagerTest {

    private final PAConnectManager bus = PAConnectManager.getInstace();
    private final BaseProcessor processor = new BaseProcessor(bus);
    /** This test's messages carry it; other managers' notices may pass on the shared bus too. */
    private static final String MARK = "bus-test";
    /** What the manager on the processor got, as "path:kind:code:thread". */
    private final BlockingQueue<String> heard = new LinkedBlockingQueue<>();

    private final BaseManager manager = new BaseManager(processor) {
        @Override
        protected void eventMessage(int packType, int eventId, int eventType, String toJid, Object data,
                                    boolean isUpdate) {
            if (MARK.equals(data)) {
                heard.add(packType + ":event:" + eventType + ":" + Thread.currentThread().getName());
            }
        }

        @Override
        protected void commandMessage(int packType, int cmdType, Object data) {
            if (MARK.equals(data)) {
                heard.add(packType + ":command:" + cmdType + ":" + Thread.currentThread().getName());
            }
        }
    };

    @After
    public void tearDown() {
        bus.unregister(processor);
    }

    /** Job: a message posted on the async poster reaches the registered processor once, off the caller's thread. */
    @Test
    public void asyncPostReachesTheProcessorOnce() throws Exception {
        bus.sendMessage(new PackageEventMessage(1, 0, 6, new EventMessage(9, "u1@im.example", MARK)));

        String got = heard.poll(5, TimeUnit.SECONDS);
        assertEquals("1:event:9", got.substring(0, got.lastIndexOf(':')));
        assertNull(heard.poll(200, TimeUnit.MILLISECONDS));
    }

    /** Job: the background poster hands messages on once each, in the order they were posted. */
    @Test
    public void backgroundPostsArriveOnceInOrder() throws Exception {
        // commands no manager of the kit takes (5, a workbench delete, wants its own data)
        for (int cmd = 11; cmd <= 15; cmd++) {
            bus.sendMessage(new PackageEventMessage(2, 0, 7, new CommandMessage(cmd, MARK)));
        }

        List<String> got = new CopyOnWriteArrayList<>();
        for (int i = 0; i < 5; i++) {
            got.add(heard.poll(5, TimeUnit.SECONDS));
        }
        for (int i = 0; i < 5; i++) {
            assertEquals("2:command:" + (i + 11), got.get(i).substring(0, got.get(i).lastIndexOf(':')));
        }
        assertNull(heard.poll(200, TimeUnit.MILLISECONDS));
    }

    /** sendClient runs on the caller's thread: type 0 takes both paths, 3 asks the processors for data. */
    @Test
    public void sendClientRoutesByType() throws Exception {
        String me = Thread.currentThread().getName();
        bus.sendClient(new CommandMessage(4, MARK), 0);

        assertEquals("1:command:4:" + me, heard.poll());
        assertEquals("2:command:4:" + me, heard.poll());
        bus.sendClient(new CommandMessage(4, MARK), 3);
        assertNull(heard.poll());
        bus.unregister(processor);
        bus.sendClient(new EventMessage(9, "u1@im.example", MARK), 2);
        assertNull(heard.poll());
    }
}
