/*
 * Logs in through LoginScreens, opens one of three password-change pages by router, types into its
 * fields and checks the outcome against the test server. Each successful change finishes the page,
 * leaves the user logged out and lets a fresh password login succeed with the new password. The
 * old-password page also checks the mismatch toast and that the old password stops working. The
 * SMS page checks the letters-and-digits rule and the jump to the home page.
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

import cn.melreza.app.AppTestCase;
import cn.melreza.app.login.request.PasswordLoginRequest;
import cn.melreza.app.login.ui.ResetPasswordByOldPasswordActivity;
import cn.melreza.app.login.ui.ResetPasswordActivity;
import cn.melreza.app.login.ui.ResetPasswordByPhoneActivity;
import cn.melreza.app.personal.service.UserService;
import cn.melreza.app.retrofit.api.Token;
import cn.melreza.app.sign.HsaSignManager;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;

import org.junit.Test;

/** Changing the password of the logged-in account, then the logout that follows. */
public class ChangePasswordTest extends AppTestCase {

    /**
     * The user service is looked up by module and name through the router on each call, so the
     * checks read the same login state the pages change.
     */
    private static UserService users() {
        return Router.getService("PersonalModule", "userService", UserService.class);
    }

    /**
     * Sends the login request directly, hashing the password with the app's sha256 as the request
     * expects; error or data in the result shows whether the server accepts that password.
     */
    private static Result<Token> passwordLogin(String phone, String password) {
        return run(new PasswordLoginRequest(phone, "device", HsaSignManager.getInstance().sha256(password)));
    }

    @Test
    public void oldPasswordChangeLogsOutAndOnlyTheNewPasswordWorks() {
        // Each test logs in with a phone of its own, so no test relies on a password another one
        // changed.
        LoginScreens.logIn("13800000013", "Test1234");
        ResetPasswordByOldPasswordActivity screen = LoginScreens.open(LoginScreens.page(),
                "native://login/resetPasswordByOldPassword", new ExtParams(), ResetPasswordByOldPasswordActivity.class);
        type(screen, R.id.m_login_old_password, "Test1234");
        type(screen, R.id.m_login_reset_password, "Newpass123");
        // Newpass124 differs from Newpass123 in its last digit, so the first confirm stops at the
        // mismatch toast and the page stays open.
        type(screen, R.id.m_login_reset_password_again, "Newpass124");
        tapGuarded(screen, R.id.m_login_reset_password_confirm);
        assertEquals("两次密码不一致", LoginScreens.lastToast());

        type(screen, R.id.m_login_reset_password_again, "Newpass123");
        tapGuarded(screen, R.id.m_login_reset_password_confirm);
        waitFor(screen::isFinishing);
        assertEquals("密码修改成功", LoginScreens.lastToast());
        assertFalse(users().isLogin());
        // The old password must now fail and the new one return a token.
        assertTrue(passwordLogin("13800000013", "Test1234").error != null);
        assertNotNull(passwordLogin("13800000013", "Newpass123").data);
    }

    @Test
    public void phoneCodeChangeLogsOut() {
        LoginScreens.logIn("13800000014", "Test1234");
        ResetPasswordByPhoneActivity screen = LoginScreens.open(LoginScreens.page(),
                "native://login/resetPasswordByPhone", new ExtParams(), ResetPasswordByPhoneActivity.class);
        screen.findViewById(R.id.btnCountdown).performClick();
        // The wait also needs the countdown button disabled, so the code is typed only after the
        // page has started its countdown.
        waitFor(() -> sms("13800000014") != null && !screen.findViewById(R.id.btnCountdown).isEnabled());
        type(screen, R.id.etVerifyCode, sms("13800000014"));
        type(screen, R.id.etSetPassword, "Phonepass1");
        type(screen, R.id.etSetPasswordAgain, "Phonepass1");
        screen.findViewById(R.id.btnCompleted).performClick();
        waitFor(screen::isFinishing);
        assertFalse(users().isLogin());
        assertNotNull(passwordLogin("13800000014", "Phonepass1").data);
    }

    @Test
    public void accountPageResetBySmsLogsOutAndGoesHome() {
        LoginScreens.logIn("13800000015", "Test1234");
        ResetPasswordActivity screen = LoginScreens.open(LoginScreens.page(), "native://login/resetPassword",
                new ExtParams(), ResetPasswordActivity.class);
        screen.findViewById(R.id.m_login_reset_password_get_code).performClick();
        waitFor(() -> sms("13800000015") != null);
        type(screen, R.id.m_login_reset_password_code, sms("13800000015"));
        // 12345678 has no letter, so the confirm is refused with the rule's toast and the page
        // stays open.
        type(screen, R.id.m_login_reset_password, "12345678");
        type(screen, R.id.m_login_reset_password_again, "12345678");
        tapGuarded(screen, R.id.m_login_reset_password_confirm);
        assertEquals("密码需要包含数字和字母", LoginScreens.lastToast());

        type(screen, R.id.m_login_reset_password, "Smspass12");
        type(screen, R.id.m_login_reset_password_again, "Smspass12");
        tapGuarded(screen, R.id.m_login_reset_password_confirm);
        waitFor(screen::isFinishing);
        assertFalse(users().isLogin());
        // This page's success also starts the home page; the other two tests only check that their
        // page finishes.
        assertEquals("cn.melreza.app.home.ui.HomeActivity",
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(passwordLogin("13800000015", "Smspass12").data);
    }
}
