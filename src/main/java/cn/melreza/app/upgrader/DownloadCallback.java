/*
 * Receives download events from the upgrade library and reflects them in dialogs, a notification,
 * tracking events and an optional listener. onPrepare reads the pending upgrade result and its
 * type from UpgradeUtils on the UI thread. Only for FORCE_UPGRADE does it show a progress dialog
 * that the user cannot dismiss; later progress, success, cancel and failure steps update or close
 * that dialog. Each final event clears UpgradeUtils' downloading flag, and success and failure
 * report the time elapsed since onPrepare. A failure shows a retry dialog after a delay, and its
 * confirm button starts the update again with this same callback.
 */
package cn.melreza.app.upgrader;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.melreza.app.base.R;
import cn.melreza.app.common.SharePreferenceManager;
import cn.melreza.app.utils.HSACoreUtils;
import cn.melreza.app.utils.HSALogUtils;
import cn.melreza.app.utils.HSAToastUtils;
import cn.melreza.app.utils.HSATracker;

import com.alipay.mobile.android.security.upgrade.download.normal.UpgradeDownloadCallback;
import com.alipay.mobile.android.security.upgrade.download.normal.UpgradeDownloadRequest;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;

import java.io.File;
import java.lang.ref.WeakReference;

import cn.melreza.app.widget.dialog.VersionUpdateDialog;

public class DownloadCallback implements UpgradeDownloadCallback {
  private static final String TAG = "MPUpgradeUtils";

  /**
   * Held weakly so that a running download does not keep the activity alive. Each UI step checks
   * that the activity is still present and not finishing.
   */
  private WeakReference<Activity> mActivityRef;
  private VersionUpdateDialog updateProgressDialog;
  private ClientUpgradeRes mRes;
  /**
   * Set only in handlePrepare. It decides which dialog steps run and which status type track
   * sends.
   */
  private String upgradeType;
  private DownloadEventListener mListener;

  /**
   * startTime is set in onPrepare and endTime in onFinish or onFailed. Their difference in
   * milliseconds is reported as the duration.
   */
  private long startTime;
  private long endTime;

  public DownloadCallback( Activity activity) {
    mActivityRef = new WeakReference<>(activity);
  }

  //准备
  @Override public void onPrepare(UpgradeDownloadRequest upgradeDownloadRequest) {
    LoggerFactory.getTraceLogger().debug(TAG, "onPrepare");
    // Marks a download as running in the shared UpgradeUtils; onFailed, onCancel and onFinish each
    // clear the flag.
    UpgradeUtils.getInstance().setIsOnDownload(true);

    handlePrepare();

    startTime = System.currentTimeMillis();

    if (mActivityRef.get() != null) {
      notificationManager = DownloadNotificationManager.getInstance(mActivityRef.get());
      notificationManager.startDownload();
    }
  }

  //失败
  @Override
  public void onFailed(UpgradeDownloadRequest upgradeDownloadRequest, final int errorCode, final String errorMessage) {
    LoggerFactory.getTraceLogger().error(TAG, "onFailed: " + errorCode + ", " + errorMessage);
    UpgradeUtils.getInstance().setIsOnDownload(false);

    // 延迟处理失败回调
    Handler mHandler = new Handler(Looper.getMainLooper());
    // Waits 4500 ms (1500 * 3) on the main looper before showing the failure dialog. The listener
    // and the notification are told about the failure at once.
    mHandler.postDelayed(new Runnable() {
      @Override public void run() {
      handleFailure(errorCode,errorMessage);
      }
    }, 1500 * 3);

    endTime = System.currentTimeMillis();
    track("UPGRADE_DOWLOAD_FAILED", String.valueOf(endTime - startTime));

    if (mListener != null) {
      mListener.onFailure(errorCode, errorMessage);
    }
    if(notificationManager!=null) {
      notificationManager.failDownload();
    }
  }

  //取消
  @Override public void onCancel(UpgradeDownloadRequest upgradeDownloadRequest) {
    LoggerFactory.getTraceLogger().debug(TAG, "onCancel");
    UpgradeUtils.getInstance().setIsOnDownload(false);

    handleCancel();

    if (mListener != null) {
      mListener.onCancel();
    }
    if(notificationManager!=null) {
      notificationManager.cancel();
    }

  }

