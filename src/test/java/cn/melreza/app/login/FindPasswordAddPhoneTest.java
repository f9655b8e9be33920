package cn.melreza.app.login;

import static cn.melreza.app.login.LoginScreens.sms;
import static cn.melreza.app.login.LoginScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.melreza.app.AppTestCase;
import cn.melreza.app.login.bean.MatchAliAuthBean;
import cn.melreza.app.login.ui.FindPasswordAddPhoneActivity;
import cn.melreza.app.retrofit.api.RequestException;
import cn.melreza.app.retrofit.crypto.EasyDigestUtils;
import cn.melreza.router.ExtParams;

import org.junit.Test;

import auth.MatchAliAuthRequest;

/**
 * Job 4, recovering an account with no phone: the voucher password opens a recovery session
 * (what the voucher page returns), then the add-phone page binds a new phone to it.
 */
public class FindPasswordAddPhoneTest extends AppTestCase {
    private static final String CERT_NO = "110101199203031234";

    @Test
    public void voucherPasswordThenANewPhoneCompleteTheAccount() {
        Result<MatchAliAuthBean> wrong = run(new MatchAliAuthRequest("01", CERT_NO, EasyDigestUtils.sm3Hex("000000"), false));
        assertTrue(((RequestException) wrong.error).getMessage().startsWith("医保码密码错误"));
        Result<MatchAliAuthBean> match = run(new MatchAliAuthRequest("01", CERT_NO, EasyDigestUtils.sm3Hex("135790"), false));
        assertNotNull(match.data.getSerialNum());

        ExtParams extras = new ExtParams();
        extras.putString("CERT_NO", CERT_NO);
        extras.putString("CERT_TYPE", "01");
        extras.putString("SERIAL_NUM", match.data.getSerialNum());
        FindPasswordAddPhoneActivity screen = LoginScreens.open(LoginScreens.page(),
                "native://login/findPasswordAddPhone", extras, FindPasswordAddPhoneActivity.class);
        type(screen, R.id.m_login_find_password_phone, "13900000009");
        screen.findViewById(R.id.btnCountdown).performClick();
        waitFor(() -> sms("13900000009") != null);
        type(screen, R.id.etVerifyCode, sms("13900000009"));
        screen.findViewById(R.id.m_login_find_password_confirm).performClick();

        waitFor(screen::isFinishing);
        assertTrue(server().accounts.byPhone("13900000009") != null);
        assertEquals(CERT_NO, server().accounts.byPhone("13900000009").certNo);
    }
}
