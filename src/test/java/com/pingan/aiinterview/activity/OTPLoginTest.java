/*
 * Tests the phone number screen and the code screen against AppLoginStub and LoginHostStub. It
 * covers asking for a code, refusal messages, agreement gating and the agreement pages, and a
 * correct code logging in and storing the session. It also covers wrong codes until the code is
 * dropped, and the one-minute resend timer. setUp starts a new process and takes the login stub.
 * Each test adds its own account under a distinct number, so codeSentTo reads the code for that
 * number only.
 */
package com.pingan.aiinterview.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pingan.aiinterview.support.AppTestSupport;
import com.pingan.aiinterview.R;
import com.pingan.aiinterview.bean.RegisterOrLoginResultBean;
import com.pingan.aiinterview.manager.LoginPresenter;
import com.pingan.aiinterview.webview.WebViewActivity;
import com.pingan.core.im.client.IMClientConfig;
import com.pingan.core.im.client.app.PAIMApi;
import com.pingan.core.im.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stub.AppLoginStub;
import stub.LoginHostStub;

/** The number and code screens against the login stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OTPLoginTest {

    private Context context;
    private AppLoginStub login;

    @Before
    public void setUp() throws Exception {
        // newProcess returns the context used below for string resources and system services.
        context = AppTestSupport.newProcess();
        login = AppLoginStub.get();
    }

    /** The number screen with the number typed, the agreement ticked and the code asked for. */
    private OTPActivity askCode(String number) throws Exception {
        OTPActivity otp = Robolectric.buildActivity(OTPActivity.class).setup().get();
        ((EditText) otp.findViewById(R.id.et_phone)).setText(number);
        otp.findViewById(R.id.ai_login_checkBox).performClick();
        assertTrue(otp.findViewById(R.id.tv_get_otp).isEnabled());
        // Counting toasts first lets the wait end on either outcome: a new toast (code sent or
        // network error) or the inline number error.
        int toasts = ShadowToast.shownToastCount();
        otp.findViewById(R.id.tv_get_otp).performClick();
        assertTrue(AppTestSupport.await(() -> ShadowToast.shownToastCount() > toasts
                || otp.findViewById(R.id.tv_phone_num_err).getVisibility() == View.VISIBLE));
        return otp;
    }

    /** The code screen as the number screen opens it, after a code was sent to the number. */
    private OTPEnterCodeActivity codeScreen(String number) throws Exception {
        // Building the code screen from the intent the number screen started keeps its area and
        // phone extras.
        Intent next = shadowOf(askCode(number)).getNextStartedActivity();
        return Robolectric.buildActivity(OTPEnterCodeActivity.class, next).setup().get();
    }

    private static void typeCode(OTPEnterCodeActivity screen, String code) {
        ViewGroup boxes = screen.findViewById(R.id.et_verify);
        // Clearing every box first lets a second call type into empty boxes. A code longer than
        // the box count makes getChildAt return null and fail.
        for (int i = boxes.getChildCount() - 1; i >= 0; i--) {
            ((EditText) boxes.getChildAt(i)).setText("");
        }
        for (int i = 0; i < code.length(); i++) {
            ((EditText) boxes.getChildAt(i)).setText(code.substring(i, i + 1));
        }
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void askingForCodeOpensCodeScreen() throws Exception {
        login.addAccount("+8613900139001");
        OTPActivity otp = askCode("13900139001");
        String code = login.codeSentTo("+8613900139001");
        // The success toast adds the code as an integer, so leading zeros are dropped: a code of
        // "012345" would show as 12345.
        assertEquals(context.getString(R.string.get_otp_success) + Integer.parseInt(code), ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(otp).getNextStartedActivity();
        assertEquals(OTPEnterCodeActivity.class.getName(), next.getComponent().getClassName());
        // The area code is +86 because the test never picks one.
        assertEquals("+86", next.getStringExtra(OTPEnterCodeActivity.AREANUM_PARAM));
        assertEquals("13900139001", next.getStringExtra(OTPEnterCodeActivity.PHONE_PARAM));
    }

    @Test
    public void refusedNumbersShowTheirReason() throws Exception {
        // 13900139002 was never added as an account and gets the not-exists reason; the
        // seven-digit number gets the number-or-area mismatch reason.
        assertEquals(context.getString(R.string.ai_phone_not_exists), text(askCode("13900139002"), R.id.tv_phone_num_err));
        assertEquals(context.getString(R.string.phone_num_error_or_area_num_not_fit), text(askCode("1390013"), R.id.tv_phone_num_err));
        // With no active network, only the network error toast appears, and the inline error stays
        // hidden even for the unknown number.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        OTPActivity offline = askCode("13900139002");
        assertEquals(context.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, offline.findViewById(R.id.tv_phone_num_err).getVisibility());
    }

    @Test
    public void codeIsAskedOnlyAfterTheAgreement() {
        OTPActivity otp = Robolectric.buildActivity(OTPActivity.class).setup().get();
        ((EditText) otp.findViewById(R.id.et_phone)).setText("13900139001");
        // Without the agreement ticked, the code button stays disabled even with a full number.
        assertFalse(otp.findViewById(R.id.tv_get_otp).isEnabled());
    }

    @Test
    public void agreementsOpenTheirPages() {
        OTPActivity otp = Robolectric.buildActivity(OTPActivity.class).setup().get();
        // Both links are clicked before either intent is read, so the intents come back in start
        // order: service agreement, then privacy.
        otp.findViewById(R.id.ai_login_user_personal_textView).performClick();
        otp.findViewById(R.id.ai_login_private_textView).performClick();
        assertEquals("https://ai-interview-stg.example/AI_interview/index.html#/service_agreement",
                shadowOf(otp).getNextStartedActivity().getStringExtra(WebViewActivity.Param.URL));
        assertEquals("https://ai-interview-stg.example/AI_interview/index.html#/privacy_agreement",
                shadowOf(otp).getNextStartedActivity().getStringExtra(WebViewActivity.Param.URL));
    }

    @Test
    public void sixDigitsLogInAndOpenInterviewPage() throws Exception {
        login.addAccount("+8613900139003");
        OTPEnterCodeActivity screen = codeScreen("13900139003");
        typeCode(screen, login.codeSentTo("+8613900139003"));
        // Login completes asynchronously, so the test waits for the code screen to finish itself.
        assertTrue(AppTestSupport.await(screen::isFinishing));

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("https://ai-interview-stg.example/AI_interview/index.html#/index", next.getStringExtra(WebViewActivity.Param.URL));
        // The host keys the session by the number without "+", and the client's stored access
        // token must be that session's token.
        LoginHostStub.Session session = LoginHostStub.get().current("8613900139003");
        assertEquals(session.accessToken, IMClientConfig.getInstance().getAccesstoken());
        assertEquals("13900139003", SharedPreferencesUtil.getValue(context, "current_login_user", "current_login_user", ""));
        RegisterOrLoginResultBean cached = LoginPresenter.getInstance().getLoginResult("8613900139003");
        assertEquals(session.loginSession, cached.body.getLoginsession());
        // the next start skips the login
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(WebViewActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongCodesAreRefusedUntilCodeIsDropped() throws Exception {
        login.addAccount("+8613900139004");
        OTPEnterCodeActivity screen = codeScreen("13900139004");
        String code = login.codeSentTo("+8613900139004");
        // Picks a six-digit code that surely differs from the real one.
        String wrong = code.equals("000000") ? "111111" : "000000";
        // Attempts before MAX_WRONG_CODES show the retry message and the last shows
        // too-many-attempts; if the limit were 3, attempts 1 and 2 would retry and 3 would be too
        // many. Blanking the error text after each attempt makes the next wait see a fresh
        // message.
        for (int i = 1; i <= AppLoginStub.MAX_WRONG_CODES; i++) {
            typeCode(screen, wrong);
            String expected = context.getString(i < AppLoginStub.MAX_WRONG_CODES
                    ? R.string.otp_error_please_input_correct_otp : R.string.otp_input_error_too_much);
            assertTrue(AppTestSupport.await(() -> text(screen, R.id.optlogin_errcode).equals(expected)));
            ((TextView) screen.findViewById(R.id.optlogin_errcode)).setText("");
        }
        // Past the limit even the right code is refused as invalid, the screen stays open and no
        // IM access token is set.
        typeCode(screen, code);
        assertTrue(AppTestSupport.await(() -> text(screen, R.id.optlogin_errcode)
                .equals(context.getString(R.string.otp_already_invalid_please_recapture))));
        assertFalse(screen.isFinishing());
        assertFalse(PAIMApi.getInstance().hasAccessToken());
    }

    @Test
    public void resendWaitsOneMinuteThenSendsNewCode() throws Exception {
        login.addAccount("+8613900139005");
        OTPEnterCodeActivity screen = codeScreen("13900139005");
        TextView resend = screen.findViewById(R.id.tv_get_otp);
        // After 30 seconds the button is disabled and shows 29s; after 61 seconds in total it is
        // enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse(resend.isEnabled());
        assertEquals("29s", resend.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(resend.isEnabled());

        String first = login.codeSentTo("+8613900139005");
        resend.performClick();
        // A resend disables the button again; codeSentTo then returns a code, and typing it logs
        // in and sets the IM access token.
        assertTrue(AppTestSupport.await(() -> !resend.isEnabled()));
        assertNotNull(login.codeSentTo("+8613900139005"));
        assertEquals(context.getString(R.string.get_otp_success), ShadowToast.getTextOfLatestToast());
        typeCode(screen, login.codeSentTo("+8613900139005"));
        assertTrue(AppTestSupport.await(screen::isFinishing));
        assertTrue(PAIMApi.getInstance().hasAccessToken());
    }
}
