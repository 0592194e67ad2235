/*
 * Tests the chat-side managers (chat settings, do-not-disturb, workbench apps, public accounts and
 * groups) under Robolectric, with ChatHostStub playing the server. Most tests start a request with
 * a callback from the shared Answers object and then call answers.next() once for each request, in
 * the order the requests were made, before checking them. Each check looks at two sides: the
 * stub's server-side state, such as disturb, group(id) and follows, and what the managers read
 * back locally. setUp signs in, resets the stub and stores two friend rows; tearDown closes the
 * kit.
 */
package com.pingan.paimkit.module.chat.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.common.util.IMSpfUtils;
import com.pingan.paimkit.module.chat.Answers;
import com.pingan.paimkit.module.chat.ChatKitTestSupport;
import com.pingan.paimkit.module.chat.bean.ChatSetting;
import com.pingan.paimkit.module.chat.bean.GroupContact;
import com.pingan.paimkit.module.chat.bean.GroupMemberContact;
import com.pingan.paimkit.module.chat.bean.PublicAccountContact;
import com.pingan.paimkit.module.chat.bean.message.WorkbenchBean;
import com.pingan.paimkit.module.contact.bean.FriendsContact;
import com.pingan.paimkit.module.contact.manager.PMContactManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stub.ChatHostStub;

@RunWith(RobolectricTestRunner.class)
public class ChatServicesTest {
    /**
     * Signed-in environment built in setUp; it must be closed in tearDown before the next test
     * signs in again.
     */
    private ChatKitTestSupport kit;
    /**
     * Fetched through the static ChatHostStub.get() and reset in setUp, so that apps, accounts,
     * groups and disturb values left by an earlier test do not leak into this one.
     */
    private ChatHostStub chat;
    /**
     * One Answers per test instance; every callback it hands out reports to next(), so a request
     * whose answer is never taken would be returned by the following next() call in its place.
     */
    private final Answers answers = new Answers();

    @Before
    public void setUp() throws Exception {
        kit = new ChatKitTestSupport().signIn();
        chat = ChatHostStub.get();
        // The reset comes before the contact inserts so that it cannot wipe anything this setup
        // stores.
        chat.reset();
        // the contacts a login sync stores: the user and a friend
        PMContactManager.getInstance().insertOrUpdateFriendContact(contact(ChatKitTestSupport.ME, "Me"));
        // Only "200" gets a friend row: the do-not-disturb test depends on it, and the stranger
        // test uses "999" because it has none.
        PMContactManager.getInstance().insertOrUpdateFriendContact(contact("200", "Bob"));
    }

    @After
    public void tearDown() throws Exception {
        kit.close();
    }

    /**
     * Sets only the username and nickname; every other field keeps its default.
     */
    private static FriendsContact contact(String username, String nickname) {
        FriendsContact contact = new FriendsContact();
        contact.setUsername(username);
        contact.setNickname(nickname);
        return contact;
    }

    /**
     * Builds a group member with only the user name and the member nick set.
     */
    private static GroupMemberContact member(String username, String nick) {
        GroupMemberContact member = new GroupMemberContact();
        member.setUsername(username);
        member.setMemberNick(nick);
        return member;
    }

    /** Job: a chat's draft, pin and background are kept in its settings. */
    @Test
    public void chatSettingsAreKept() {
        PMChatBaseManager manager = PMChatBaseManager.getInstace();

        assertTrue(manager.setDraft("200", "see you at"));
        assertTrue(manager.setStick("200", true));
        assertTrue(manager.setChatBackground("200", "/sdcard/beach.png"));

        ChatSetting setting = manager.getChatSetting("200");
        assertEquals("see you at", setting.getDraft());
        assertTrue(setting.isStick());
        assertEquals("/sdcard/beach.png", setting.getBackgroundPath());
        assertTrue(manager.getStick("200"));
        assertFalse("an unchanged draft is not written again", manager.setDraft("200", "see you at"));
    }

    /** Job: do-not-disturb for a friend's chat is set on the server and kept with the friend. */
    @Test
    public void doNotDisturbIsSetOnTheServerAndKept() throws Exception {
        // The stub keys the value by the signed-in user and the peer, as in "100 200", and stores
        // it inverted: switching on gives "0" and switching off gives "1", as the two halves of
        // this test show.
        PMChatManager.getInstance().setMsgDisturbSwitch("200", true, answers.singleChat());

        assertEquals("ok 1", answers.next());
        assertEquals("0", chat.disturb.get("100 200"));
        assertTrue(PMChatManager.getInstance().getMsgDisturbSwitch("200"));

        PMChatManager.getInstance().setMsgDisturbSwitch("200", false, answers.singleChat());

        assertEquals("ok 1", answers.next());
        assertEquals("1", chat.disturb.get("100 200"));
        assertFalse(PMChatManager.getInstance().getMsgDisturbSwitch("200"));
    }

