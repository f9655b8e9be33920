/*
 * Covers password login on the login page. The first test routes to a page that needs a login and
 * catches the login screen the gate starts for result code 10001. After logging in, it checks that
 * the user service holds the account and the masked name, then runs the route's callback to show
 * the page that asked is started. The second test uses a wrong password and checks that the page
 * stays open, logged out, with a toast about the password.
 */
package cn.melreza.app.login;

import static cn.melreza.app.login.LoginScreens.tapGuarded;
import static cn.melreza.app.login.LoginScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.melreza.app.AppTestCase;
import cn.melreza.app.login.ui.LoginActivity;
import cn.melreza.app.personal.service.UserService;
import cn.melreza.router.RouteEnding;
import cn.melreza.router.Router;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Logging in from the router's login gate, then the route that asked goes on. */
public class LoginTest extends AppTestCase {

    /**
     * Looked up through the router on every call, so each assertion sees the login state the
     * service holds at that moment.
     */
    private static UserService users() {
        return Router.getService("PersonalModule", "userService", UserService.class);
    }

    @Test
    public void passwordLoginFillsTheUserServiceAndResumesTheGatedRoute() {
        Activity page = LoginScreens.page();
        RouteEnding ending = Router.route(page, "native://personal/messagecenter");
        ShadowActivity.IntentForResult gate = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(10001, gate.requestCode);
        LoginActivity login = LoginScreens.bringUp(gate.intent, LoginActivity.class);

        type(login, R.id.m_login_account_edit, "13800000001");
        type(login, R.id.m_login_password_Et, "Test1234");
        // tapGuarded sleeps past the page's 500 ms double-tap guard before clicking, so the click
        // is not dropped.
        tapGuarded(login, R.id.m_login_login_btn);
        waitFor(login::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(users().isLogin());
        assertEquals("13800000001", users().getUserData().accountInfo.account);
        // Expected name is built with the server's own maskName on the same raw name, so the check
        // follows whatever masking the server applies.
        assertEquals(cn.melreza.server.Accounts.maskName("张三"), users().getUserData().personalInfo.name);
        // what the page does with the login result: the route that asked is started now
        ending.getCallback().route(page, null);
        Intent resumed = shadowOf(page).getNextStartedActivity();
        assertEquals("cn.melreza.app.personal.ui.messagecenter.MessageCenterActivity",
                resumed.getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheServerMessageAndStaysLoggedOut() {
        LoginActivity login = LoginScreens.open(LoginScreens.page(), "native://login/login", null, LoginActivity.class);
        type(login, R.id.m_login_account_edit, "13800000002");
        type(login, R.id.m_login_password_Et, "Wrong1234");
        tapGuarded(login, R.id.m_login_login_btn);
        // The page never finishes on failure, so the login button turning enabled again is what
        // marks the end of the request.
        waitFor(() -> login.findViewById(R.id.m_login_login_btn).isEnabled());

        assertFalse(login.isFinishing());
        assertFalse(users().isLogin());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("密码"));
    }
}
