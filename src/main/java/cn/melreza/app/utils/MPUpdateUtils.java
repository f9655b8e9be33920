/*
 * Checks for app upgrades through the mPaaS upgrade client and hands the result to UI callbacks.
 * Each check runs fastGetClientUpgradeRes on a new thread, turns the response status into an
 * updateState code plus version, notes, URL and size, and posts the callback to the main looper.
 * singleUpdateMPVersion allows one check at a time, and none while the update screen is marked
 * shown; that mark is only recorded when the ENABLE_UPGRADE config leaves upgrades on. The two
 * updateMPVersion overloads start a thread on every call: one fills a caller's NewVersionInfo, the
 * other fills a UnitConfigBean that is then stored in UnitConfigDataManager.
 */
package cn.melreza.app.utils;

import android.os.Handler;
import android.os.Looper;

import cn.melreza.app.bean.UnitConfigBean;
import cn.melreza.app.common.entity.NewVersionInfo;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;
import com.mpaas.configservice.adapter.api.MPConfigService;
import com.mpaas.mpaasadapter.api.upgrade.MPUpgrade;

import cn.melreza.app.update.MPUpgradeCallbacks;

import java.util.ArrayList;
import java.util.List;

public class MPUpdateUtils {

  /**
   * Used by double-checked locking in getInstance; volatile keeps another thread from seeing a
   * half-built instance.
   */
  public static volatile MPUpdateUtils instance = null;

  /**
   * Bound to the main looper, so every callback runs on the UI thread whichever worker did the
   * check.
   */
  private Handler mHandler = new Handler(Looper.getMainLooper());
  /**
   * Non-null while a singleUpdateMPVersion check is running; read and written under this object's
   * lock.
   */
  private Thread singleThread;
  private String TAG = "MPUpdateUtils";
  /**
   * While true, singleUpdateMPVersion starts no check.
   */
  private boolean isUpdateActShow = false;

  /**
   * Registers a listener for the ENABLE_UPGRADE key that only logs changes. getUpdateConfig reads
   * the value fresh on each call, so no cached state needs updating.
   */
  public MPUpdateUtils() {
    MPConfigService.addConfigChangeListener(
            new ConfigService.ConfigChangeListener() {
              public List<String> getKeys() {
                List<String> list = new ArrayList<>();
                list.add("ENABLE_UPGRADE");
                return list;
              }

              public void onConfigChange(String key, String value) {
                LoggerFactory.getTraceLogger().debug("MPUpdateUtils", "config change: " + key + " -> " + value);
              }
            });
  }

  /**
   * The two integer divisions truncate: 5,500,000 bytes gives 5371, then 5, so "5mb". Anything
   * under 1,048,576 bytes shows "0mb".
   */
  private String bytetoMB(Long bytes) {
    return String.valueOf(bytes / 1024 / 1024) + "mb";
  }

  public static MPUpdateUtils getInstance() {
    if (instance == null) {
      synchronized (MPUpdateUtils.class) {
        if (instance == null) {
          instance = new MPUpdateUtils();
        }
      }
    }
    return instance;
  }

  /**
   * True for resultStatus 202, 203, 204 or 206; a null response or any other status counts as no
   * new version.
   */
  private boolean hasNewVersion(ClientUpgradeRes res) {
    if (res == null) {
      return false;
    }

    return res.resultStatus == 202
            || res.resultStatus == 203
            || res.resultStatus == 204
            || res.resultStatus == 206;
  }

  private void setNewVersionInfo(final NewVersionInfo newVersionInfo, MPUpgradeCallbacks.VersionCallback callback) {
    MPUpgrade upgrade = new MPUpgrade();
    ClientUpgradeRes clientUpgradeRes = upgrade.fastGetClientUpgradeRes();
    LoggerFactory.getTraceLogger().debug("MPUpdateUtils", clientUpgradeRes == null ? "clientUpgradeRes=null" : JSON.toJSONString(clientUpgradeRes));
    if (clientUpgradeRes == null) {
      newVersionInfo.updateState = 0;
      updateCallback(newVersionInfo, callback);
      return;
    }

    // Resulting updateState: 202 gives 3, 203 or 206 gives 2, 204 gives 1, and any other status or
    // a null response gives 0. Later checks overwrite earlier ones, so their order decides the
    // value.
    if (hasNewVersion(clientUpgradeRes)) {
      newVersionInfo.updateState = 1;
    } else {
      newVersionInfo.updateState = 0;
    }
    if (clientUpgradeRes.resultStatus == 203 || clientUpgradeRes.resultStatus == 206) {
      newVersionInfo.updateState = 2;
    }
    if (clientUpgradeRes.resultStatus == 202)
      newVersionInfo.updateState = 3;
    newVersionInfo.newVersion = clientUpgradeRes.newestVersion;
    newVersionInfo.upgradeVersion = clientUpgradeRes.upgradeVersion;
    newVersionInfo.content = clientUpgradeRes.guideMemo;
    newVersionInfo.url = clientUpgradeRes.downloadURL;
    // A missing size becomes 0 and shows as "0mb".
    long fileSize = clientUpgradeRes.fileSize == null ? 0 : clientUpgradeRes.fileSize;
    newVersionInfo.newVersionSize = bytetoMB(fileSize);
    updateCallback(newVersionInfo, callback);
  }

