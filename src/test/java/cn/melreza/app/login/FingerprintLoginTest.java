/*
 * Turns on fingerprint quick login from the guide page or the settings' quick-login switch, then
 * logs in by fingerprint on the login page, all driven through Robolectric's fingerprint shadow.
 * Setup reports hardware and one enrolled fingerprint, and authenticationSucceeds answers whatever
 * authentication the current page has started. Enabling saves a quick-login record whose
 * login_code reads 0. Once such a record is saved, the login page shows its quick-login layout. It
 * logs the user in on success, or shows a toast and stays open when the saved token has expired.
 */
package cn.melreza.app.login;

import static cn.melreza.app.login.LoginScreens.tapGuarded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;

import cn.melreza.app.AppTestCase;
import cn.melreza.app.common.widget.SwitchView;
import cn.melreza.app.login.ui.FingerprintGuideActivity;
import cn.melreza.app.login.ui.LoginActivity;
import cn.melreza.app.personal.service.UserService;
import cn.melreza.app.personal.ui.settings.QueckLoginActivity;
import cn.melreza.app.personal.ui.settings.SettingsActivity;
import cn.melreza.app.utils.SPHelper;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowFingerprintManager;

/**
 * The fingerprint guide or the settings' quick-login page turns quick login on; the login
 * page then logs in by fingerprint.
 */
public class FingerprintLoginTest extends AppTestCase {
    /**
     * Shadow of the app's fingerprint manager, set in setup and used to complete each
     * authentication.
     */
    private ShadowFingerprintManager fingerprints;

    private static UserService users() {
        return Router.getService("PersonalModule", "userService", UserService.class);
    }

    /**
     * Runs before each test, so every page finds fingerprint hardware and one enrolled
     * fingerprint.
     */
    @Before
    public void enrolledFinger() {
        FingerprintManager manager = (FingerprintManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.FINGERPRINT_SERVICE);
        fingerprints = org.robolectric.shadow.api.Shadow.extract(manager);
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
    }

    private LoginActivity fingerprintLoginPage() {
        LoginActivity login = LoginScreens.open(LoginScreens.page(), "native://login/login", null, LoginActivity.class);
        // The quick-login layout must be visible before authenticating, so a missing saved record
        // fails here rather than in a later wait.
        assertEquals(View.VISIBLE, login.findViewById(R.id.layout_queck_login).getVisibility());
        // The success answers the authentication the login page started when it was created.
        fingerprints.authenticationSucceeds();
        return login;
    }

    @Test
    public void guideSavesTheQuickLoginAndTheLoginPageUsesIt() {
        LoginScreens.logIn("13800000001", "Test1234");
        FingerprintGuideActivity guide = LoginScreens.open(LoginScreens.page(), "native://login/fingerprintGuide",
                new ExtParams(), FingerprintGuideActivity.class);
        // Tapping set starts an authentication; its success finishes the guide right away, so the
        // finish is checked without a wait.
        tapGuarded(guide, R.id.tvSet);
        fingerprints.authenticationSucceeds();
        assertTrue(guide.isFinishing());
        assertEquals("0", SPHelper.getQueckLogin().get("login_code"));

        // Clearing the user data logs out but leaves the quick-login record in place, and the
        // login page then uses that record.
        users().clearUserData();
        assertFalse(users().isLogin());
        LoginActivity login = fingerprintLoginPage();
        waitFor(login::isFinishing);
        assertTrue(users().isLogin());
        assertEquals("13800000001", users().getUserData().accountInfo.account);
    }

    @Test
    public void expiredQuickLoginTokenIsRefused() {
        // The quick-login record is seeded directly with a token the test server refuses as
        // expired, so no earlier login is needed.
        SPHelper.setQueckLogion("U00000001", "138****0001", "expired-secure-token", "0");
        LoginActivity login = fingerprintLoginPage();
        waitFor(() -> LoginScreens.lastToast() != null && LoginScreens.lastToast().contains("快捷登录已失效"));
        assertFalse(login.isFinishing());
        assertFalse(users().isLogin());
    }

    @Test
    public void settingsQuickLoginSwitchTurnsFingerprintLoginOn() {
        LoginScreens.logIn("13800000001", "Test1234");
        SettingsActivity settings = LoginScreens.open(LoginScreens.page(), "native://personal/settings",
                new ExtParams(), SettingsActivity.class);
        settings.findViewById(R.id.m_personal_queck_login).performClick();
        QueckLoginActivity quick = LoginScreens.bringUp(shadowOf(settings).getNextStartedActivity(),
                QueckLoginActivity.class);
        SwitchView fingerprint = quick.findViewById(R.id.sv_fingerprint_login);
        assertFalse(fingerprint.isOpened());
        // Clicking the switch asks for a fingerprint; the switch reads on and the record holds
        // login_code 0 after the success.
        fingerprint.performClick();
        fingerprints.authenticationSucceeds();
        assertTrue(fingerprint.isOpened());
        assertEquals("0", SPHelper.getQueckLogin().get("login_code"));
    }
}
