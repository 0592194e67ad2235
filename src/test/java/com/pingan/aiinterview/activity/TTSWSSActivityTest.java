/*
 * Walks the TTS demo screen through four buttons in order, reading each result from the shared
 * result view with await because the replies arrive asynchronously. Speaking the typed text ends
 * with the end marker, and the TTS stub records the text. The reminder and judgement buttons show
 * replies from the backend stub. The question button fetches the candidate for the phone stored in
 * preferences and saves it.
 */
package com.pingan.aiinterview.activity;

import static com.pingan.aiinterview.support.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.pingan.aiinterview.R;
import com.pingan.aiinterview.support.AppTestSupport;
import com.pingan.aiinterview.bean.CandidateInfo;
import com.pingan.core.im.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.AIBackendStub;
import stub.TtsStub;

/** The TTS demo speaks the typed text, shows the backend's prompts and its judgement of an answer, and stores the candidate. */
@RunWith(RobolectricTestRunner.class)
public class TTSWSSActivityTest {

    @Test
    public void speaksTextAndShowsBackendAnswers() throws Exception {
        AppTestSupport.newProcess();
        TtsStub tts = TtsStub.get();
        AIBackendStub backend = AIBackendStub.get();
        // The remind button shows the text registered under this code.
        backend.putReminder("KCJH_0012", "请开始作答");
        TTSWSSActivity activity = Robolectric.buildActivity(TTSWSSActivity.class).setup().get();
        TextView result = activity.findViewById(R.id.result_view);

        ((EditText) activity.findViewById(R.id.et_tts_wss_source)).setText("欢迎参加面试");
        activity.findViewById(R.id.bt_tts_wss_start).performClick();
        // The end marker shows synthesis finished, so the spoken list is checked only after it.
        assertTrue(await(() -> "结束".contentEquals(result.getText())));
        assertTrue(tts.spoken.contains("欢迎参加面试"));

        activity.findViewById(R.id.get_remind_btn).performClick();
        assertTrue(await(() -> result.getText().toString().contains("请开始作答")));

        ((EditText) activity.findViewById(R.id.parm1_input)).setText("我的回答完毕");
        activity.findViewById(R.id.judge_question_btn).performClick();
        // The backend stub's judgement of the typed answer is shown as TRUE.
        assertTrue(await(() -> result.getText().toString().contains("TRUE")));

        // The user info: the candidate of the signed-in phone is stored.
        backend.putCandidate("13800000002", "李四", "110101199202021234", "0");
        // The phone under current_login_user selects which candidate the backend returns, so it
        // must match the putCandidate phone.
        SharedPreferencesUtil.setValue(activity, "current_login_user", "current_login_user", "13800000002");
        activity.findViewById(R.id.get_question_btn).performClick();
        assertTrue(await(() -> result.getText().toString().contains("李四")));
        // The fetched candidate is also persisted, with isMainland kept as the string "0".
        assertEquals("李四", CandidateInfo.getCandidateInfo().getName());
        assertEquals("0", CandidateInfo.getCandidateInfo().getIsMainland());
    }
}
