/*
 * Tests the upgrade check that the home page runs. publishAndOpenHome publishes a release to
 * MPUpgrade, clears the cached UpgradeUtils instance, switches the upgrade framework on in
 * ConfigService and opens home, which asks for an upgrade. A newer release shows
 * VersionUpdateDialog. Confirming it downloads the package, and the download notification's tap
 * intent opens the package installer. A release equal to the build version shows no dialog, and
 * home goes on to the privacy dialog. withdraw undoes all three shared settings after each test.
 */
package cn.melreza.app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import cn.melreza.app.base.R;
import cn.melreza.app.config.AppConfig;
import cn.melreza.app.home.ui.HomeActivity;
import cn.melreza.app.upgrader.DownloadNotificationHelper;
import cn.melreza.app.upgrader.DownloadNotificationService;
import cn.melreza.app.upgrader.UpgradeUtils;
import cn.melreza.app.widget.dialog.VersionUpdateDialog;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;
import com.mpaas.mpaasadapter.api.upgrade.MPUpgrade;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The mPaaS upgrade, asked by the home page: offered only for a release newer than the running build, then downloaded with a notification. */
public class UpgradeTest extends WebTestCase {

    /** Publishes the release, switches the upgrade framework on and opens the home page, which asks it. */
    private static HomeActivity publishAndOpenHome(String version, int status) {
        ClientUpgradeRes release = new ClientUpgradeRes();
        // The status and version are the values the home page's check reads, and 204 is the status
        // both tests use.
        release.resultStatus = status;
        release.upgradeVersion = version;
        release.newestVersion = "v" + version;
        // The "<br>" in the notes comes back as a line break in the dialog's message.
        release.guideMemo = "新增功能<br>修复问题";
        // The package is served by the test server under release/.
        release.downloadURL = server().h5Url() + "release/hsa-" + version + ".apk";
        MPUpgrade.publish(release);
        // Clearing the instance makes the next getInstance start fresh rather than reuse the state
        // of an earlier test.
        UpgradeUtils.instance = null;
        ConfigService.getDefault().putConfig("enable_new_upgrade_framework", "true");
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /**
     * Returns the first shown dialog that is a VersionUpdateDialog, or null, which the tests use
     * to wait for it and to check that it is absent.
     */
    static Dialog updateDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof VersionUpdateDialog) {
                return d;
            }
        }
        return null;
    }

    @After
    public void withdraw() {
        // The release, the framework switch and the upgrade instance are process-wide, so clearing
        // them keeps later tests from seeing this test's release.
        ConfigService.getDefault().putConfig("enable_new_upgrade_framework", null);
        MPUpgrade.publish(null);
        UpgradeUtils.instance = null;
    }

    @Test
    public void newerReleaseIsOfferedAndDownloadedWithANotification() throws Exception {
        // the host binds the notification service as a device would
        DownloadNotificationService service = Robolectric.buildService(DownloadNotificationService.class).create().get();
        // Robolectric does not bind services by itself, so the service's binder is registered for
        // its component name.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), DownloadNotificationService.class), service.onBind(null));
        // Version 99.0.0 is taken to be newer than the running build.
        publishAndOpenHome("99.0.0", 204);
        waitFor(() -> updateDialog() != null);
        Dialog dialog = updateDialog();
        assertEquals("v99.0.0", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("新增功能\n修复问题", ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());

        dialog.findViewById(R.id.versionchecklib_version_dialog_commit).performClick();
        // The download runs off the test thread, so the test waits until it is no longer in
        // progress.
        waitFor(() -> !UpgradeUtils.getInstance().isOnDownload());
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // the finished download's notification opens the installer on the downloaded package
        waitFor(() -> shadowOf(nm).getNotification(DownloadNotificationHelper.NOTIFICATION_ID) != null
                && shadowOf(nm).getNotification(DownloadNotificationHelper.NOTIFICATION_ID).contentIntent != null);
        Intent install = shadowOf(shadowOf(nm).getNotification(DownloadNotificationHelper.NOTIFICATION_ID).contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The package archive MIME type makes the VIEW intent go to the installer.
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void releaseNotNewerThanTheBuildIsNotOffered() throws Exception {
        // A release with the same version as the build must not be offered.
        HomeActivity home = publishAndOpenHome(AppConfig.BUILD_VERSION, 204);
        // no upgrade: the home page goes on to the privacy notice
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("SecretDialog") != null);
        assertNull(updateDialog());
    }
}
