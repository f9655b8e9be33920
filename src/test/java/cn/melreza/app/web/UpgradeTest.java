package cn.melreza.app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import cn.melreza.app.base.R;
import cn.melreza.app.config.AppConfig;
import cn.melreza.app.upgrader.DownloadNotificationHelper;
import cn.melreza.app.upgrader.DownloadNotificationService;
import cn.melreza.app.upgrader.UpgradeConstants;
import cn.melreza.app.upgrader.UpgradeManager;
import cn.melreza.app.upgrader.UpgradeUtils;
import cn.melreza.app.widget.dialog.VersionUpdateDialog;

import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;
import com.mpaas.mpaasadapter.api.upgrade.MPUpgrade;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The mPaaS upgrade: offered only for a release newer than the running build, then downloaded with a notification. */
public class UpgradeTest extends WebTestCase {
    private final List<String> outcomes = new ArrayList<>();

    private UpgradeManager publishAndCheck(String version, int status) throws Exception {
        ClientUpgradeRes release = new ClientUpgradeRes();
        release.resultStatus = status;
        release.upgradeVersion = version;
        release.newestVersion = "v" + version;
        release.guideMemo = "新增功能<br>修复问题";
        release.downloadURL = server().h5Url() + "release/hsa-" + version + ".apk";
        MPUpgrade.publish(release);
        UpgradeUtils.instance = null;
        UpgradeManager manager = new UpgradeManager();
        manager.setcheckAndUpgradeListener(new UpgradeManager.checkAndUpgradeListener() {
            public void onUpgradeComplete(String type) { outcomes.add("complete " + type); }
            public void onUpgradeFail(String type, String reason) { outcomes.add("fail " + type); }
            public void noUpgrade(String type, String reason) { outcomes.add("none " + type); }
        });
        manager.handler(UpgradeConstants.EventOrigin.SETTINGS_PAGE, WebPageTest.open("").get());
        return manager;
    }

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
        MPUpgrade.publish(null);
        UpgradeUtils.instance = null;
    }

    @Test
    public void newerReleaseIsOfferedAndDownloadedWithANotification() throws Exception {
        // the host binds the notification service as a device would
        DownloadNotificationService service = Robolectric.buildService(DownloadNotificationService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), DownloadNotificationService.class), service.onBind(null));
        publishAndCheck("99.0.0", 204);
        waitFor(() -> updateDialog() != null);
        Dialog dialog = updateDialog();
        assertEquals("v99.0.0", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("新增功能\n修复问题", ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());

        dialog.findViewById(R.id.versionchecklib_version_dialog_commit).performClick();
        waitFor(() -> !UpgradeUtils.getInstance().isOnDownload());
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // the finished download's notification opens the installer on the downloaded package
        waitFor(() -> shadowOf(nm).getNotification(DownloadNotificationHelper.NOTIFICATION_ID) != null
                && shadowOf(nm).getNotification(DownloadNotificationHelper.NOTIFICATION_ID).contentIntent != null);
        Intent install = shadowOf(shadowOf(nm).getNotification(DownloadNotificationHelper.NOTIFICATION_ID).contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(outcomes.isEmpty());
    }

    @Test
    public void releaseNotNewerThanTheBuildIsNotOffered() throws Exception {
        publishAndCheck(AppConfig.BUILD_VERSION, 204);
        waitFor(() -> !outcomes.isEmpty());
        assertEquals("none MULTI_UPGRADE", outcomes.get(0));
        assertNull(updateDialog());
    }
}
