/*
 * Checks what the application's own start leaves behind under Robolectric, without calling any
 * setup itself. The singletons must hold the same Application, the configuration values must be
 * loaded and the push database file must exist. The remote service must be both started and bound,
 * and the packet processor manager must hold the expected processors. Private fields are read by
 * reflection, so renaming them breaks this test.
 */
package com.pingan.paimkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.pingan.core.im.AppGlobal;
import com.pingan.core.im.client.app.packets.packets.BasePacketProcessor;
import com.pingan.core.im.client.app.packets.packets.PacketProcessorManager;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.server.PAIMRemoteService;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.connect.processor.ErrorPacketProcessor;
import com.pingan.paimkit.connect.processor.listener.PermissionRejectListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PAIMKitInfoTest {

    /**
     * Job: the SDK's start, as the app's Application runs it, sets up the context, the STG settings
     * and logs, the IM client database, the IM service (started and bound) and the packet
     * processors with their listeners.
     */
    @Test
    public void appStartSetsUpContextConfigDatabaseAndTheImService() {
        Application app = RuntimeEnvironment.getApplication();

        assertSame(app, AppGlobal.getInstance().getApplicationContext());
        assertSame(app, PMDataManager.getInstance().getContext());
        assertEquals("im.example", PMDataManager.getInstance().getServerName());
        assertEquals("conference.im.example", PMDataManager.getInstance().getConferenceHost());
        assertEquals("log", PALog.LOG_DIR);
        assertEquals(2, PALog.SAVE_MODE);
        assertTrue(app.getDatabasePath("paim_push_service.db").exists());
        // Scans every started intent, so the service counts as started wherever it sits among
        // them.
        boolean started = false;
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            started |= PAIMRemoteService.class.getName().equals(intent.getComponent().getClassName());
        }
        assertTrue(started);
        assertFalse(shadowOf(app).getBoundServiceConnections().isEmpty());
        // processors is a private field of the manager singleton; ReflectionHelpers reads it
        // without an accessor.
        List<BasePacketProcessor> processors = ReflectionHelpers.getField(PacketProcessorManager.getInstance(), "processors");
        // A set of classes, so two instances of one processor class count once: 30 means 30
        // distinct processor types.
        Set<Class<?>> kinds = new HashSet<>();
        for (BasePacketProcessor each : processors) {
            kinds.add(each.getClass());
            if (each instanceof ErrorPacketProcessor) {
                List<?> listeners = ReflectionHelpers.getField(each, "packetlisteners");
                // The first listener of the error processor must be the permission-reject one; an
                // empty list would throw here.
                assertTrue(listeners.get(0) instanceof PermissionRejectListener);
            }
        }
        assertEquals(30, kinds.size());
    }
}
