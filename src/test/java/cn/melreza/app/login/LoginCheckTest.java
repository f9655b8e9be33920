/*
 * Drives the page that checks a login from a new device, in two ways. The first test passes
 * account, password and masked certificate number as route extras. It asks the test server for an
 * SMS code, submits it, goes through the face check pages and waits until the user service reports
 * a login. The second opens a "loginCheck" identity session on the server and routes to the
 * trusted-device page for a result, carrying that session's serial number. It tries a wrong and
 * then a right six-digit voucher password, and hands the page's result back to the check page.
 */
package cn.melreza.app.login;

import static cn.melreza.app.login.LoginScreens.sms;
import static cn.melreza.app.login.LoginScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.melreza.app.AppTestCase;
import cn.melreza.app.evoucher.Screens;
import cn.melreza.app.login.ui.TrustDeviceByVoucherActivity;
import cn.melreza.app.personal.auth.FaceAuthEntryActivity;
import cn.melreza.app.personal.auth.FaceAuthSplashActivity;
import cn.melreza.app.widget.keyboard.PasswordView;
import cn.melreza.app.login.ui.LoginCheckByPhoneActivity;
import cn.melreza.app.personal.service.UserService;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;

import org.junit.Test;

/**
 * The new-device check: an SMS code to the account's phone, the face check, then the login
 * completes; or the voucher password on the trusted-device page.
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
        // Submitting before a phone is typed stops at the empty-phone toast.
        check.findViewById(R.id.m_login_find_password_confirm).performClick();
        assertEquals("请输入手机号", LoginScreens.lastToast());

        type(check, R.id.m_login_find_password_phone, "13800000001");
        check.findViewById(R.id.btnCountdown).performClick();
        // loginInitBean is read straight off the page; once it is set the code request has
        // answered, so the SMS read next is the one just sent.
        waitFor(() -> check.loginInitBean != null);
        type(check, R.id.etVerifyCode, sms("13800000001"));
        check.findViewById(R.id.m_login_find_password_confirm).performClick();
        // the code checks out on the server; the page then opens the face check (purpose 155) of
        // the login's holder, signed out
        waitFor(() -> shadowOf(check).peekNextStartedActivity() != null);
        FaceAuthSplashActivity face = Screens.next(check, FaceAuthSplashActivity.class);
        face.findViewById(R.id.m_personal_real_face_auth_start_tv).performClick();
        waitFor(face::isFinishing);
        // The face check for this phone is marked as passed on the test server before the entry
        // page is brought up.
        Screens.stub("/stub/face", "phone", "13800000001", "pass", "true");
        Screens.next(face, FaceAuthEntryActivity.class);
        waitFor(check::isFinishing);
        // The check page finishing is not enough; the user service found through the router must
        // report the login.
        assertTrue(Router.getService("PersonalModule", "userService", UserService.class).isLogin());
    }

    @Test
    public void voucherPasswordOnTheTrustedDevicePageCompletesTheLogin() {
        // The serial number of the session opened on the server is what the trusted-device page
        // gets as its serialNum extra below.
        String session = server().accounts.openIdentity(server().accounts.byPhone("13800000001"), "loginCheck").serialNum;
        ExtParams extras = new ExtParams();
        extras.putString("account", "13800000001");
        extras.putString("password", "Test1234");
        LoginCheckByPhoneActivity check = LoginScreens.open(LoginScreens.page(), "native://login/loginCheckByPhone",
                extras, LoginCheckByPhoneActivity.class);
        // the check page opens the trusted-device page this way when the face upload answers type 2
        extras.putString("serialNum", session);
        // Request code 222; Robolectric does not pass results between activities, so the trusted
        // page's result is delivered by hand with receiveResult further down.
        Router.openForResult(check, "native://login/trust_device_by_voucher", extras, 222);
        Intent asked = shadowOf(check).getNextStartedActivity();
        TrustDeviceByVoucherActivity trust = LoginScreens.bringUp(asked, TrustDeviceByVoucherActivity.class);
        PasswordView password = trust.findViewById(R.id.passwordView);
        password.setText("000000");
        // The view empties once the wrong password has been answered, so an empty password marks
        // the point where the toast can be read.
        waitFor(() -> password.getPassword().isEmpty());
        assertTrue(LoginScreens.lastToast().startsWith("医保码密码错误"));

        password.setText("135790");
        waitFor(trust::isFinishing);
        // Without this hand-off the check page never sees the trusted page's result and never
        // finishes.
        shadowOf(check).receiveResult(asked, shadowOf(trust).getResultCode(), shadowOf(trust).getResultIntent());
        waitFor(check::isFinishing);
        assertTrue(Router.getService("PersonalModule", "userService", UserService.class).isLogin());
    }
}
