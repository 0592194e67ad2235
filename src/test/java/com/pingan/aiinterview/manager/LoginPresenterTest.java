package com.pingan.aiinterview.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.paic.lib.commutils.CommMD5Util;
import com.pingan.aiinterview.support.AppTestSupport;
import com.pingan.aiinterview.listeners.RegisterOrLoginResultListener;
import com.pingan.core.im.client.IMClientConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import stub.AppLoginStub;
import stub.LoginHostStub;

/** The presenter's account calls that no screen uses yet, against the login stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginPresenterTest {

    private final LoginPresenter presenter = LoginPresenter.getInstance();
    private AppLoginStub login;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.newProcess();
        login = AppLoginStub.get();
    }

    /** Runs a call whose listener reports (success, code), waits for the report. */
    private static Object[] call(Consumer<AtomicReference<Object[]>> call) throws Exception {
        AtomicReference<Object[]> result = new AtomicReference<>();
        call.accept(result);
        assertTrue(AppTestSupport.await(() -> result.get() != null));
        return result.get();
    }

    private static RegisterOrLoginResultListener loginListener(AtomicReference<Object[]> result) {
        return (type, success, code, bean, message) -> result.set(new Object[]{success, code});
    }

    private String sendCode(String phone, int type) throws Exception {
        assertEquals(true, call(r -> presenter.getOtpValidateCode(phone, type, (success, code, bean) -> r.set(new Object[]{success, code})))[0]);
        return login.codeSentTo(phone);
    }

    @Test
    public void registerThenPasswordLoginStateAndChange() throws Exception {
        String phone = "+8613700137001";
        String code = sendCode(phone, 2);
        assertArrayEquals(new Object[]{true, 200}, call(r -> presenter.register(phone, "first-secret", code, "Acme", "hr-lee", loginListener(r))));
        assertEquals(CommMD5Util.getMD5String("first-secret"), login.account(phone).passwordMd5);
        assertEquals("Acme", login.account(phone).companyName);
        assertNotNull(presenter.getLoginResult("8613700137001"));

        assertArrayEquals(new Object[]{false, 617}, call(r -> presenter.login(true, phone, "not-it", loginListener(r))));
        assertArrayEquals(new Object[]{true, 200}, call(r -> presenter.login(true, phone, "first-secret", loginListener(r))));
        assertEquals(LoginHostStub.get().current("8613700137001").accessToken, IMClientConfig.getInstance().getAccesstoken());
        assertArrayEquals(new Object[]{true, 1}, call(r -> presenter.queryPasswordState(phone, (success, state) -> r.set(new Object[]{success, state}))));

        assertArrayEquals(new Object[]{true, 200}, call(r -> presenter.updatePassword("1", phone, "second-secret",
                (success, result) -> r.set(new Object[]{success, result}))));
        assertEquals(CommMD5Util.getMD5String("second-secret"), login.account(phone).passwordMd5);
    }

    @Test
    public void codeCheckForgottenPasswordAndCodeLogin() throws Exception {
        String phone = "+8613700137002";
        login.addAccount(phone);
        assertArrayEquals(new Object[]{true, 0}, call(r -> presenter.queryPasswordState(phone, (success, state) -> r.set(new Object[]{success, state}))));
        String code = sendCode(phone, 4);
        String wrong = code.equals("000000") ? "111111" : "000000";
        assertArrayEquals(new Object[]{false, 622}, call(r -> presenter.otpValidateCode(phone, wrong, "4", (success, result) -> r.set(new Object[]{success, result}))));
        assertArrayEquals(new Object[]{true, 200}, call(r -> presenter.otpValidateCode(phone, code, "4", (success, result) -> r.set(new Object[]{success, result}))));
        assertArrayEquals(new Object[]{true, 200}, call(r -> presenter.forgetPassword(phone, "new-secret", code, (success, result) -> r.set(new Object[]{success, result}))));
        assertArrayEquals(new Object[]{true, 200}, call(r -> presenter.login(true, phone, "new-secret", loginListener(r))));

        String again = sendCode(phone, 1);
        assertArrayEquals(new Object[]{true, 200}, call(r -> presenter.otpValidateCodeLogin(phone, again, loginListener(r))));
        assertArrayEquals(new Object[]{false, 623}, call(r -> presenter.otpValidateCodeLogin(phone, again, loginListener(r))));
    }
}