    /** Without a friend row to keep it, the switch goes to the preferences and the caller hears 253. */
    @Test
    public void doNotDisturbForAStrangerIsKeptInThePreferences() throws Exception {
        // "999" has no contact row, since setUp inserts only "100" and "200".
        PMChatManager.getInstance().setMsgDisturbSwitch("999", true, answers.singleChat());

        assertEquals("error 1 253", answers.next());
        // The switch is read from the single-chat notify preference through the kit's context, not
        // from a contact.
        assertTrue(IMSpfUtils.getSingleChatNotifySwitch(kit.context));
        assertTrue(PMChatManager.getInstance().getMsgDisturbSwitch("999"));
    }

    /** Job: the workbench list is fetched and stored, and the user's own picks come back marked. */
    @SuppressWarnings("unchecked")
    @Test
    public void workbenchListIsFetchedAndTheOwnPicksMarked() throws Exception {
        chat.putApp("office", "Office", "", 1);
        chat.putApp("mail", "Mail", "office", 1);
        chat.putApp("calendar", "Calendar", "office", 2);
        PMWorkbenchManager workbench = PMWorkbenchManager.getInstance();

        workbench.getWorkbenchNetWorkList(answers.workbench());

        List<String> names = new ArrayList<>();
        // The cast is unchecked because next() is not typed; the expected order is the parent
        // first, then its two children as they were put.
        for (WorkbenchBean bean : (List<WorkbenchBean>) answers.next()) {
            names.add(bean.getWorkName());
        }
        assertEquals(Arrays.asList("Office", "Mail", "Calendar"), names);
        assertEquals("Office", workbench.searchLocalWorkbenchByAppId("mail").getWorkGroupName());
        // Only the prefix is checked: the stub's address followed by the app id.
        assertTrue(workbench.searchLocalWorkbenchByAppId("mail").getAccessUrl().startsWith("http://app.example/mail"));

        // Picks only "calendar" through a JSON list with an appId, an appType and an orderNum.
        workbench.postWorkbenchNetWorkList(answers.workbenchPush(), "[{\"appId\":\"calendar\",\"appType\":\"1\",\"orderNum\":1}]");
        assertEquals("ok 0 200", answers.next());
        // The list is fetched a second time so that the local store takes in the new pick; its
        // answer is drained only to keep the queue in step.
        workbench.getWorkbenchNetWorkList(answers.workbench());
        answers.next();

        // After that fetch the picked app is marked 1 and the unpicked "mail" stays 0.
        assertEquals(1, workbench.searchLocalWorkbenchByAppId("calendar").getSelfState());
        assertEquals(0, workbench.searchLocalWorkbenchByAppId("mail").getSelfState());
    }

    /** Job: a public account is searched for, followed and unfollowed. */
    @SuppressWarnings("unchecked")
    @Test
    public void publicAccountIsSearchedFollowedAndUnfollowed() throws Exception {
        chat.putPublicAccount("news", "Daily News", "the news of the day");
        chat.putPublicAccount("weather", "Weather", "rain or shine");
        PMPublicAccountManager accounts = PMPublicAccountManager.getInstance();

        // Of the two accounts, only "Daily News" holds "News" in its name, so exactly one is
        // found; 10 is passed as the second argument.
        accounts.searchPublicAccountList("News", 10, answers.publicAccounts());
        List<PublicAccountContact> found = (List<PublicAccountContact>) answers.next();
        assertEquals(1, found.size());
        assertEquals("news", found.get(0).getUsername());

        accounts.attentionPublicAccount("news", answers.publicAccount());
        assertEquals("ok 0", answers.next());
        // follows() returns the server's set of accounts that the user follows, so this checks the
        // server side of the follow.
        assertEquals(Collections.singleton("news"), chat.follows(ChatKitTestSupport.ME));
        assertTrue(accounts.isSubscribePublicAccount("news"));
        assertEquals("Daily News", accounts.getPublicAccount("news").getNickname());

        accounts.unsubscribePublicAccount("news", answers.publicAccount());
        assertEquals("ok 1", answers.next());
        assertTrue(chat.follows(ChatKitTestSupport.ME).isEmpty());
        // Unfollowing also drops the local account row, not just the server's follow.
        assertNull(accounts.getPublicAccount("news"));
    }

