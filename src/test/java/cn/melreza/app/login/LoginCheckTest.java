package cn.melreza.app.login;

import static cn.melreza.app.login.LoginScreens.sms;
import static cn.melreza.app.login.LoginScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.melreza.app.AppTestCase;
import cn.melreza.app.bean.AuthParams;
import cn.melreza.app.common.request.AccountInfoRequest;
import cn.melreza.app.login.ui.TrustDeviceByVoucherActivity;
import cn.melreza.app.retrofit.api.Token;
import cn.melreza.app.widget.keyboard.PasswordView;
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

    @Test
    public void voucherPasswordTrustsTheDevice() {
        String session = server().accounts.openIdentity(server().accounts.byPhone("13800000001"), "loginCheck").serialNum;
        ExtParams extras = new ExtParams();
        extras.putString("serialNum", session);
        extras.putString("account", "13800000001");
        extras.putString("password", "Test1234");
        TrustDeviceByVoucherActivity trust = LoginScreens.open(LoginScreens.page(),
                "native://login/trust_device_by_voucher", extras, TrustDeviceByVoucherActivity.class);
        PasswordView password = trust.findViewById(R.id.passwordView);
        password.setText("000000");
        waitFor(() -> password.getPassword().isEmpty());
        assertTrue(LoginScreens.lastToast().startsWith("医保码密码错误"));

        password.setText("135790");
        waitFor(trust::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(trust).getResultCode());
        Token token = (Token) shadowOf(trust).getResultIntent().getSerializableExtra("token");
        assertEquals("13800000001", run(new AccountInfoRequest(token.accessToken)).data.getMobile());
    }
}
