package cn.melreza.app.personal;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import cn.melreza.app.common.request.AccountInfoRequest;
import cn.melreza.app.personal.service.UserService;
import cn.melreza.app.personal.ui.settings.SettingsActivity;
import cn.melreza.app.retrofit.api.RequestException;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Settings: logging out ends the session on the server and clears the user in the app. */
public class SettingsTest extends PersonalTestCase {

    @Test
    public void logoutClearsTheUserAndEndsTheSession() {
        UserService userService = loginAs("13800000002", "Test1234");
        String token = userService.getToken();
        SettingsActivity settings = open("native://personal/settings", null);
        settings.findViewById(R.id.m_personal_logout_view).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_confirm).performClick();
        waitFor(settings::isFinishing);

        assertFalse(userService.isLogin());
        assertNotNull(token);
        userService.getUserData().token = token;
        Throwable refused = run(new AccountInfoRequest()).error;
        userService.getUserData().token = null;
        assertTrue(refused instanceof RequestException && ((RequestException) refused).getCode() == 600002);
    }
}
