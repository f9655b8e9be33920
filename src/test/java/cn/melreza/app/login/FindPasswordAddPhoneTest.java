/*
 * Chains two login pages in the recovery of an account with no bound phone. The voucher page takes
 * a PasswordView entry, refuses a wrong one with a toast and, on a right one, finishes with
 * RESULT_OK and a serialNum extra. That serial number, with the certificate number and type, opens
 * the add-phone page, which sends an SMS code to a new phone and binds it, so the test server's
 * account table maps the phone to the certificate number. The success page's login button then
 * logs the user in as that account.
 */
package cn.melreza.app.login;

import static cn.melreza.app.login.LoginScreens.sms;
import static cn.melreza.app.login.LoginScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import cn.melreza.app.AppTestCase;
import cn.melreza.app.login.ui.FindPasswordAddPhoneActivity;
import cn.melreza.app.login.ui.FindPasswordSucActivity;
import cn.melreza.app.login.ui.FindPwdVerifyByVoucherActivity;
import cn.melreza.app.widget.keyboard.PasswordView;
import cn.melreza.router.ExtParams;

import org.junit.Test;

/**
 * Recovering an account with no phone: the voucher password page opens a recovery session
 * and returns it, then the add-phone page binds a new phone to it and its success page logs in.
 */
public class FindPasswordAddPhoneTest extends AppTestCase {
    /**
     * The same certificate number goes to both pages and is checked on the bound account and on
     * the logged-in user.
     */
    private static final String CERT_NO = "110101199112123456";

    @Test
    public void voucherPasswordThenANewPhoneCompleteTheAccount() {
        ExtParams byVoucher = new ExtParams();
        byVoucher.putString("extra_cert_type", "01");
        byVoucher.putString("extra_card_no", CERT_NO);
        FindPwdVerifyByVoucherActivity voucher = LoginScreens.open(LoginScreens.page(),
                "native://login/find_pwd_by_voucher", byVoucher, FindPwdVerifyByVoucherActivity.class);
        PasswordView password = voucher.findViewById(R.id.passwordView);
        // A full entry is submitted as soon as it is set; 000000 is refused with a toast and the
        // page stays open.
        password.setText("000000");
        waitFor(() -> LoginScreens.lastToast() != null && LoginScreens.lastToast().startsWith("医保码密码错误"));
        assertFalse(voucher.isFinishing());
        // The field is emptied before the second entry so the view holds only the new six digits.
        password.setText("");
        password.setText("135790");
        waitFor(voucher::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(voucher).getResultCode());
        // The serial number ties the add-phone request to the session the voucher check opened.
        String serialNum = shadowOf(voucher).getResultIntent().getStringExtra("serialNum");

        ExtParams extras = new ExtParams();
        extras.putString("CERT_NO", CERT_NO);
        extras.putString("CERT_TYPE", "01");
        extras.putString("SERIAL_NUM", serialNum);
        FindPasswordAddPhoneActivity screen = LoginScreens.open(LoginScreens.page(),
                "native://login/findPasswordAddPhone", extras, FindPasswordAddPhoneActivity.class);
        type(screen, R.id.m_login_find_password_phone, "13900000009");
        screen.findViewById(R.id.btnCountdown).performClick();
        waitFor(() -> sms("13900000009") != null);
        type(screen, R.id.etVerifyCode, sms("13900000009"));
        screen.findViewById(R.id.m_login_find_password_confirm).performClick();

        waitFor(screen::isFinishing);
        // server() exposes the test server's accounts; the new phone must now resolve to an
        // account with this certificate number.
        assertTrue(server().accounts.byPhone("13900000009") != null);
        assertEquals(CERT_NO, server().accounts.byPhone("13900000009").certNo);

        // The next started activity is the success page; its login button finishes it once the
        // user is logged in.
        FindPasswordSucActivity done = LoginScreens.bringUp(shadowOf(screen).getNextStartedActivity(),
                FindPasswordSucActivity.class);
        done.findViewById(R.id.btn_to_login).performClick();
        waitFor(done::isFinishing);
        assertTrue(userService().isLogin());
        assertEquals(CERT_NO, userService().getUserData().accountInfo.getCertNo());
    }
}
