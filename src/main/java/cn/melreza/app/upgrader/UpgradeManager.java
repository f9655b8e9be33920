/*
 * Decides, for each upgrade check, whether to offer the upgrade dialog, and reports the outcome to
 * a checkAndUpgradeListener. handler fetches the upgrade response asynchronously and drops it when
 * its version is not newer than AppConfig.BUILD_VERSION. Otherwise it routes by event origin:
 * settings and update-page checks go straight to newUpdateVersion, while home-page checks apply
 * the upgrade-type rules in handlerHome. The listener is called without a null check, so
 * setcheckAndUpgradeListener must come before handler.
 */
package cn.melreza.app.upgrader;

import android.app.Activity;
import android.text.TextUtils;

import cn.melreza.app.common.SharePreferenceManager;
import cn.melreza.app.config.AppConfig;
import cn.melreza.app.upgrader.callback.ForceUpdateListener;
import cn.melreza.app.utils.HSACoreUtils;
import cn.melreza.app.utils.HSADateUtils;
import cn.melreza.app.utils.HSALogUtils;
import cn.melreza.app.utils.HSAToastUtils;
import cn.melreza.app.utils.HSATracker;

import com.alipay.mobile.android.security.upgrade.download.normal.UpgradeDownloadCallback;
import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;

import java.util.Date;
import java.util.HashMap;


public class UpgradeManager {
    private static final String TAG = "UpgradeHandler";
    private checkAndUpgradeListener checkAndUpgradeListener;

    private void handlerUpdatePage(ClientUpgradeRes clientUpgradeRes, UpgradeDownloadCallback upgradeDownloadCallback,
                                   Activity activity) {
        newUpdateVersion(clientUpgradeRes, upgradeDownloadCallback, activity);
    }

    /**
     * onUpgradeComplete fires after newUpdateVersion, which may only show a toast or log, so it
     * does not mean anything was installed. onUpgradeFail covers throttled home checks and fetch
     * errors, where the type is null. noUpgrade covers versions that are not newer and types that
     * are not recognised.
     */
    public interface checkAndUpgradeListener {
        void onUpgradeComplete(String upgradeType);

        void onUpgradeFail(String upgradeType, String reason);

        void noUpgrade(String upgradeType, String reason);
    }

    private void handlerSettings(ClientUpgradeRes clientUpgradeRes, UpgradeDownloadCallback upgradeDownloadCallback,
                                 Activity activity) {
        newUpdateVersion(clientUpgradeRes, upgradeDownloadCallback, activity);
    }

