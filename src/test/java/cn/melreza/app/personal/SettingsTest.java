/*
 * Exercises the settings screen end to end. Each test opens it by route, taps views by id, and
 * waits for a dialog, a visibility change or the screen finishing. It then checks app state,
 * files, the toast or a server answer. Logout is checked on both sides by sending the saved token
 * again afterwards. The update test changes the version the endpoint returns and restores it in
 * finally, and the font test reopens settings to show that the choice was kept.
 */
package cn.melreza.app.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import cn.melreza.app.common.request.AccountInfoRequest;
import cn.melreza.app.personal.service.UserService;
import cn.melreza.app.personal.ui.settings.SetTextFontActivity;
import cn.melreza.app.personal.ui.settings.SettingsActivity;
import cn.melreza.app.retrofit.api.RequestException;
import cn.melreza.app.update.VersionCheckTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Settings: logging out ends the session on the server and clears the user in the app; clearing
 * the cache, checking for a new release, the font size.
 */
public class SettingsTest extends PersonalTestCase {

    @Test
    public void logoutClearsTheUserAndEndsTheSession() {
        // The token is read before logout so that it can be sent again after the session has
        // ended.
        UserService userService = loginAs("13800000002", "Test1234");
        String token = userService.getToken();
        SettingsActivity settings = open("native://personal/settings", null);
        settings.findViewById(R.id.m_personal_logout_view).performClick();
        // Logout asks for confirmation in a dialog, and only its confirm button goes on to end the
        // session.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_confirm).performClick();
        waitFor(settings::isFinishing);

        assertFalse(userService.isLogin());
        assertNotNull(token);
        // The old token is put back for this one request only, and cleared again straight after,
        // so the user stays logged out for later code.
        userService.getUserData().token = token;
        Throwable refused = run(new AccountInfoRequest()).error;
        userService.getUserData().token = null;
        // The server must refuse the old token with a RequestException carrying code 600002; a
        // success or any other error fails the test.
        assertTrue(refused instanceof RequestException && ((RequestException) refused).getCode() == 600002);
    }

    @Test
    public void clearingTheCacheEmptiesTheCacheFolderAndReportsTheSizeShown() throws IOException {
        // Writes an 8192-byte file into a subfolder of the cache directory, so there is a nonzero
        // size to show and a nested file to remove.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pages/page1.bin");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[8192]);
        }
        SettingsActivity settings = open("native://personal/settings", null);
        TextView size = settings.findViewById(R.id.m_personal_cache_size_tv);
        assertEquals(View.VISIBLE, size.getVisibility());
        // The label is read before clearing because it is hidden afterwards; the toast must repeat
        // this exact text after its prefix.
        String shown = size.getText().toString();
        settings.findViewById(R.id.m_personal_clear_cache_view).performClick();
        waitFor(() -> size.getVisibility() == View.GONE);
        assertFalse(cached.exists());
        assertEquals("已清除缓存 " + shown, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checkingForUpdateShowsTheNewReleaseDialog() {
        // Reads the version the endpoint currently returns, so the finally block can put it back
        // for other tests.
        String current = run(new VersionCheckTask()).data.newVersion;
        stub("/stub/home/publishVersion", "newVersion", "1.1.0");
        try {
            SettingsActivity settings = open("native://personal/settings", null);
            TextView version = settings.findViewById(R.id.m_personal_version_tv);
            // The version label turns into the update text once the check has seen the newer
            // release.
            waitFor(() -> "更新".contentEquals(version.getText()));
            // Any dialog shown earlier is remembered, so the wait below only ends on a new one.
            Dialog before = ShadowDialog.getLatestDialog();
            settings.findViewById(R.id.m_personal_update_version_view).performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() != before);
            Dialog release = ShadowDialog.getLatestDialog();
            assertEquals("v1.1.0", ((TextView) release.findViewById(R.id.tv_title)).getText().toString());
            assertEquals("1. 新增电子处方查询\n2. 修复已知问题", ((TextView) release.findViewById(R.id.tv_msg)).getText().toString());
        } finally {
            stub("/stub/home/publishVersion", "newVersion", current);
        }
    }

    @Test
    public void largeFontConfirmedOnItsPageIsKeptAndShownInSettings() {
        SettingsActivity settings = open("native://personal/settings", null);
        settings.findViewById(R.id.m_personl_set_font).performClick();
        SetTextFontActivity font = follow(settings);
        font.findViewById(R.id.tvLarge).performClick();
        font.findViewById(R.id.tvConfirm).performClick();
        assertTrue(font.isFinishing());
        // A fresh settings screen, so the label must come from the stored choice and not from the
        // page that was just closed.
        SettingsActivity again = open("native://personal/settings", null);
        assertEquals("大", ((TextView) again.findViewById(R.id.tv_set_font)).getText().toString());
    }
}
