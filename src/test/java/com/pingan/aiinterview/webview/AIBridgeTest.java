/*
 * Robolectric tests that drive the interview's bridge actions from a page in WebViewActivity, run
 * under ShadowH5WebView. Each test opens the screen with actionStartAI and evaluates android.*
 * calls in the page. It waits with settle or AppTestSupport.await, then checks one or more of
 * these: the replies the page collected, views placed over the page, activities started, or what
 * AIBackendStub, IobsStub, TtsStub and PaPhoneStub received. setUp gives each test a new process
 * logged in as PHONE, with no cached candidate and a reset backend. tearDown closes the video
 * SDK's web socket. showRecordView is also called by AISpeechBridgeTest.
 */
package com.pingan.aiinterview.webview;

import static com.pingan.aiinterview.webview.WebTestSupport.openStarted;
import static com.pingan.aiinterview.webview.WebTestSupport.page;
import static com.pingan.aiinterview.webview.WebTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pingan.aiinterview.R;
import com.pingan.aiinterview.activity.AIUploadActivity;
import com.pingan.aiinterview.activity.EndViewActivity;
import com.pingan.aiinterview.activity.FaceDetectActivity;
import com.pingan.aiinterview.activity.VideoIntroduceActivity;
import com.pingan.aiinterview.activity.VideoPlayActivity;
import com.pingan.aiinterview.bean.CandidateInfo;
import com.pingan.aiinterview.db.AIUploadRecord;
import com.pingan.aiinterview.http.AIUploadManager;
import com.pingan.aiinterview.manager.PAFaceManager;
import com.pingan.aiinterview.processor.ReminderStore;
import com.pingan.aiinterview.support.AppTestSupport;
import com.pingan.aiinterview.utils.CommFileUtil;
import com.pingan.aiinterview.views.AudioAnimationView;
import com.pingan.aiinterview.views.CircleProgress;
import com.pingan.aiinterview.views.CircleRecordView;
import com.pingan.core.im.client.IMClientConfig;
import com.pingan.core.im.utils.SharedPreferencesUtil;
import com.pingan.pavideo.main.im.PaPhoneWebSocketManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import stub.AIBackendStub;
import stub.FaceLicenceServer;
import stub.IobsStub;
import stub.PaPhoneStub;
import stub.TtsStub;