    private void handlerHome(ClientUpgradeRes clientUpgradeRes, UpgradeDownloadCallback upgradeDownloadCallback,
                             String updateType, Activity activity) {
        SharePreferenceManager preferenceManager = SharePreferenceManager.getInstance(HSACoreUtils.getApp());
        // MULTI_UPGRADE limits the suggestion to once per calendar day. The stored time of the
        // last suggestion is compared with now, and it is saved again only when the dialog path is
        // taken.
        if (TextUtils.equals(UpgradeConstants.UpgradeType.MULTI_UPGRADE, updateType)) {
            long suggestUpdateDialgTime = preferenceManager.getSuggestUpdateDialgTime();
            Date lastDialogDate = new Date(suggestUpdateDialgTime);
            long currentTimeMillis = System.currentTimeMillis();
            Date currentDate = new Date(currentTimeMillis);
            boolean theSameDay = HSADateUtils.isTheSameDay(lastDialogDate, currentDate);
            if (!theSameDay) {
                newUpdateVersion(clientUpgradeRes, upgradeDownloadCallback, activity);
                preferenceManager.setSuggestUpdateDialogTime(currentTimeMillis);
                // The version is recorded on this branch too, so a later SINGLE_UPGRADE check
                // compares against the last version suggested by either rule.
                preferenceManager.setSuggestUpdateDialogVersionOnce(clientUpgradeRes.upgradeVersion);
                checkAndUpgradeListener.onUpgradeComplete(updateType);
            } else {
                HSATracker.trackUpdate("INTERCEPT_UPGRADE", "STATUS_UPDATE_SUGGEST", clientUpgradeRes.upgradeVersion, clientUpgradeRes.downloadURL, null, "YES", "more");
                checkAndUpgradeListener.onUpgradeFail(updateType, "时间条件未满足");
            }
            // NEED_UPGRADE is tracked whether the suggestion was shown or intercepted.
            HSATracker.trackUpdate("NEED_UPGRADE", "STATUS_UPDATE_SUGGEST", clientUpgradeRes.upgradeVersion, clientUpgradeRes.downloadURL, null, "YES");
        } else if (TextUtils.equals(UpgradeConstants.UpgradeType.SINGLE_UPGRADE, updateType)) {
            String suggestUpdateDialogVersionOnce = preferenceManager.getSuggestUpdateDialogVersionOnce();
            // checkVersion(a, b) is true when a is newer than b, as the log in handler states, so
            // the dialog appears once per version newer than the last suggested one. For example,
            // with 2.1.0 stored, a response of 2.1.0 is intercepted and 2.2.0 is shown.
            if (UpgradeUtils.getInstance().checkVersion(clientUpgradeRes.upgradeVersion,
                    suggestUpdateDialogVersionOnce)) {
                newUpdateVersion(clientUpgradeRes, upgradeDownloadCallback, activity);
                preferenceManager.setSuggestUpdateDialogTime(System.currentTimeMillis());
                preferenceManager.setSuggestUpdateDialogVersionOnce(clientUpgradeRes.upgradeVersion);
                checkAndUpgradeListener.onUpgradeComplete(updateType);
            } else {
                HSATracker.trackUpdate("INTERCEPT_UPGRADE", "STATUS_UPDATE_ONCE", clientUpgradeRes.upgradeVersion, clientUpgradeRes.downloadURL, null, "YES", "once");
                checkAndUpgradeListener.onUpgradeFail(updateType, "单次升级版本不符合升级条件");
            }
            HSATracker.trackUpdate("NEED_UPGRADE", "STATUS_UPDATE_ONCE", clientUpgradeRes.upgradeVersion, clientUpgradeRes.downloadURL, null, "YES");
        } else if (TextUtils.equals(UpgradeConstants.UpgradeType.FORCE_UPGRADE, updateType)) {
            // Force upgrades skip all throttling; a callback that also implements
            // ForceUpdateListener is told first. No listener outcome is reported on this branch.
            if (upgradeDownloadCallback instanceof ForceUpdateListener) {
                ((ForceUpdateListener) upgradeDownloadCallback).onShouldForceUpdate();
            }
            newUpdateVersion(clientUpgradeRes, upgradeDownloadCallback, activity);
            HSATracker.trackUpdate("NEED_UPGRADE", "STATUS_UPDATE_CONSTRAINT", clientUpgradeRes.upgradeVersion, clientUpgradeRes.downloadURL, null, "YES");
        } else {
            HSALogUtils.d("UpgradeHandler", "do not need Update");
            // Any other type, NO_UPGRADE or null included, ends here.
            checkAndUpgradeListener.noUpgrade(updateType, "没有新版本 不需要去升级");
        }
        // This runs after every home-page branch. An empty stored old version counts as a new
        // install. A build equal to the version last confirmed in the update dialog is reported as
        // an agreed upgrade, and a build newer than the stored one as an upgrade without
        // agreement; an equal build with no confirmation reports nothing. For example, stored 1.0,
        // build 1.1 and confirmed 1.1 give YES with 1.0. The current build is then stored for the
        // next comparison.
        String appOldVersion = preferenceManager.getAppOldVersion();
        if (TextUtils.isEmpty(appOldVersion)) {
            this.trackInstall("NO", "newInstall");
        } else {
            String updateDialogCommitVersion = preferenceManager.getUpdateDialogCommitVersion();
            if (TextUtils.equals(AppConfig.BUILD_VERSION, updateDialogCommitVersion)) {
                this.trackInstall("YES", appOldVersion);
            } else if (UpgradeUtils.getInstance().checkVersion(AppConfig.BUILD_VERSION, appOldVersion)) {
                this.trackInstall("NO", appOldVersion);
            }
        }
        preferenceManager.setAppOldVersion(AppConfig.BUILD_VERSION);
    }

