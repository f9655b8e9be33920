/*
 * Checks for and offers an app upgrade through one shared instance. getResAsync fetches the
 * upgrade response once on a worker thread through MPUpgrade, caches it in res, and hands it to
 * the caller on the main thread with a type label from checkUpgradeType. updateDialog shows a
 * prompt; its cancellability and tracking follow that type. Confirming starts the download with a
 * copy built by rebuildRes from the cached response. isOnDownload is a plain flag that callers set
 * and read.
 */
package cn.melreza.app.upgrader;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melreza.app.base.R;
import cn.melreza.app.utils.HSALogUtils;
import cn.melreza.app.utils.HSAToastUtils;
import cn.melreza.app.utils.HSATracker;

import com.alipay.mobile.android.security.upgrade.download.normal.UpgradeDownloadCallback;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;
import com.mpaas.configservice.adapter.api.MPConfigService;
import com.mpaas.mpaasadapter.api.upgrade.MPUpgrade;

import java.util.concurrent.atomic.AtomicBoolean;

import cn.melreza.app.widget.dialog.VersionUpdateDialog;

public class UpgradeUtils {

  private static final String TAG = "MPUpgradeUtils";

  /**
   * volatile is needed for the double-checked locking in getInstance, so other threads never see a
   * partly built instance.
   */
  public static volatile UpgradeUtils instance;

  private MPUpgrade mpUpgrade;

  /**
   * Lets only one fetch run at a time. It is cleared on every exit path of the worker, including
   * an empty result.
   */
  private AtomicBoolean isResLoading = new AtomicBoolean(false);

  /**
   * Cached response. getResAsync writes it on the main thread, and track and rebuildRes read it
   * without null checks.
   */
  private ClientUpgradeRes res;

  private Handler mHandler = new Handler(Looper.getMainLooper());

  private boolean isOnDownload = false;

  public static UpgradeUtils getInstance() {
    if (instance == null) {
      synchronized (UpgradeUtils.class) {
        if (instance == null) {
          instance = new UpgradeUtils();
        }
      }
    }
    return instance;
  }

  /**
   * A null response gives false. Only statuses 202, 203, 204 and 206 count as a new version.
   */
  private boolean hasNewVersion(ClientUpgradeRes res) {
    return (res != null)
        && (res.resultStatus.intValue() == 202
        || res.resultStatus.intValue() == 203
        || res.resultStatus.intValue() == 204
        || res.resultStatus.intValue() == 206);
  }

  /**
   * No null check, so callers must pass a non-null response.
   */
  private boolean isForceUpgrade(ClientUpgradeRes res) {
    //强制
    return ((res.resultStatus.intValue() == 203)
        || (res.resultStatus.intValue() == 206));
  }

  private boolean isSingleUpgrade(ClientUpgradeRes res) {
    return (res.resultStatus.intValue() == 202);
  }


  /**
   * Reads the cached res, not the response passed to updateDialog. The type maps to a tracker
   * label, and an unknown type sends an empty label.
   */
  private void track(String action) {
    String type = checkUpgradeType(res);
    String typeName = "";
    if (TextUtils.equals("MULTI_UPGRADE", type)) {
      typeName = "STATUS_UPDATE_SUGGEST";
    } else if (TextUtils.equals("SINGLE_UPGRADE", type)) {
      typeName = "STATUS_UPDATE_ONCE";
    } else if (TextUtils.equals("FORCE_UPGRADE", type)) {
      typeName = "STATUS_UPDATE_CONSTRAINT";
    }
    HSATracker.trackUpdate(
        action,
        typeName, res.upgradeVersion, res.downloadURL, null, "YES");
  }

  /**
   * The order of checks decides overlaps. For example, 203 is also accepted by hasNewVersion but
   * yields FORCE_UPGRADE. A status of 204 yields MULTI_UPGRADE, and any status outside the four
   * yields NO_UPGRADE.
   */
  public String checkUpgradeType(ClientUpgradeRes res) {
    String type = "NO_UPGRADE";
    if (res == null) {
      return type;
    }
    if (isForceUpgrade(res)) {
      type = "FORCE_UPGRADE";
    } else if (isSingleUpgrade(res)) {
      type = "SINGLE_UPGRADE";
    } else if (hasNewVersion(res)) {
      type = "MULTI_UPGRADE";
    }
    return type;
  }

