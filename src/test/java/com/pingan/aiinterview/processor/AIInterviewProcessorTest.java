package com.pingan.aiinterview.processor;

import static com.pingan.aiinterview.support.AppTestSupport.await;
import static com.pingan.aiinterview.support.AppTestSupport.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pingan.aiinterview.bean.CandidateInfo;
import com.pingan.aiinterview.manager.LoginPresenter;
import com.pingan.aiinterview.support.AppTestSupport;
import com.pingan.aiinterview.utils.AISpfUtil;
import com.pingan.core.im.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stub.AIBackendStub;

/** After login the candidate, the prompts and the intro video's address come from the backend. */
@RunWith(RobolectricTestRunner.class)
public class AIInterviewProcessorTest {

    private AIBackendStub backend;
    private Context context;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.newProcess();
        context = RuntimeEnvironment.getApplication();
        backend = AIBackendStub.get();
        backend.reset();
        ReflectionHelpers.setStaticField(ReminderStore.class, "reminders", null);
        ReflectionHelpers.setField(ReminderStore.getInstance(), "remindObject", null);
    }

    @Test
    public void loginSyncStoresCandidateRemindersAndVideo() throws Exception {
        backend.putCandidate("13800000001", "张三", "110101199001011234", "1");
        backend.putReminder("KCJH_0005", "请把脸放进框里");
        backend.videoUrl = "http://video-stg.example/intro.mp4";
        SharedPreferencesUtil.setValue(context, "current_login_user", "current_login_user", "13800000001");

        LoginPresenter.getInstance().startSyncAIInterViewData();

        assertTrue(await(() -> ReminderStore.getInstance().getReminderString() != null
                && !"".equals(AISpfUtil.getValue(context, "video_url", ""))));
        CandidateInfo info = CandidateInfo.getCandidateInfo();
        assertEquals("张三", info.getName());
        assertEquals("1", info.getIsMainland());
        assertEquals("请把脸放进框里", ReminderStore.getInstance().getRemindString("kcjh_0005", "default"));
        assertEquals("http://video-stg.example/intro.mp4", AISpfUtil.getValue(context, "video_url", ""));
    }

    /** An unknown phone stores no candidate and so skips the prompts; an empty video address keeps the old one. */
    @Test
    public void unknownCandidateStoresNothing() throws Exception {
        AISpfUtil.setValue(context, "video_url", "http://video-stg.example/old.mp4");
        SharedPreferencesUtil.setValue(context, "current_login_user", "current_login_user", "13900000000");
        backend.putReminder("KCJH_0005", "x");

        LoginPresenter.getInstance().startSyncAIInterViewData();
        assertTrue(await(() -> backend.requests.size() == 2));
        idleFor(300);

        assertEquals(null, CandidateInfo.getCandidateInfo());
        assertEquals("default", ReminderStore.getInstance().getRemindString("KCJH_0005", "default"));
        assertEquals("http://video-stg.example/old.mp4", AISpfUtil.getValue(context, "video_url", ""));
        assertEquals(2, backend.requests.size());
    }
}