    /** Following an account the server does not know stops at its info with 251, nothing stored. */
    @Test
    public void followingAnUnknownAccountFails() throws Exception {
        // "nobody" was never put on the stub.
        PMPublicAccountManager.getInstance().attentionPublicAccount("nobody", answers.publicAccount());

        assertEquals("error 0 251", answers.next());
        assertNull(PMPublicAccountManager.getInstance().getPublicAccount("nobody"));
    }

    /**
     * Sorts the user names so that lists can be compared no matter what order the members come
     * back in.
     */
    private static List<String> usernames(List<GroupMemberContact> members) {
        List<String> names = new ArrayList<>();
        for (GroupMemberContact member : members) {
            names.add(member.getUserName());
        }
        Collections.sort(names);
        return names;
    }

    /** Job: a group is created, a member invited and one removed, it is renamed and its members listed. */
    @SuppressWarnings("unchecked")
    @Test
    public void groupIsCreatedChangedAndItsMembersListed() throws Exception {
        PMGroupManager groups = PMGroupManager.getInstance();

        // Takes the name, the type "room", a list of members to invite, an empty fourth argument
        // and the callback; the group id comes only from the answer.
        groups.createGroup("Team", "room", new ArrayList<>(Arrays.asList(member("200", "Bob"))), "", answers.groupResponse());
        String id = ((GroupContact) answers.next()).getGroupId();
        // The stub lists the creator "100" first, then the invited "200".
        assertEquals(Arrays.asList("100", "200"), chat.group(id).members);
        assertEquals("Team", groups.getGroupName(id));
        assertEquals(ChatKitTestSupport.ME, groups.getGroupOwner(id));

        groups.inviteJoinGroup(id, Arrays.asList(member("300", "Cat")), answers.group());
        assertEquals("ok 2", answers.next());
        groups.kickMember(id, "200", answers.group());
        assertEquals("ok 4", answers.next());
        groups.setGroupNickName(id, "Team B", answers.group());
        assertEquals("ok 6", answers.next());

        // Net effect of the three changes: "300" joined, "200" left and the name changed, all on
        // the server.
        assertEquals(Arrays.asList("100", "300"), chat.group(id).members);
        assertEquals("Team B", chat.group(id).name);
        assertEquals("Team B", groups.getGroupName(id));
        // The same member set is read back from the local store, passing false as the second
        // argument.
        assertEquals(Arrays.asList("100", "300"), usernames(groups.getAllMembersFilterLeave(id, false)));
        // An empty list of user names is passed, and both remaining members come back.
        groups.getGroupMemberInfo(id, new ArrayList<String>(), answers.members());
        List<GroupMemberContact> members = (List<GroupMemberContact>) answers.next();
        assertEquals(Arrays.asList("100", "300"), usernames(members));
    }

    /** The server refuses a kick that is not the owner's; the member stays on both sides. */
    @Test
    public void kickByAMemberIsRefused() throws Exception {
        PMGroupManager groups = PMGroupManager.getInstance();
        groups.createGroup("Team", "room", new ArrayList<>(Arrays.asList(member("200", "Bob"))), "", answers.groupResponse());
        String id = ((GroupContact) answers.next()).getGroupId();
        // Ownership is changed on the stub only, so the kick is still sent but the server's owner
        // check refuses it.
        chat.group(id).owner = "200";

        groups.kickMember(id, "200", answers.group());

        assertEquals("error 4 253", answers.next());
        // The refusal leaves the local member row in place.
        assertTrue(groups.isExistMember(id, "200"));
    }

    /** A group search takes % and _ as themselves. */
    @Test
    public void groupSearchTakesWildcardsLiterally() throws Exception {
        PMGroupManager groups = PMGroupManager.getInstance();
        // The groups are created with no members; each answer is drained so that the next one
        // lines up.
        groups.createGroup("100% team", "room", new ArrayList<GroupMemberContact>(), "", answers.groupResponse());
        answers.next();
        groups.createGroup("1000 team", "room", new ArrayList<GroupMemberContact>(), "", answers.groupResponse());
        answers.next();

        // "0%" read literally matches only "100% team"; if % were a wildcard, "1000 team" would
        // match as well (a "0" followed by anything), giving two results.
        List<GroupContact> found = groups.getGroupsListByKeyword("0%");

        assertEquals(1, found.size());
        assertEquals("100% team", found.get(0).getNickname());
    }
}
