/*
 * Checks that login and logout drive the push binding. The Application starts BindPushService, and
 * the test creates it from that same intent. It saves a push token first, logs in, and waits until
 * the push library reports the user id bound to that token. Logging out from settings through the
 * confirm dialog must then unbind the token and clear the user id.
 */
package cn.melreza.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import cn.melreza.app.AppTestCase;
import cn.melreza.app.personal.ui.settings.SettingsActivity;
import cn.melreza.app.push.BindPushService;
import cn.melreza.app.utils.SPHelper;
import cn.melreza.router.ExtParams;

import com.mpaas.mps.adapter.api.MPPush;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/** Push binding: the Application's bind service binds the user to the device's push token at login, unbinds at logout. */
public class PushBindTest extends AppTestCase {

    @Test
    public void loginBindsTheUserToTheDeviceTokenAndLogoutUnbindsIt() {
        Application app = RuntimeEnvironment.getApplication();
        // Expects the first service the Application started to be the bind service; if another
        // service had been started first, this would fail.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BindPushService.class.getName(), started.getComponent().getClassName());
        // the system creates the service the Application started
        ServiceController<BindPushService> service = Robolectric.buildService(BindPushService.class, started).create();
        // the push SDK handed over the device's token before anyone logged in
        SPHelper.setPushDeviceToken("token-login2");

        // The token is saved before login, so the binding depends on a token already stored when
        // the login completes.
        LoginScreens.logIn("13800000002", "Test1234");
        String userId = userService().getUserId();
        // The user id is taken once after login and then compared until the binding shows up.
        waitFor(() -> userId.equals(MPPush.boundUser("token-login2")));

        SettingsActivity settings = LoginScreens.open(LoginScreens.page(), "native://personal/settings",
                new ExtParams(), SettingsActivity.class);
        settings.findViewById(R.id.m_personal_logout_view).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> MPPush.boundUser("token-login2") == null);
        assertNull(userService().getUserId());
        // Destroys the service created above so its lifecycle ends inside this test.
        service.destroy();
    }
}