/** The interview's bridge actions (AIInterviewPlugin, webview.md M1), called by the H5 page stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowH5WebView.class)
public class AIBridgeTest {
    /**
     * Stored as the current login user in setUp. The backend keys the candidate by it, the headers
     * reply echoes it as phoneNo, and the uploaded video's key starts with it.
     */
    private static final String PHONE = "13800000000";
    /**
     * Opening this page brings no replies by itself: unknownCandidateGetsAnError and
     * faceCheckStaysOffWithoutLicence expect only the replies their own calls cause. The index and
     * answer routes below, by contrast, ask for data on load.
     */
    private static final String DEBUG_PAGE = "http://interview-stg.example/peimcnl/debug_paec/index.html";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Reset in setUp, so each test puts in only the candidates and reminders it needs and reads
     * requests made after that point.
     */
    private AIBackendStub backend;

    @Before
    public void setUp() throws Exception {
        // Done first, so the username, login phone and candidate reset that follow apply to the
        // new process.
        AppTestSupport.newProcess();
        IMClientConfig.getInstance().setUsername("candidate");
        // The login phone is what the headers reply returns as phoneNo and what the candidate
        // lookup is made with.
        SharedPreferencesUtil.setValue(app, "current_login_user", "current_login_user", PHONE);
        // A candidate cached earlier would otherwise answer nativeSaveUserInfo without a backend
        // request, which the fetch-once and unknown-candidate checks depend on.
        CandidateInfo.clearInfo();
        backend = AIBackendStub.get();
        backend.reset();
    }

    @After
    public void tearDown() {
        // Closes the connection the record view opens through showRecordView, so it does not reach
        // into the next test.
        PaPhoneWebSocketManager.getInstance().disconnectWs();
    }

    /**
     * Only width is checked against size, not height. The cast requires the view to sit in a
     * FrameLayout.
     */
    private static void assertPlaced(View view, int size, int left, int top) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        assertEquals(size, params.width);
        assertEquals(left, params.leftMargin);
        assertEquals(top, params.topMargin);
    }

    /** The page shows its record view, whose front camera opens once the view has authenticated the video SDK. */
    static ShadowH5WebView showRecordView(WebViewActivity activity) throws Exception {
        // The record view authenticates the video SDK against this server;
        // answerIsRecordedAndUploaded then finds the user in PaPhoneStub.connections.
        PaPhoneStub.start();
        // Registers camera 0 as facing front, so the record view has a front camera to open.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        ShadowH5WebView page = page(activity);
        // One call at a time: each runs on a pool thread of its own, so a start sent with the show could come first.
        page.eval("android.nativeShowVideoView('10', '20', '200')");
        settle();
        // nativeShowVideoView adds the record view as the last child of the web view's parent,
        // which is where it is looked up (recordViewShowsAndHides casts that child to
        // CircleRecordView).
        ViewGroup root = (ViewGroup) activity.mWebviewFragment.getmWebView().getParent();
        View record = root.getChildAt(root.getChildCount() - 1);
        // The camera opens only after authentication finishes, so the private mCamera field is
        // polled rather than read once; a timeout fails the assertion.
        assertTrue(AppTestSupport.await(() -> ReflectionHelpers.getField(record, "mCamera") != null));
        return page;
    }

    /**
     * Replies come from several threads in no set order, so they are sorted before joining; tests
     * then index the sorted lines, e.g. onHeadConfig before onUserInfo.
     */
    private static String replies(ShadowH5WebView page) {
        return page.eval("replies.sort().join('\\n')");
    }

    /** The home route asks for the request headers and the candidate, who is fetched once and then kept. */
    @Test
    public void homePageGetsHeadersAndCandidate() throws Exception {
        // Comes back as accessToken in the headers reply.
        IMClientConfig.getInstance().setAccesstoken("token-1");
        backend.putCandidate(PHONE, "张三", "110101199001011234", "1");
        // The index route makes the page ask for headers and candidate by itself on load, with no
        // eval from the test.
        WebViewActivity.actionStartAI(app, "https://interview-stg.example/ai_interview/index.html#/index", false);
        final ShadowH5WebView page = page(openStarted());
        // Both replies must be present before reading, since each arrives on its own thread.
        AppTestSupport.await(() -> replies(page).contains("onUserInfo") && replies(page).contains("onHeadConfig"));

        String[] replies = replies(page).split("\n");
        JSONObject headers = new JSONObject(replies[0].substring("onHeadConfig ".length()));
        assertEquals(PHONE, headers.getString("phoneNo"));
        assertEquals("candidate", headers.getString("username"));
        assertEquals("android", headers.getString("resource"));
        assertEquals("token-1", headers.getString("accessToken"));
        assertEquals("0", headers.getString("rn"));
        JSONObject info = new JSONObject(replies[1].substring("onUserInfo ".length()));
        assertEquals("张三", info.getJSONObject("data").getString("name"));
        // The fetched candidate is also cached in CandidateInfo, which the second request below is
        // answered from.
        assertEquals("张三", CandidateInfo.getCandidateInfo().getName());

        // If the request count is unchanged after the second nativeSaveUserInfo, the cached
        // candidate was used with no new fetch.
        int asked = backend.requests.size();
        page.eval("replies = []; android.nativeSaveUserInfo('onUserInfo')");
        settle();
        // The cached reply has name at the top level, whereas the first reply had it under data.
        assertEquals("张三", new JSONObject(page.eval("replies[0]").substring("onUserInfo ".length())).getString("name"));
        assertEquals(asked, backend.requests.size());
    }

    /** A phone number that the backend does not know gets no candidate, and the page an error. */
    @Test
    public void unknownCandidateGetsAnError() throws Exception {
        WebViewActivity.actionStartAI(app, DEBUG_PAGE, false);
        ShadowH5WebView page = page(openStarted());
        page.eval("android.nativeSaveUserInfo('onUserInfo')");
        // Waits until the backend has seen the lookup, then idles 300 ms so the error reply can
        // reach the page.
        AppTestSupport.await(() -> backend.requests.contains("/ai/candidate/info"));
        AppTestSupport.idleFor(300);
        assertEquals("onUserInfo error", replies(page));
        // After the failed lookup nothing is cached for the candidate.
        assertEquals("", CandidateInfo.getJsonString());
    }

    /** The answer route gets the interview id the page saved and the prompts, fetched once and then kept. */
    @Test
    public void answerPageGetsInterviewIdAndPrompts() throws Exception {
        // Clears prompts left in ReminderStore, so the answer route has to fetch them from the
        // backend.
        ReminderStore.getInstance().setReminders(null);
        backend.putReminder("KCJH_0004", "请正对屏幕");
        WebViewActivity.actionStartAI(app, DEBUG_PAGE, false);
        // The id is saved on one screen and read on the next answer screen, so it must outlive the
        // screen that saved it.
        page(openStarted()).eval("android.nativeSaveInterviewIdAndQuestionId('iv-7', 'q-3', '1')");
        settle();
        WebViewActivity.actionStartAI(app, "https://interview-stg.example/AI_interview/index.html#/answer", false);
        final ShadowH5WebView page = page(openStarted());
        AppTestSupport.await(() -> replies(page).contains("onReminders") && replies(page).contains("onInterviewId"));

        String[] replies = replies(page).split("\n");
        // Sorted, onInterviewId comes before onReminders.
        assertEquals("onInterviewId iv-7", replies[0]);
        JSONArray prompts = new JSONArray(replies[1].substring("onReminders ".length()));
        assertEquals("请正对屏幕", prompts.getJSONObject(0).getString("reminder"));

        // A second nativeSemanticCommand must give the same prompts with no new backend request.
        int asked = backend.requests.size();
        page.eval("replies = []; android.nativeSemanticCommand('onReminders')");
        settle();
        assertEquals(replies[1], page.eval("replies[0]"));
        assertEquals(asked, backend.requests.size());
    }

    /** Each page tag opens its screen; an unknown one opens none. */
    @Test
    public void htmlToNativePageOpensTheScreens() throws Exception {
        WebViewActivity.actionStartAI(app, DEBUG_PAGE, false);
        WebViewActivity activity = openStarted();
        ShadowH5WebView page = page(activity);
        // Each row pairs a page tag with the activity class it must start. The loop also checks
        // extras for the welcome, face-detect and home tags.
        String[][] pages = {{"startWelcomePage", VideoPlayActivity.class.getName()},
                {"startFaceDetectPage", FaceDetectActivity.class.getName()},
                {"startFaceDetectPageWhenContinue", FaceDetectActivity.class.getName()},
                {"startEndPage", EndViewActivity.class.getName()},
                {"startHomePage", WebViewActivity.class.getName()},
                {"gotoVideoUploadView", AIUploadActivity.class.getName()},
                {"startIntroducePage", VideoIntroduceActivity.class.getName()}};
        for (String[] tag : pages) {
            page.eval("android.htmlToNativePage('" + tag[0] + "')");
            settle();
            // getNextStartedActivity takes the intent off the queue, so each round sees only what
            // its own tag started.
            Intent started = shadowOf(activity).getNextStartedActivity();
            // The tag is the assertion message, so a failure names the row.
            assertEquals(tag[0], tag[1], started.getComponent().getClassName());
            if (tag[0].equals("startWelcomePage")) {
                assertEquals("android.resource://" + app.getPackageName() + "/" + R.raw.ai_interview_video,
                        started.getStringExtra("video_path"));
            } else if (tag[0].startsWith("startFaceDetectPage")) {
                // Only the tag ending in Continue gives continue true; the other face tag gives
                // false or leaves it out.
                assertEquals(tag[0].endsWith("Continue"), started.getBooleanExtra("continue", false));
            } else if (tag[0].equals("startHomePage")) {
                // Home opens the index route under the app path of the same host as the page.
                assertEquals("https://interview-stg.example/app/AI_interview/index.html#/index",
                        started.getStringExtra(WebViewActivity.Param.URL));
            }
        }
        page.eval("android.htmlToNativePage('startNowhere')");
        settle();
        // The earlier rounds consumed their intents, so an empty queue shows the unknown tag
        // started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** The page shows and hides the loading view. */
    @Test
    public void pageShowsAndHidesLoading() throws Exception {
        WebViewActivity.actionStartAI(app, DEBUG_PAGE, false);
        WebViewActivity activity = openStarted();
        // Idles a second before the first call, so whatever the screen does with the loading view
        // on opening has finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View loading = activity.findViewById(R.id.main_container);
        page(activity).eval("android.nativeSetLoadingDialog('1')");
        settle();
        assertEquals(View.VISIBLE, loading.getVisibility());
        page(activity).eval("android.nativeSetLoadingDialog('0')");
        settle();
        // Hiding is checked only after another second of main-looper time, which allows the hide
        // to be delayed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, loading.getVisibility());
    }

    /** The voice animation: placed where the page says, its ring follows the answer's progress, a tap goes to the page. */
    @Test
    public void audioAnimationShowsProgressAndTaps() throws Exception {
        WebViewActivity.actionStartAI(app, DEBUG_PAGE, false);
        WebViewActivity activity = openStarted();
        ShadowH5WebView page = page(activity);
        // Arguments are left, top, size and the callback that taps go to.
        page.eval("android.nativeShowAudioAnimationView('30', '40', '120', 'onAudioClick')");
        settle();
        AudioAnimationView animation = (AudioAnimationView) activity.findViewById(R.id.audio_anim);
        // Placement is read from the animation's parent container, not from the animation view
        // itself.
        assertPlaced((View) animation.getParent(), 120, 30, 40);

        // A progress of 0.25 reaches the ring's mProgress as 25, the fraction times 100.
        page.eval("android.nativeAnswerProgressUpdate('0.25')");
        settle();
        CircleProgress ring = (CircleProgress) activity.findViewById(R.id.circle_progress);
        assertEquals(25, (int) ReflectionHelpers.<Integer>getField(ring, "mProgress"));
        animation.performClick();
        settle();
        // A tap calls the callback given at show time, with onclick as its argument.
        assertEquals("onAudioClick onclick", replies(page));

        page.eval("android.nativeGoneAudioAnimation()");
        settle();
        // Hiding takes the view out of the layout, so the lookup finds nothing.
        assertNull(activity.findViewById(R.id.audio_anim));
    }

    /** The answer's camera view: placed where the page says, and gone again. */
    @Test
    public void recordViewShowsAndHides() throws Exception {
        WebViewActivity.actionStartAI(app, DEBUG_PAGE, false);
        WebViewActivity activity = openStarted();
        ShadowH5WebView page = page(activity);
        // Arguments are left, top and size.
        page.eval("android.nativeShowVideoView('10', '20', '200')");
        settle();
        ViewGroup root = (ViewGroup) activity.mWebviewFragment.getmWebView().getParent();
        CircleRecordView record = (CircleRecordView) root.getChildAt(root.getChildCount() - 1);
        assertPlaced(record, 200, 10, 20);
        // The circle's radius is half the size: 200 gives 100.
        assertEquals(100, (int) ReflectionHelpers.<Integer>getField(record, "mRadius"));

        page.eval("android.nativeHideVideoView()");
        settle();
        // Hiding removes the record view from the parent.
        assertEquals(-1, root.indexOfChild(record));
    }

    /** Face checks on the answer page wait for the face SDK's licence, which is refused: no face events reach the page. */
    @Test
    public void faceCheckStaysOffWithoutLicence() throws Exception {
        // Starts the face SDK's licence server on port 10031, which this test expects to refuse
        // the licence.
        FaceLicenceServer.start(10031, true);
        WebViewActivity.actionStartAI(app, DEBUG_PAGE, false);
        ShadowH5WebView page = page(openStarted());
        final PAFaceManager faces = PAFaceManager.getInstance();
        // The live listener list, counted before and after. Listeners added outside this test are
        // included in others.
        List<?> listeners = ReflectionHelpers.getField(faces, "mFaceDetectListeners");
        int others = listeners.size();
        page.eval("android.nativeFaceDetectSwitch('1', 'onFace')");
        settle();
        // Switching on registers exactly one listener, even though detection never starts.
        assertEquals(others + 1, listeners.size());
        // Waits until initState reaches 2; isStart still false after that shows detection never
        // began.
        AppTestSupport.await(() -> ReflectionHelpers.<Integer>getField(faces, "initState") == 2);
        assertFalse((Boolean) ReflectionHelpers.getField(faces, "isStart"));
        assertEquals("", replies(page));

        page.eval("android.nativeFaceDetectSwitch('0', '')");
        settle();
        // Switching off removes only the listener this test added.
        assertEquals(others, listeners.size());
    }

    /** A picture goes to the object storage under the page's key; a missing file fails. */
    @Test
    public void imageUploadsUnderThePagesKey() throws Exception {
        File picture = new File(app.getCacheDir(), "id-card.jpg");
        // Four bytes, so an object length of 4 in storage shows the file's contents were uploaded.
        Files.write(picture.toPath(), new byte[]{1, 2, 3, 4});
        WebViewActivity.actionStartAI(app, DEBUG_PAGE, false);
        final ShadowH5WebView page = page(openStarted());
        page.eval("android.nativeUploadImage('idcard-iv-7.jpg', '" + picture.getPath() + "', 'onUpload')");
        AppTestSupport.await(() -> replies(page).contains("onUpload"));
        // On success the reply holds the key and result 1.
        assertEquals("onUpload {\"key\":\"idcard-iv-7.jpg\",\"result\":1}", replies(page));
        assertEquals(4, IobsStub.object(backend.bucket, "idcard-iv-7.jpg").length);

        // A missing path gets result 0 with a message, still under the page's key.
        page.eval("replies = []; android.nativeUploadImage('idcard-none.jpg', '/no/such.jpg', 'onUpload')");
        AppTestSupport.await(() -> replies(page).contains("onUpload"));
        assertEquals("onUpload {\"key\":\"idcard-none.jpg\",\"result\":0,\"message\":\"文件不存在\"}", replies(page));
    }

    /** The page's question is read aloud by the speech service, the microphone on again at the end; a stop silences the rest. */
    @Test
    public void questionIsReadAloudAndStopped() throws Exception {
        // TtsStub keeps each text it speaks in spoken.
        TtsStub service = TtsStub.get();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        WebViewActivity.actionStartAI(app, DEBUG_PAGE, false);
        final ShadowH5WebView page = page(openStarted());
        page.eval("android.nativeStartPlayAudio('请介绍一下你自己', 'onPlay')");
        // Waits for the status 2 reply, the last one a full reading sends.
        assertTrue(AppTestSupport.await(() -> replies(page).contains("\"status\":\"2\"")));
        assertEquals("onPlay {\"status\":\"1\",\"message\":\"开始播报\"}\n"
                + "onPlay {\"status\":\"2\",\"message\":\"播放结束\"}", replies(page));
        // The last text the service spoke is the page's question.
        assertEquals("请介绍一下你自己", service.spoken.get(service.spoken.size() - 1));
        // The speech thread tells the page the end, then turns the microphone on.
        assertTrue(AppTestSupport.await(() -> !audio.isMicrophoneMute()));

        // Two hundred copies of one character, so the reading is still under way when the stop
        // arrives.
        page.eval("replies = []; android.nativeStartPlayAudio('" + new String(new char[200]).replace('\0', '问')
                + "', 'onPlay')");
        // Each bridge call runs on a pool thread of its own: the stop is sent once the start has begun.
        assertTrue(AppTestSupport.await(() -> replies(page).contains("\"status\":\"1\"")));
        page.eval("android.nativeStopPlayAudio()");
        settle();
        // Idles 300 ms so any late reply would show. Only the start reply must remain.
        AppTestSupport.idleFor(300);
        assertEquals("onPlay {\"status\":\"1\",\"message\":\"开始播报\"}", replies(page));
        // After a stopped reading, the microphone is on as well.
        assertFalse(audio.isMicrophoneMute());
    }

    /**
     * The page records the answer with the front camera, which opens once the record view has
     * authenticated the video SDK as the signed-in user; the video goes through the storage to the backend.
     */
    @Test
    public void answerIsRecordedAndUploaded() throws Exception {
        // The record view authenticates as this user, and the uploaded video's key starts with the
        // phone.
        AppTestSupport.signIn(PHONE);
        // Deletes every stored upload record, so no earlier upload is sent along with this one.
        app.getContentResolver().delete(new AIUploadRecord().getUri(), null, null);
        // Drops the AIUploadManager singleton so this test gets a fresh one.
        ReflectionHelpers.setStaticField(AIUploadManager.class, "mInstance", null);
        WebViewActivity.actionStartAI(app, DEBUG_PAGE, false);
        ShadowH5WebView page = showRecordView(openStarted());
        assertTrue(PaPhoneStub.connections.containsKey(PHONE));
        page.eval("android.nativeStartRecord('q-5', 'iv-9')");
        settle();
        // The camera's frames, as the recorder writes them.
        Files.write(new File(CommFileUtil.getExternalFileDir(app), "video/iv-9_q-5.mp4").toPath(), new byte[5000]);
        page.eval("android.nativeStopRecord()");
        settle();

        // The upload runs in the background; the backend's interview gains videos only after
        // storage and backend both finish.
        assertTrue(AppTestSupport.await(() -> backend.interview("iv-9").has("videos")));
        // The phone, interview id and question id are joined by underscores, e.g.
        // 13800000000_iv-9_q-5.mp4 for the file iv-9_q-5.mp4.
        String key = PHONE + "_iv-9_q-5.mp4";
        assertEquals(key, backend.interview("iv-9").getJSONObject("videos").getString("q-5"));
        // All 5000 bytes written to the file reach storage.
        assertEquals(5000, IobsStub.object(backend.bucket, key).length);
    }
}
