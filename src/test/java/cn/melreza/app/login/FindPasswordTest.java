/*
 * Runs the forgotten-password flows on FindPasswordActivity and FindPasswordByPhoneActivity. A
 * phone gets an SMS code from the test server, the code and a new password are entered, and
 * success opens LoginActivity; a direct login with the hashed new password must then succeed.
 * Other tests check that the get-code CountDownButton restores its label and state after a 60 s
 * countdown, that a too-short phone cannot ask for a code, and that a wrong code is refused with a
 * toast. The last test checks that an unbound phone is offered re-registration instead of a code.
 */
package cn.melreza.app.login;

import static cn.melreza.app.login.LoginScreens.sms;
import static cn.melreza.app.login.LoginScreens.tapGuarded;
import static cn.melreza.app.login.LoginScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cn.melreza.app.AppTestCase;
import cn.melreza.app.login.request.PasswordLoginRequest;
import cn.melreza.app.login.ui.FindPasswordActivity;
import cn.melreza.app.login.ui.FindPasswordByPhoneActivity;
import cn.melreza.app.retrofit.api.Token;
import cn.melreza.app.sign.HsaSignManager;
import cn.melreza.app.widget.CountDownButton;
import cn.melreza.router.ExtParams;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Finding a forgotten password by the phone's SMS code (the login page's 忘记密码 route). */
public class FindPasswordTest extends AppTestCase {
    /**
     * Phone used by the first three tests.
     */
    private static final String PHONE = "13800000012";

    @Test
    public void smsCodeSetsTheNewPasswordAndGoesBackToLogin() {
        Activity page = LoginScreens.page();
        FindPasswordActivity screen = LoginScreens.open(page, "native://login/findPassword", new ExtParams(),
                FindPasswordActivity.class);
        type(screen, R.id.m_login_find_password_phone, PHONE);
        screen.findViewById(R.id.m_login_find_password_get_code).performClick();
        waitFor(() -> sms(PHONE) != null);
        type(screen, R.id.m_login_find_password_code, sms(PHONE));
        type(screen, R.id.m_login_find_password_password, "Abcd5678");
        tapGuarded(screen, R.id.m_login_find_password_confirm);

        // The login page is started only after the server answers, so the test waits for it to be
        // queued before taking it.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("cn.melreza.app.login.ui.LoginActivity", next.getComponent().getClassName());
        // A fresh login with the hashed new password proves the server stored it, not only that
        // the page moved on.
        Result<Token> login = run(new PasswordLoginRequest(PHONE, "device",
                HsaSignManager.getInstance().sha256("Abcd5678")));
        assertNotNull(login.data.accessToken);
    }

    @Test
    public void getCodeButtonShowsItsLabelAgainWhenTheCountdownEnds() {
        FindPasswordActivity screen = LoginScreens.open(LoginScreens.page(), "native://login/findPassword",
                new ExtParams(), FindPasswordActivity.class);
        type(screen, R.id.m_login_find_password_phone, PHONE);
        CountDownButton getCode = screen.findViewById(R.id.m_login_find_password_get_code);
        getCode.performClick();
        // running is set once the countdown begins; waiting on it makes sure the 60 seconds are
        // counted from a started timer.
        waitFor(() -> getCode.running);
        // Advancing the main looper's clock by 60 seconds runs the countdown ticks to their end
        // without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isEnabled());
    }

    @Test
    public void shortPhoneCannotAskForACodeAndAWrongCodeIsRefused() {
        FindPasswordActivity screen = LoginScreens.open(LoginScreens.page(), "native://login/findPassword",
                new ExtParams(), FindPasswordActivity.class);
        // Seven digits are too few for a phone, so the get-code button stays disabled.
        type(screen, R.id.m_login_find_password_phone, "1380000");
        assertFalse(screen.findViewById(R.id.m_login_find_password_get_code).isEnabled());

        type(screen, R.id.m_login_find_password_phone, PHONE);
        type(screen, R.id.m_login_find_password_code, "000000");
        type(screen, R.id.m_login_find_password_password, "Abcd5678");
        tapGuarded(screen, R.id.m_login_find_password_confirm);
        // The confirm button is enabled again once the server has refused 000000; only then are
        // the started activity and the toast checked.
        waitFor(() -> screen.findViewById(R.id.m_login_find_password_confirm).isEnabled());
        // No started activity means the page did not move on to login.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("验证码"));
    }

    @Test
    public void byPhonePageOffersRegisteringForAnUnboundPhoneAndResetsABoundOne() {
        FindPasswordByPhoneActivity screen = LoginScreens.open(LoginScreens.page(),
                "native://login/findPasswordByPhone", new ExtParams(), FindPasswordByPhoneActivity.class);
        // 13900000041 is not bound to an account on the test server, so the page shows a dialog
        // whose positive button offers 重新注册 instead of sending a code.
        type(screen, R.id.etPhone, "13900000041");
        screen.findViewById(R.id.btnCountdown).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos) != null);
        assertEquals("重新注册", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos)).getText().toString());
        // Dismissing the dialog lets the second, bound phone go through the same page.
        ShadowDialog.getLatestDialog().dismiss();

        type(screen, R.id.etPhone, "13800000041");
        screen.findViewById(R.id.btnCountdown).performClick();
        waitFor(() -> sms("13800000041") != null);
        type(screen, R.id.etVerifyCode, sms("13800000041"));
        type(screen, R.id.etSetPassword, "Phone1234");
        type(screen, R.id.etSetPasswordAgain, "Phone1234");
        screen.findViewById(R.id.btnCompleted).performClick();
        waitFor(screen::isFinishing);
        assertEquals("cn.melreza.app.login.ui.LoginActivity",
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(run(new PasswordLoginRequest("13800000041", "device",
                HsaSignManager.getInstance().sha256("Phone1234"))).data);
    }
}
