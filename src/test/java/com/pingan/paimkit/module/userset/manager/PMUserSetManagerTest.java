/*
 * Tests the user-settings manager for user 100, who is logged in during setUp with a server
 * signature and a server setting that the login's settings fetch brings down. updateNickName and
 * updateSignature answer at once with a result code: 200 on success and 500 on refused input. The
 * server and database copies change later and are polled with kit.await. The notice test waits for
 * the login's own settings fetch first, because both that fetch and setMsgNotifyState write the
 * client's notice settings.
 */
package com.pingan.paimkit.module.userset.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.pingan.core.im.client.IMClientConfig;
import com.pingan.paimkit.KitTestSupport;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.contact.bean.FriendsContact;
import com.pingan.paimkit.module.contact.dao.FriendsDao;
import com.pingan.paimkit.module.userset.listener.SetNotifyListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

@RunWith(RobolectricTestRunner.class)
public class PMUserSetManagerTest {

    private KitTestSupport kit;
    private final PMUserSetManager settings = PMUserSetManager.getInstanct();

    @Before
    public void setUp() throws Exception {
        kit = new KitTestSupport();
        kit.data.addUser("100", "Me").put("signature", "hello");
        kit.data.settings("100").put("cutNotifyContent", "1"); // shows when the login's settings fetch is back
        kit.login("100");
    }

    @After
    public void tearDown() throws Exception {
        kit.stop();
    }

    private FriendsContact stored() {
        return new FriendsDao(PMDataManager.defaultDbHelper()).getUserInfoByUsername("100");
    }

    /** Job: the own profile, synced at login, gets a new nickname on the server and in the database. */
    @Test
    public void nicknameChangesOnTheServerAndInTheDatabase() throws Exception {
        // Both copies of the own profile are awaited, so the update below works on a synced
        // profile and the stored row can be checked afterwards.
        kit.await("the profile synced at login", () -> stored() != null && PMDataManager.getInstance().getUserInformation() != null);
        assertEquals("hello", stored().getSignContent());

        assertEquals(200, settings.updateNickName("Myself").getmResultCode());

        // The in-memory nickname is checked at once, while the server profile and the stored row
        // are polled.
        assertEquals("Myself", PMDataManager.getInstance().getNickname());
        kit.await("the server's profile", () -> "Myself".equals(kit.data.profile("100").optString("name")));
        kit.await("the stored profile", () -> "Myself".equals(stored().getNickname()));
        BlockingQueue<String> read = new LinkedBlockingQueue<>();
        settings.getUserInformation((result, contact) -> read.add(result.getmResultCode() + ":" + contact.getNickname()));
        // poll does not block, so this passes only if getUserInformation calls back before
        // returning; the expected value is the result code and the nickname joined by a colon.
        assertEquals("200:Myself", read.poll());
    }

    /** A nickname must be non-empty, without spaces, '&' or emoji; a signature without emoji. Nothing changes otherwise. */
    @Test
    public void invalidNamesAreRefusedBeforeAnyChange() throws Exception {
        // Each value breaks one rule: it is empty, has a space, has '&', or ends in an emoji
        // written as a surrogate pair. The name is the assertion message, to show which one
        // failed.
        for (String name : new String[]{"", "my name", "a&b", "me\uD83D\uDE00"}) {
            assertEquals(name, 500, settings.updateNickName(name).getmResultCode());
        }
        assertEquals(500, settings.updateSignature("\u2764 love").getmResultCode());
        // The server name is still the one from setUp, so none of the refused calls reached the
        // server.
        assertEquals("Me", kit.data.profile("100").optString("name"));
    }

    /** The notice switch is saved on the server and, once it answers, in the client's settings. */
    @Test
    public void noticeSwitchIsSavedOnTheServer() throws Exception {
        // the settings fetched at login would otherwise land after this change and undo it
        kit.await("the settings fetched at login", () -> !IMClientConfig.getInstance().getMsgNotifyShowContent());
        BlockingQueue<String> results = new LinkedBlockingQueue<>();
        settings.setMsgNotifyState(false, new SetNotifyListener() {
            @Override
            public void onSuccess(int requestCode) {
                results.add("ok");
            }

            @Override
            public void onFail(int requestCode, String message) {
                results.add("fail " + message);
            }
        });

        kit.await("the server's answer", () -> !results.isEmpty());
        assertEquals("ok", results.poll());
        // The server stores the switch turned off as revPushmessage "0", the same form setUp of
        // the login test uses.
        assertEquals("0", kit.data.settings("100").optString("revPushmessage"));
        assertFalse(IMClientConfig.getInstance().getMsgNotifySwitch());
    }
}