  /**
   * Returns true only when appVersion is strictly higher. Missing parts count as 0. For example,
   * "1.2.10" vs "1.2.9" is true at the third part, and "1.2" vs "1.2.0" is false. A non-numeric
   * part throws NumberFormatException.
   */
  public boolean checkVersion(String appVersion, String validVersion) {
    boolean needUpdate = false;
    if (TextUtils.isEmpty(appVersion) || TextUtils.isEmpty(validVersion)) {
      return false;
    } else {
      String[] appArray = appVersion.split("\\.");
      String[] validArray = validVersion.split("\\.");
      int maxLength = Math.max(appArray.length, validArray.length);
      for (int i = 0; i < maxLength; i++) {
        int first;
        if (i < appArray.length) {
          first = Integer.parseInt(appArray[i]);
        } else {
          first = 0;
        }
        int second;
        if (i < validArray.length) {
          second = Integer.parseInt(validArray[i]);
        } else {
          second = 0;
        }
        if (first > second) {
          needUpdate = true;
          break;
        } else if (first < second) {
          needUpdate = false;
          break;
        }
      }
    }
    return needUpdate;
  }

  /**
   * Created lazily, without locking, with the library's default notification turned off.
   */
  public MPUpgrade getMpUpgrade() {
    if (mpUpgrade == null) {
      mpUpgrade = new MPUpgrade();
      mpUpgrade.setShowDefaultNotification(false);
    }
    return mpUpgrade;
  }

  public ClientUpgradeRes getRes() {
    if (res != null) {
      return res;
    }
    HSALogUtils.e("ClientUpgradeRes is null ");
    return null;
  }

  /**
   * A cached response is delivered at once, on the caller's thread. A call made while a fetch is
   * already running gets no callback at all.
   */
  public void getResAsync(final ResCallback callback) {
    if (res != null) {
      callback.onResult(res, checkUpgradeType(res));
      return;
    }
    if (isResLoading.compareAndSet(false, true)) {

      new Thread(new Runnable() {
        @Override
        public void run() {
          try {
            final ClientUpgradeRes upgradeRes = getMpUpgrade().fastGetClientUpgradeRes();
            if (upgradeRes == null) {
              HSALogUtils.e(TAG, "--- 下载配置参数为空 无法执行 ---");
              // A null result ends the fetch without calling either callback method. Clearing the
              // flag lets a later call retry.
              isResLoading.set(false);
              return;
            }
            mHandler.post(new Runnable() {
              @Override
              public void run() {
                // Assigned inside the main-thread post, so the cache and the callback are seen
                // together.
                res = upgradeRes;
                callback.onResult(res, checkUpgradeType(res));
                isResLoading.set(false);
              }
            });
          } catch (final Exception e) {
            mHandler.post(new Runnable() {
              @Override
              public void run() {
                callback.onError(e);
                isResLoading.set(false);
              }
            });
          }
        }
      }).start();
    }
  }

  public interface ResCallback {

    void onResult(ClientUpgradeRes res, String type);

    void onError(Throwable e);
  }

  /**
   * Only "true" or "yes", in any case, enables it. A missing config gives false.
   */
  public boolean isEnableNewUpgrade() {
    String config = MPConfigService.getConfig("enable_new_upgrade_framework");
    LoggerFactory.getTraceLogger().debug(TAG, "enable_new_upgrade_framework:" + config);
    if (config != null && (config.equalsIgnoreCase("true") || config.equalsIgnoreCase("yes"))) {
      return true;
    }
    return false;
  }

  public boolean isOnDownload() {
    return isOnDownload;
  }