  //成功
  @Override
  public void onFinish(UpgradeDownloadRequest upgradeDownloadRequest, String filePath) {
    LoggerFactory.getTraceLogger().debug(TAG, "onFinish: " + filePath);
    UpgradeUtils.getInstance().setIsOnDownload(false);

    handleSuccess(filePath);

    if (mListener != null) {
      mListener.onSuccess(filePath);
    }

    endTime = System.currentTimeMillis();
    track("UPGRADE_DOWLOAD_SUCCESS", String.valueOf(endTime - startTime));

    // 记录更新弹窗提交的版本
    if (mRes != null) {
      // Skipped when handlePrepare found no upgrade result.
      SharePreferenceManager.getInstance( HSACoreUtils.getApp()).setUpdateDialogCommitVersion(mRes.upgradeVersion);
    }
    if(notificationManager!=null){
      notificationManager.completeDownload(new File(filePath));
    }

  }

  //下载ing
  @Override public void onProgress(UpgradeDownloadRequest upgradeDownloadRequest, int progress) {
    LoggerFactory.getTraceLogger().debug(TAG, "onProgress: " + progress);

    if (mListener != null) {
      mListener.onProgress(progress);
    }
    // 更新进度
    updateProgressDialog(progress);

    if(notificationManager!=null) {
      notificationManager.updateProgress(progress);
    }

  }

  /**
   * Applies no notification config; notifications go through notificationManager.
   */
  @Override public void onLoadNotificationConfig(UpgradeDownloadRequest upgradeDownloadRequest) {

  }

  /**
   * Optional hook that receives the same events after this class's own handling. Only one listener
   * is held, and a later call to setDownloadEventListener replaces it.
   */
  public interface DownloadEventListener {
    void onSuccess(String filePath);

    void onProgress(int progress);

    void onFailure(int errorId, String errorMsg);

    void onCancel();
  }

  public void setDownloadEventListener(DownloadEventListener listener) {
    mListener = listener;
  }

  /**
   * Only a forced upgrade has a progress dialog open, so only then is it closed. Any exception is
   * logged and not thrown.
   */
  private void handleCancel() {
    Activity activity = mActivityRef.get();
    if (activity != null && !activity.isFinishing()) {
      activity.runOnUiThread(new Runnable() {
        @Override public void run() {
          try {
            if (TextUtils.equals("FORCE_UPGRADE", upgradeType)) {
              updateProgressDialog.dismiss();
              updateProgressDialog.cancel();
            }
          } catch (Exception e) {
            HSALogUtils.e(TAG, "handleCancel 错误信息e:  " + e.getMessage());
          }
        }
      });
    }
  }

