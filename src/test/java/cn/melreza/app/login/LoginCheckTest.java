package cn.melreza.app.login;

import static cn.melreza.app.login.LoginScreens.sms;
import static cn.melreza.app.login.LoginScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.melreza.app.AppTestCase;
import cn.melreza.app.bean.AuthParams;
import cn.melreza.app.login.ui.LoginCheckByPhoneActivity;
import cn.melreza.app.personal.service.UserService;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;

import org.junit.Test;

/**
 * Job 2: the new-device check: an SMS code to the account's phone, the face check (its result
 * arrives as the face page broadcasts it; that page is another area's), then the login completes.
 */
public class LoginCheckTest extends AppTestCase {

    @Test
    public void phoneCodeAndFaceCheckCompleteTheLogin() {
        ExtParams extras = new ExtParams();
        extras.putString("account", "13800000001");
        extras.putString("password", "Test1234");
        extras.putString("certNo", "1101**********1237");
        LoginCheckByPhoneActivity check = LoginScreens.open(LoginScreens.page(), "native://login/loginCheckByPhone",
                extras, LoginCheckByPhoneActivity.class);
        check.findViewById(R.id.m_login_find_password_confirm).performClick();
        assertEquals("请输入手机号", LoginScreens.lastToast());

        type(check, R.id.m_login_find_password_phone, "13800000001");
        check.findViewById(R.id.btnCountdown).performClick();
        waitFor(() -> check.loginInitBean != null);
        type(check, R.id.etVerifyCode, sms("13800000001"));
        check.findViewById(R.id.m_login_find_password_confirm).performClick();
        // the code checks out on the server; the page then opens the face check (purpose 155)
        String session = check.loginInitBean.getCertifyId();
        waitFor(() -> server().accounts.identity(session, "loginCheck").verified);

        AuthParams passed = new AuthParams();
        passed.setPurpose(155);
        passed.loginCertifyId = session;
        LocalBroadcastManager.getInstance(check).sendBroadcast(
                new Intent("cn.melreza.app.personal.auth.ACTION.AUTH_RESULT").putExtra("extra_auth_common_params", passed));
        waitFor(check::isFinishing);
        assertTrue(Router.getService("PersonalModule", "userService", UserService.class).isLogin());
    }
}
