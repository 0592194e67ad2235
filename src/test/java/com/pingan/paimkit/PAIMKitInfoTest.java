package com.pingan.paimkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.pingan.core.im.AppGlobal;
import com.pingan.core.im.client.app.packets.packets.BasePacketProcessor;
import com.pingan.core.im.client.app.packets.packets.PacketProcessorManager;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.server.IMRemoteServiceRequest;
import com.pingan.core.im.utils.SharedPreferencesUtil;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.connect.processor.ErrorPacketProcessor;
import com.pingan.paimkit.connect.processor.listener.PermissionRejectListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PAIMKitInfoTest {

    private KitTestSupport kit;

    @After
    public void tearDown() throws Exception {
        kit.stop();
    }

    /** Job: the SDK's start sets up the context, the STG settings, the logs, the packet processors and the IM service. */
    @Test
    public void initSetsUpContextConfigDatabaseAndTheImService() throws Exception {
        kit = new KitTestSupport();

        assertSame(kit.context, AppGlobal.getInstance().getApplicationContext());
        assertSame(kit.context, PMDataManager.getInstance().getContext());
        assertEquals("im.example", PMDataManager.getInstance().getServerName());
        assertEquals("conference.im.example", PMDataManager.getInstance().getConferenceHost());
        assertEquals(1, PALog.DEBUG_LEVEL);
        assertEquals("log", PALog.LOG_DIR);
        assertEquals(2, PALog.SAVE_MODE);
        assertTrue((Long) SharedPreferencesUtil.getValue(kit.context, "set_sp", "log_file_time_flag", 0L) > 0);
        assertNotNull(ReflectionHelpers.getField(IMRemoteServiceRequest.getInstance(), "service"));
        List<BasePacketProcessor> processors = ReflectionHelpers.getField(PacketProcessorManager.getInstance(), "processors");
        Set<Class<?>> kinds = new HashSet<>();
        for (BasePacketProcessor each : processors) {
            kinds.add(each.getClass());
            if (each instanceof ErrorPacketProcessor) {
                List<?> listeners = ReflectionHelpers.getField(each, "packetlisteners");
                assertTrue(listeners.get(0) instanceof PermissionRejectListener);
            }
        }
        assertEquals(30, kinds.size());

        // the IM service's connection states reach the kit's bus; a login opens the user's database
        kit.data.addUser("100", "Me");
        kit.login("100");
        assertTrue(kit.context.getDatabasePath("user_db_GEYDA===.db").exists());
    }
}