  private void handleFailure(int errorId, final String errorMsg) {
    View title_cancel,title_commit,divider;
    // Takes the host activity from the framework's current top activity, not from mActivityRef.
    Activity activity = LauncherApplicationAgent.getInstance().getMicroApplicationContext().getTopActivity().get();

    VersionUpdateDialog failDialog ;
    try {
      final boolean isForce = TextUtils.equals("FORCE_UPGRADE", upgradeType);
      if (isForce) {
        updateProgressDialog.dismiss();
        updateProgressDialog.cancel();
      }
      failDialog = new VersionUpdateDialog(activity, R.style.BaseDialog,R.layout.m_base_dialog_update_version_fail);
      title_cancel = failDialog.findViewById(R.id.title_cancel);
      title_commit = failDialog.findViewById(R.id.title_commit);
      divider = failDialog.findViewById(R.id.view2);
      // For a forced upgrade the dialog cannot be dismissed, and the cancel button and its divider
      // are hidden, so retry is the only choice.
      failDialog.setCancelable(!isForce);
      title_cancel.setVisibility(isForce ? View.GONE : View.VISIBLE);
      divider.setVisibility(isForce ? View.GONE : View.VISIBLE);
      title_commit.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // rebuildRes supplies the upgrade result to retry with. If it is null, only a toast is
          // shown, and the dialog closes in both cases.
          ClientUpgradeRes res = UpgradeUtils.getInstance().rebuildRes();
          if (res != null) {
            // Gives this same callback to the retried update, so the new attempt shares fields
            // such as mRes, upgradeType and the timestamps.
            UpgradeUtils.getInstance().getMpUpgrade().update(res, DownloadCallback.this);
            if(!isForce){
              HSAToastUtils.show("正在后台下载新版本程序...");
            }
          } else {
            HSAToastUtils.show("人气太旺，请稍后重试");
          }
          failDialog.dismiss();
          failDialog.cancel();
        }
      });
      title_cancel.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          failDialog.dismiss();
          failDialog.cancel();
        }
      });
      failDialog.show();
    } catch (Exception e) {
      HSALogUtils.e(TAG,"handleFailure 错误信息e:  "+e.getMessage());
    }

  }

  //准备下载，强制升级时显示进度弹窗
  private void handlePrepare() {
    // Runs on the UI thread because it may create a dialog. mRes and upgradeType are assigned
    // inside the Runnable, so they stay unset until it runs.
    Activity activity = mActivityRef.get();
    if (activity != null && !activity.isFinishing()) {
      activity.runOnUiThread(new Runnable() {
        @Override public void run() {
          mRes = UpgradeUtils.getInstance().getRes();
          if (mRes != null) {
            // The returned string is compared with FORCE_UPGRADE, MULTI_UPGRADE and SINGLE_UPGRADE
            // elsewhere in this class.
            upgradeType = UpgradeUtils.getInstance().checkUpgradeType(mRes);
            if (TextUtils.equals("FORCE_UPGRADE", upgradeType)) {
              showProgressDialog(activity);
            }
          }
          // 上报下载开始事件
          track("UPGRADE_DOWLOAD_BEGIN", null);
        }
      });
    }
  }

  private void handleSuccess(String filePath) {
    Activity activity = mActivityRef.get();
    if (activity != null && !activity.isFinishing()) {
      activity.runOnUiThread(new Runnable() {
        @Override public void run() {
          try {

            if (TextUtils.equals("FORCE_UPGRADE", upgradeType)) {
              updateProgressDialog.dismiss();
              updateProgressDialog.cancel();
            }
          } catch (Exception e) {
            HSALogUtils.e(TAG,"handleSuccess 错误信息e:  "+e.getMessage());
          }
        }
      });
    }
  }

  private void showProgressDialog(Activity activity) {
    TextView versionView,memoView;
    try {
      // Built from the downloading layout and made impossible to dismiss by touch or back, so it
      // stays open until a success, cancel or failure step closes it.
      updateProgressDialog = new VersionUpdateDialog(activity, R.style.BaseDialog,R.layout.m_base_dialog_update_version_downloading);
      versionView=updateProgressDialog.findViewById(R.id.tv_title);

      // A null or empty version or memo shows as empty text, and each "<br>" in the memo becomes a
      // line break.
      versionView.setText(TextUtils.isEmpty(mRes.newestVersion) ? "" : mRes.newestVersion);
      memoView = updateProgressDialog.findViewById(R.id.tv_msg);
      memoView.setText(TextUtils.isEmpty(mRes.guideMemo) ? "" : mRes.guideMemo.replaceAll("<br>", "\n"));
      updateProgressDialog.setCanceledOnTouchOutside(false);
      updateProgressDialog.setCancelable(false);
      updateProgressDialog.show();
    } catch (Exception e) {
      HSALogUtils.e(TAG,"showProgressDialog 错误信息e:  "+e.getMessage());
    }
  }

  private void track(String event, String duration) {
    // Maps the upgrade type to a tracking status, for example SINGLE_UPGRADE becomes
    // STATUS_UPDATE_ONCE. An unknown or unset type sends an empty string.
    String type = "";
    if (TextUtils.equals("MULTI_UPGRADE", upgradeType)) {
      // 多弹
      type ="STATUS_UPDATE_SUGGEST";
    } else if (TextUtils.equals("SINGLE_UPGRADE", upgradeType)) {
      // 单弹
      type = "STATUS_UPDATE_ONCE";
    } else if (TextUtils.equals("FORCE_UPGRADE", upgradeType)) {
      // 强制更新
      type = "STATUS_UPDATE_CONSTRAINT";
    }

    // Nothing is tracked until handlePrepare has found a result, and the last argument is always
    // "YES".
    if (mRes != null) {
      HSATracker.trackUpdate(event,type,mRes.upgradeVersion,mRes.downloadURL,duration,"YES");
    }
  }

  // 更新进度
  private void updateProgressDialog(final int progress) {
    Activity activity = mActivityRef.get();
    if (activity != null && !activity.isFinishing()) {
      activity.runOnUiThread(new Runnable() {
        @Override public void run() {
          try {
            // The progress bar and percent label exist only in the forced dialog, so other types
            // skip this step. The listener and the notification still receive every value.
            if (TextUtils.equals("FORCE_UPGRADE", upgradeType)) {
              // 强制升级
              ProgressBar valueProgress = updateProgressDialog.findViewById(R.id.versionchecklib_version_dialog_progress);
              valueProgress.setProgress(progress);
              TextView tvProgressValue = updateProgressDialog.findViewById(R.id.tvProgressValue);
              // progress is shown as a percent, e.g. 42 becomes "42%", the same value given to the
              // ProgressBar.
              tvProgressValue.setText(progress + "%");
            }
          } catch (Exception e) {
            HSALogUtils.e(TAG,"updateProgressDialog 错误信息e:  "+e.getMessage());
          }
        }
      });
    }
  }
  /**
   * Set in onPrepare only when the activity is still present, which is why each later callback
   * checks it for null.
   */
  private DownloadNotificationManager notificationManager;

}