    private void newUpdateVersion(ClientUpgradeRes clientUpgradeRes, UpgradeDownloadCallback callback, Activity activity) {
        HSALogUtils.d("开始执行下载 newUpdateVersion");
        // While a download is running only a toast is shown; a null response or an empty download
        // URL is only logged.
        if (UpgradeUtils.getInstance().isOnDownload()) {
            HSAToastUtils.show("新版本下载中...");
        } else {
            if (clientUpgradeRes != null && !TextUtils.isEmpty(clientUpgradeRes.downloadURL)) {
                UpgradeUtils.getInstance().updateDialog(activity, clientUpgradeRes, callback);
            } else {
                HSALogUtils.d("ClientUpgradeRes is null  newUpdateVersion");
            }
        }
    }

    /**
     * Sends the install event under a fixed event code; the catch keeps tracker errors out of the
     * upgrade flow.
     */
    private void trackInstall(String isAgreeUpgrade, String lastVersion) {
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("stage", "APP_OVERWRITE");
            map.put("newversion", AppConfig.BUILD_VERSION);
            map.put("isNewFramework", "YES");
            map.put("isAgreeUpgrade", isAgreeUpgrade);
            map.put("lastVersion", lastVersion);
            HSATracker.antEvent("10101639", map);
        } catch (Exception e) {
            HSALogUtils.e("UpgradeHandler trackInstall", "trackInstall 错误信息e:  " + e.getMessage());
        }
    }

    /**
     * A convenience overload that wraps the Activity in a DownloadCallback.
     */
    public void handler(String eventOrigin, Activity activity) {
        handler(eventOrigin, new DownloadCallback(activity), activity);
    }

    public void setcheckAndUpgradeListener(checkAndUpgradeListener checkAndUpgradeListener) {
        this.checkAndUpgradeListener = checkAndUpgradeListener;
    }

    public void handler(String eventOrigin, UpgradeDownloadCallback callback, Activity activity) {
        // An empty origin, a null callback, or a finishing or destroyed Activity is only logged,
        // and the listener is not called.
        if (eventOrigin != null && !eventOrigin.isEmpty()) {
            if (callback == null) {
                HSALogUtils.e("UpgradeHandler", "--- upgradeDownloadCallback is null ---");
            } else if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                UpgradeUtils.getInstance().getResAsync(new UpgradeUtils.ResCallback() {
                    public void onResult(ClientUpgradeRes res, String updateType) {
                        String currentVersion = AppConfig.BUILD_VERSION;
                        // res.upgradeVersion is read without a null check, so onResult expects a
                        // non-null response.
                        if (!UpgradeUtils.getInstance().checkVersion(res.upgradeVersion
                                , currentVersion)) {
                            HSALogUtils.d(TAG
                                    , "新版本版本号不大于当前版本，无需升级: " + res.upgradeVersion + " <= "
                                            + currentVersion);
                            checkAndUpgradeListener.noUpgrade(updateType, "新版本版本号不大于当前版本");
                        } else {
                            // API_TRIGGER and WEBVIEW_PAGE have no case here, so they reach the
                            // default branch and only log, without calling the listener.
                            switch (eventOrigin) {
                                case UpgradeConstants.EventOrigin.SETTINGS_PAGE:
                                    handlerSettings(res, callback, activity);
                                    break;
                                case UpgradeConstants.EventOrigin.HOME_PAGE:
                                    handlerHome(res, callback, updateType, activity);
                                    break;
                                case UpgradeConstants.EventOrigin.UPDATE_PAGE:
                                    handlerUpdatePage(res, callback, activity);
                                    break;
                                default:
                                    HSALogUtils.e(TAG, "Unknown event origin: " + eventOrigin);
                                    break;
                            }
                        }
                    }

                    public void onError(Throwable e) {
                        HSALogUtils.e(TAG, "getResAsync error: " + e);
                        // Fetch errors report a null upgrade type because no type is known yet.
                        checkAndUpgradeListener.onUpgradeFail(null, String.valueOf(e));
                    }
                });
            } else {
                HSALogUtils.e("UpgradeHandler", "--- activity is null or activity 状态异常 ---");
            }
        } else {
            HSALogUtils.e("UpgradeHandler", "Invalid event origin: null or empty");
        }

    }
}
