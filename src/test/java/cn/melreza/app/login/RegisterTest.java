/*
 * Covers the two ways a phone gets a password. The first test opens registration from the login
 * page. A short phone number is rejected, the SMS code and a password are typed, the first submit
 * is refused until the agreement is accepted, and the new account ends up logged in. The second
 * test logs in by SMS with a phone that has no password, and is sent to the set-password page. A
 * digits-only password is rejected and a mixed one is accepted. The new password, hashed, then
 * works for a direct password login request.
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

import android.widget.TextView;

import cn.melreza.app.AppTestCase;
import cn.melreza.app.login.request.PasswordLoginRequest;
import cn.melreza.app.login.ui.LoginActivity;
import cn.melreza.app.login.ui.LoginRegisterActivity;
import cn.melreza.app.login.ui.SetPasswordActivity;
import cn.melreza.app.personal.service.UserService;
import cn.melreza.app.retrofit.api.Token;
import cn.melreza.app.sign.HsaSignManager;
import cn.melreza.router.Router;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Registering from the login page, and the first password after an SMS login. */
public class RegisterTest extends AppTestCase {

    /**
     * Fetched through the router on each call, so the assertions read the current login state.
     */
    private static UserService users() {
        return Router.getService("PersonalModule", "userService", UserService.class);
    }

    /**
     * Each test starts on a fresh login page opened through its route.
     */
    private static LoginActivity loginPage() {
        return LoginScreens.open(LoginScreens.page(), "native://login/login", null, LoginActivity.class);
    }

    @Test
    public void registerWithSmsCodeAndPasswordLogsTheNewAccountIn() {
        LoginActivity login = loginPage();
        login.findViewById(R.id.m_login_register).performClick();
        LoginRegisterActivity register = LoginScreens.bringUp(shadowOf(login).getNextStartedActivity(),
                LoginRegisterActivity.class);

        type(register, R.id.m_login_register_phone, "1390000");
        register.findViewById(R.id.m_login_register_get_code).performClick();
        // The toast is read at once without waiting, so the seven-digit number is rejected on the
        // page itself.
        assertEquals("手机号输入错误", ShadowToast.getTextOfLatestToast());

        type(register, R.id.m_login_register_phone, "13900000021");
        register.findViewById(R.id.m_login_register_get_code).performClick();
        // Waits until the test server has recorded an SMS for this phone, so the code typed next
        // is the one just sent.
        waitFor(() -> sms("13900000021") != null);
        type(register, R.id.m_login_register_verification_code, sms("13900000021"));
        type(register, R.id.m_login_register_password, "Abcd1234");
        register.findViewById(R.id.m_login_register_and_login).performClick();
        // Code and password are filled in, yet the submit stops until the agreement is accepted.
        assertEquals("请阅读并同意协议", ShadowToast.getTextOfLatestToast());

        // Tapping the tips icon is what lets the next submit get past the agreement check.
        register.findViewById(R.id.m_login_register_tips_iv).performClick();
        // The submit was clicked a moment ago, so this tap waits out the 500 ms guard.
        tapGuarded(register, R.id.m_login_register_and_login);
        waitFor(register::isFinishing);
        assertTrue(users().isLogin());
        assertEquals("13900000021", users().getUserData().accountInfo.account);
    }

    @Test
    public void smsLoginOfANewPhoneAsksForTheFirstPassword() {
        LoginActivity login = loginPage();
        login.findViewById(R.id.m_login_with_code).performClick();
        type(login, R.id.m_login_phone_edit, "13900000031");
        type(login, R.id.m_login_verification_code_edit_tv, "123456");
        // Clearing the phone disables both the code button and the login button, even though a
        // code is typed.
        type(login, R.id.m_login_phone_edit, "");
        assertFalse(login.findViewById(R.id.m_login_receive_verification_code_tv).isEnabled());
        assertFalse(login.findViewById(R.id.m_login_login_btn).isEnabled());
        type(login, R.id.m_login_phone_edit, "13900000031");
        login.findViewById(R.id.m_login_receive_verification_code_tv).performClick();
        waitFor(() -> sms("13900000031") != null);
        type(login, R.id.m_login_verification_code_edit_tv, sms("13900000031"));
        tapGuarded(login, R.id.m_login_login_btn);
        // Waits for a started screen instead of finishing: the login page stays open while it asks
        // for the first password.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertFalse(login.isFinishing());

        SetPasswordActivity set = LoginScreens.bringUp(shadowOf(login).getNextStartedActivity(), SetPasswordActivity.class);
        assertTrue(((TextView) set.findViewById(R.id.m_login_set_password_subtitle)).getText().toString()
                .contains("13900000031"));
        type(set, R.id.m_login_set_password, "12345678");
        tapGuarded(set, R.id.m_login_set_password_confirm);
        // "12345678" has no letter and is refused with the digits-and-letters toast.
        assertEquals("密码需要包含数字和字母", ShadowToast.getTextOfLatestToast());
        type(set, R.id.m_login_set_password, "Abcd1234");
        tapGuarded(set, R.id.m_login_set_password_confirm);
        waitFor(set::isFinishing);

        // needFirstSetPwd drops to 0 in the stored user data once the password is set.
        assertEquals(0, users().getUserData().needFirstSetPwd);
        // The password is hashed with HsaSignManager's sha256 before being sent, and the server
        // accepts it for this phone.
        Result<Token> again = run(new PasswordLoginRequest("13900000031", "device",
                HsaSignManager.getInstance().sha256("Abcd1234")));
        assertNotNull(again.data.accessToken);
    }
}