  /**
   * Posting needs a non-null callback; it receives the same NewVersionInfo object that the worker
   * filled.
   */
  private void updateCallback(final NewVersionInfo newVersionInfo, final MPUpgradeCallbacks.VersionCallback mpVersionCallback) {
    mHandler.post(new Runnable() {
      @Override
      public void run() {
        mpVersionCallback.onVersionInfo(newVersionInfo);
      }
    });
  }


  /**
   * Upgrades count as enabled unless the config is "false" or "no" in any letter case; a missing
   * value (null) also enables them.
   */
  public boolean getUpdateConfig() {
    String enableUpgrade = MPConfigService.getConfig("ENABLE_UPGRADE");
    LoggerFactory.getTraceLogger().debug("MPUpdateUtils", "ENABLE_UPGRADE:" + enableUpgrade);

    boolean upgradeEnable = true;
    if (enableUpgrade != null) {
      upgradeEnable = !enableUpgrade.equalsIgnoreCase("false") && !enableUpgrade.equalsIgnoreCase("no");
    }
    return upgradeEnable;
  }

  public boolean isUpdateActShow() {
    return isUpdateActShow;
  }

  /**
   * When config switches upgrades off, the call is ignored and the flag keeps its old value.
   */
  public void setUpdateActShow(boolean isActShow) {
    if (getUpdateConfig()) {
      isUpdateActShow = isActShow;
    }

  }

  synchronized public void singleUpdateMPVersion(final NewVersionInfo newVersionInfo, final MPUpgradeCallbacks.VersionCallback mpVersionCallback) {
    // Skips the call entirely, with no callback, when a check is already running or the update
    // screen is marked shown.
    if (singleThread == null && !isUpdateActShow) {
      singleThread = new Thread(new Runnable() {
        @Override
        public void run() {
          try {
            setNewVersionInfo(newVersionInfo, mpVersionCallback);
          } finally {
            // Cleared on the worker once the callback is posted or the check fails, which can be
            // before the callback runs on the main thread.
            synchronized (MPUpdateUtils.this) {
              singleThread = null;
            }
          }
        }
      });
      singleThread.start();
    }
  }

  /**
   * The app version null check runs on the caller's thread before the worker starts, so the worker
   * can dereference it. A null response posts the callback without changing updateState or storing
   * the bean.
   */
  synchronized public void updateMPVersion(final UnitConfigBean unitConfigBean, final MPUpgradeCallbacks.UnitConfigCallback mpVersionCallback) {
    if (unitConfigBean.getAppVersion() == null) {
      unitConfigBean.setAppVersion(new NewVersionInfo());
    }
    new Thread(new Runnable() {
      @Override
      public void run() {
        MPUpgrade upgrade = new MPUpgrade();
        ClientUpgradeRes clientUpgradeRes = upgrade.fastGetClientUpgradeRes();
        LoggerFactory.getTraceLogger().debug("MPUpdateUtils", clientUpgradeRes == null ? "clientUpgradeRes=null" : JSON.toJSONString(clientUpgradeRes));
        if (clientUpgradeRes == null) {
          updateCallback(mpVersionCallback);
          return;
        }

        if (hasNewVersion(clientUpgradeRes)) {
          unitConfigBean.getAppVersion().updateState = 1;
        } else {
          unitConfigBean.getAppVersion().updateState = 0;
        }
        if (clientUpgradeRes.resultStatus == 203 || clientUpgradeRes.resultStatus == 206) {
          unitConfigBean.getAppVersion().updateState = 2;
        }
        if (clientUpgradeRes.resultStatus == 202)
          unitConfigBean.getAppVersion().updateState = 3;
        unitConfigBean.getAppVersion().newVersion = clientUpgradeRes.newestVersion;
        unitConfigBean.getAppVersion().upgradeVersion = clientUpgradeRes.upgradeVersion;
        unitConfigBean.getAppVersion().content = clientUpgradeRes.guideMemo;
        unitConfigBean.getAppVersion().url = clientUpgradeRes.downloadURL;
        long fileSize = clientUpgradeRes.fileSize == null ? 0 : clientUpgradeRes.fileSize;
        unitConfigBean.getAppVersion().newVersionSize = bytetoMB(fileSize);
        // The bean is stored before the callback is posted, so the callback can read it from
        // UnitConfigDataManager.
        UnitConfigDataManager.getInstance().setUnitConfigBean(unitConfigBean);
        updateCallback(mpVersionCallback);
      }
    }).start();
  }

  private void updateCallback(final MPUpgradeCallbacks.UnitConfigCallback mpVersionCallback) {
    mHandler.post(new Runnable() {
      @Override
      public void run() {
        mpVersionCallback.callback();
      }
    });
  }

  /**
   * Unlike singleUpdateMPVersion, every call starts its own thread, regardless of a running check
   * or the shown flag.
   */
  synchronized public void updateMPVersion(final NewVersionInfo newVersionInfo, final MPUpgradeCallbacks.VersionCallback mpVersionCallback) {
    new Thread(new Runnable() {
      @Override
      public void run() {
        setNewVersionInfo(newVersionInfo, mpVersionCallback);
      }
    }).start();
  }

}
