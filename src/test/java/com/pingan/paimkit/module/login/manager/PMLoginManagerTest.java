/*
 * Checks the login manager's two ends, login and logout, by watching the stored session and the
 * events on the kit's event bus. setUp hangs an anonymous BaseManager on a processor built over
 * the connection manager, and its eventMessage records event types 5, 7 and 8 as "type:jid:data
 * class". tearDown unregisters that processor before stopping the kit, so the listener does not
 * carry into the next test. Event checks poll with kit.await because events arrive asynchronously.
 */
package com.pingan.paimkit.module.login.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pingan.core.im.client.IMClientConfig;
import com.pingan.core.im.client.app.PAIMApi;
import com.pingan.paimkit.KitTestSupport;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.connect.PAConnectManager;
import com.pingan.paimkit.core.BaseManager;
import com.pingan.paimkit.core.BaseProcessor;
import com.pingan.paimkit.module.datasysnc.bean.SyncBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.LoginHostStub;

@RunWith(RobolectricTestRunner.class)
public class PMLoginManagerTest {

    private KitTestSupport kit;
    private final BaseProcessor processor = new BaseProcessor(PAConnectManager.getInstace());
    /** The login-related events on the bus, as "event:jid:data class". */
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        kit = new KitTestSupport();
        kit.data.addUser("100", "Me");
        new BaseManager(processor) {
            @Override
            protected void eventMessage(int packType, int eventId, int eventType, String toJid, Object data,
                                        boolean isUpdate) {
                if (eventType == 5 || eventType == 7 || eventType == 8) {
                    // A null payload is written as "null", which is how the logout entries are
                    // matched below.
                    events.add(eventType + ":" + toJid + ":" + (data == null ? null : data.getClass().getSimpleName()));
                }
            }
        };
    }

    @After
    public void tearDown() throws Exception {
        PAConnectManager.getInstace().unregister(processor);
        kit.stop();
    }

    /** Job: the app's login result stores the session, the IM service logs in and the login event goes out. */
    @Test
    public void resultProcessStoresTheSessionAndRaisesTheLoginEvent() throws Exception {
        // The server keeps revPushmessage "0" for user 100 before login, so the notice switch
        // fetched after the login event ends up false; the last await checks exactly that.
        kit.data.settings("100").put("revPushmessage", "0");
        LoginHostStub.Session session = kit.login("100");

        assertEquals(session.accessToken, IMClientConfig.getInstance().getAccesstoken());
        assertEquals("100", PMDataManager.getInstance().getUsername());
        // The jid is the username with the kit's domain appended, and the login event's payload is
        // a SyncBean.
        kit.await("the login event", () -> events.contains("5:100@im.example:" + SyncBean.class.getSimpleName()));
        // the event makes the kit fetch the user's notice settings from the server
        kit.await("the notice switch from the server", () -> !IMClientConfig.getInstance().getMsgNotifySwitch());
    }

    /** Job: logout clears the stored session and ends the IM connection, after events 7 and 8. */
    @Test
    public void loginOutClearsTheSession() throws Exception {
        kit.login("100");
        List<String> loggedOut = new CopyOnWriteArrayList<>();

        PMLoginManager.getInstance().loginOut(loggedOut::add);

        // Read without waiting, so the callback must already have had the username when loginOut
        // returned.
        assertEquals("100", loggedOut.get(0));
        kit.await("the session cleared", () -> !PAIMApi.getInstance().hasAccessToken());
        kit.await("the socket closed", () -> !kit.im.isOnline("100"));
        // indexOf gives -1 for a missing entry, so with 7 absent any present 8 would still compare
        // greater; the contains check makes the test need both.
        kit.await("events 7 then 8", () -> events.indexOf("8:100@im.example:null") > events.indexOf("7:100@im.example:null")
                && events.contains("7:100@im.example:null"));
        assertFalse(PAIMApi.getInstance().hasAccessToken());
    }
}