  /**
   * Copies the cached fields into a new response with status 204. checkUpgradeType reads that
   * status as MULTI_UPGRADE, not force. this.res must already be loaded.
   */
  public ClientUpgradeRes rebuildRes() {
    ClientUpgradeRes res = new ClientUpgradeRes();
    res.resultStatus = 204;
    res.guideMemo = this.res.guideMemo;
    res.upgradeVersion = this.res.upgradeVersion;
    res.downloadURL = this.res.downloadURL;
    res.newestVersion = this.res.newestVersion;
    res.fullMd5 = this.res.fullMd5;
    res.isTf = this.res.isTf;
    res.isWifi = this.res.isWifi;
    res.netType = this.res.netType;
    res.userId = this.res.userId;
    res.silentType = this.res.silentType;
    res.memo = this.res.memo;
    return res;
  }

  public void setIsOnDownload(boolean isOnDownload) {
    this.isOnDownload = isOnDownload;
  }

  /**
   * Returns without showing anything if the activity is null, finishing or destroyed.
   */
  public void updateDialog(final Activity mActivity, final ClientUpgradeRes res,
      final UpgradeDownloadCallback upgradeDownloadCallback) {
    if (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed()) {
      HSALogUtils.d(TAG, "传入activity 异常 弹窗无法弹出");
      return;
    }
    DownloadNotificationManager.getInstance(mActivity).init();

    final VersionUpdateDialog updateDialog = new VersionUpdateDialog(mActivity, R.style.BaseDialog,
        R.layout.m_base_dialog_update_version);
    ImageView dialog_close = updateDialog.findViewById(R.id.versionchecklib_version_dialog_cancel);
    TextView btnDialogCommit = updateDialog.findViewById(R.id.versionchecklib_version_dialog_commit);
    TextView tv_title = updateDialog.findViewById(R.id.tv_title);
    TextView tv_msg = updateDialog.findViewById(R.id.tv_msg);
    boolean isForceUpdate = isForceUpgrade(res);
    String newestVersion = res.newestVersion;
    String guideMemo = res.guideMemo;
    if (TextUtils.isEmpty(newestVersion)) {
      newestVersion = "";
    }
    if (TextUtils.isEmpty(guideMemo)) {
      guideMemo = "";
    }
    tv_title.setText(newestVersion);
    String replaceAll = guideMemo.replaceAll("<br>", "\n");
    tv_msg.setText(replaceAll);
    // A forced upgrade cannot be dismissed by back, by an outside touch or by the hidden close
    // icon. The only way out is confirming.
    if (isForceUpdate) {
      updateDialog.setCanceledOnTouchOutside(false);
      updateDialog.setCancelable(false);
      dialog_close.setVisibility(View.GONE);
    } else {
      updateDialog.setCanceledOnTouchOutside(true);
      updateDialog.setCancelable(true);
      dialog_close.setVisibility(View.VISIBLE);
      // Closing records a refusal, reports onCancel with a null argument, and cancels the download
      // notification.
      dialog_close.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          track("REFUSE_UPGRADE");
          updateDialog.dismiss();
          updateDialog.cancel();
          if (upgradeDownloadCallback != null) {
            upgradeDownloadCallback.onCancel(null);
          }
          DownloadNotificationManager.getInstance(mActivity).cancel();
        }
      });
    }
    //  立即更新
    btnDialogCommit.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        track("AGREE_UPGRADE");
        // The background-download toast appears only for upgrades that are not forced.
        if (!TextUtils.equals(checkUpgradeType(res), "FORCE_UPGRADE")) {
          HSAToastUtils.show("正在后台下载新版本程序...");
        }
        // Uses the mpUpgrade field directly, so getMpUpgrade must have run before this. The
        // download uses the rebuilt cached response, not the res argument.
        mpUpgrade.update(rebuildRes(), upgradeDownloadCallback);
        updateDialog.dismiss();
        updateDialog.cancel();
      }
    });
    // Tracked before show, so the event is recorded even if showing fails.
    track("SHOW_UPGRADE");
    updateDialog.show();
  }
}
