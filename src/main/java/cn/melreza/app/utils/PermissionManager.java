/*
 * Requests Android runtime permissions and reports the outcome to a subclass through
 * onGetAllPermissionSuc and onPermissionDenied. getPermissionGroups first explains the request in
 * a PermissionDialog, unless all permissions are already granted, and then asks for the whole
 * group. getPermissionUnDesGroups asks at once, with no dialog. stepRequestPermissions instead
 * queues the permissions in mPendingPermissions and, once the dialog is confirmed, asks for them
 * one by one, stopping at the first denial. A denial can send the user to a settings screen, which
 * is the app details page on oneplus, oppo and realme devices.
 */
package cn.melreza.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;

import cn.melreza.app.widget.PermissionDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import permission.PermissionCallback;
import permission.PermissionHelper;

import com.lxj.xpopup.XPopup;

/**
 * permission manager
 */
public abstract class PermissionManager {

  /**
   * Extra keys that openOPPOSetting puts on the settings intent.
   */
  private static final String EXTRA_PERMISSION_LIST = "permissionList";
  private static final String EXTRA_IS_GET_PERMISSION = "isGetPermission";
  /**
   * 待请求的权限
   */
  private LinkedList<String> mPendingPermissions;

  /**
   * 继续请求下一个权限
   *
   * @param activity 当前环境变量
   */
  private void proceedToNextPermission(Activity activity) {
    // When the queue is empty, the success callback gets an empty list, not the names that were
    // granted.
    if (mPendingPermissions.isEmpty()) {
      //全部请求完毕
      onGetAllPermissionSuc(Collections.<String>emptyList());
      return;
    }
    startStepByStepRequest(activity);
  }

  /**
   * 开始逐个请求权限
   */
  private void startStepByStepRequest(final Activity activity) {
    // Relies on stepRequestPermissions having filled mPendingPermissions; the field is null before
    // that first call.
    if (mPendingPermissions.isEmpty()) {
      //全部请求完毕
      onGetAllPermissionSuc(Collections.<String>emptyList());
      return;
    }
    // The head is removed before asking, so a denied permission is not asked again, and onDenied
    // does not continue the chain, which leaves the rest of the queue unrequested.
    final String pendingPermission = mPendingPermissions.pollFirst();
    //当前权限已被允许
    if (PermissionHelper.isGranted(activity, pendingPermission)) {
      proceedToNextPermission(activity);
      return;
    }
    //否则请求当前权限
    PermissionHelper.with(activity)
            .permission(pendingPermission)
            .request(new PermissionCallback() {
              @Override
              public void onDenied(@NonNull List<String> permissionList, boolean doNotAskAgain) {
                // In this flow the settings screen opens on any denial, not only after "do not ask
                // again". The cast expects the library to pass an ArrayList.
                if (Build.MANUFACTURER.equalsIgnoreCase("oneplus")||Build.MANUFACTURER.equalsIgnoreCase("oppo")||Build.MANUFACTURER.equalsIgnoreCase("realme")) {
                  openOPPOSetting(activity, (ArrayList<String>) permissionList);
                } else {
                  PermissionHelper.startPermissionActivity(activity, permissionList);
                }
                onPermissionDenied(permissionList);
              }

              @Override
              public void onGranted(@NonNull List<String> permissionList, boolean allGranted) {
                proceedToNextPermission(activity);
              }
            });
  }

  /**
   * Defaults isCancel to true, so the back key can dismiss the explanation dialog.
   */
  public PermissionManager getPermissionGroups(Context context, String message, @NonNull String... permissions) {
    return getPermissionGroups(context, message, true, permissions);
  }

  /**
   * Asks without an explanation dialog. A partial grant calls neither callback, so only full
   * success or a denial reaches the subclass.
   */
  public PermissionManager getPermissionUnDesGroups(final Activity context, @NonNull String... permissions) {

    PermissionHelper.with(context)
            .permissions(permissions)
            .request(new PermissionCallback() {
              @Override
              public void onDenied(@NonNull List<String> permissionList, boolean doNotAskAgain) {
                PermissionHelper.startPermissionActivity(context, permissionList);
                onPermissionDenied(permissionList);
              }

              @Override
              public void onGranted(@NonNull List<String> permissionList, boolean allGranted) {
                if (allGranted) {
                  onGetAllPermissionSuc(permissionList);
                }
              }
            });
    return this;
  }

  /**
   * open oppo permission setting
   */
  public void openOPPOSetting(Context context, ArrayList<String> permissionList) {
    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    intent.setData(Uri.fromParts("package", context.getPackageName(), null));
    Bundle bundle = new Bundle();
    bundle.putStringArrayList(EXTRA_PERMISSION_LIST, permissionList);
    intent.putExtras(bundle);
    intent.putExtra(EXTRA_IS_GET_PERMISSION, true);
    context.startActivity(intent);
  }

  /**
   * 分步骤请求集合的权限
   *
   * @param activity          当前环境变量
   * @param permissionMessage 提示消息
   * @param permissions       请求的权限
   */
  public void stepRequestPermissions(final Activity activity,
                                     final String permissionMessage,
                                     @NonNull final String... permissions) {
    //初始化待请求的集合
    mPendingPermissions = new LinkedList<>(Arrays.asList(permissions));
    //允许全部权限则直接返回
    if (PermissionHelper.isGranted(activity, permissions)) {
      // When all permissions are already granted, the success callback gets the full list and no
      // dialog is shown; the queue is still filled.
      onGetAllPermissionSuc(Arrays.asList(permissions));
      return;
    }
    PermissionDialog permissionDialog = new PermissionDialog(activity, permissionMessage);
    permissionDialog.setListener(new PermissionDialog.PermissionListener() {
      @Override
      public void onCancel() {
        // Cancelling the dialog reports a denial with an empty list, since nothing was asked.
        onPermissionDenied(Collections.<String>emptyList());
      }

      @Override
      public void onSuer() {
        // Confirming starts the one-by-one chain from the head of the queue.
        startStepByStepRequest(activity);
      }
    });
    XPopup.Builder builder = new XPopup.Builder(activity);
    builder.asCustom(permissionDialog).show();
  }

  public PermissionManager getPermissionGroups(final Context context, final String permissionMessage, boolean isCancel, @NonNull final String... permissions) {

    // When any permission is missing, the request waits for the user to confirm the dialog;
    // isCancel decides whether the back key may dismiss it.
    if (!PermissionHelper.isGranted(context, permissions)) {
      PermissionDialog permissionDialog = new PermissionDialog(context, permissionMessage);
      permissionDialog.setListener(new PermissionDialog.PermissionListener() {
        @Override
        public void onCancel() {
          onPermissionDenied(new ArrayList<>());
        }

        @Override
        public void onSuer() {
          PermissionHelper.with(context)
                  .permissions(permissions)
                  .request(new PermissionCallback() {
                    @Override
                    public void onDenied(@NonNull List<String> permissionList, boolean donotAskAgain) {
                      // Settings open only when the user chose not to be asked again; otherwise a
                      // toast reports the failure. Both paths end in onPermissionDenied.
                      if (donotAskAgain) {
                        if (Build.MANUFACTURER.equalsIgnoreCase("oneplus")||Build.MANUFACTURER.equalsIgnoreCase("oppo")||Build.MANUFACTURER.equalsIgnoreCase("realme")) {
                          openOPPOSetting(context, (ArrayList<String>) permissionList);
                        } else {
                          PermissionHelper.openPermissionSettings(context, permissionList);
                        }
                        // 权限被拒绝且选择了"不再提示"时的操作
                      } else {
                        HSAToastUtils.show(context, "获取当前权限失败");
                      }
                      onPermissionDenied(permissionList);
                    }

                    @Override
                    public void onGranted(@NonNull List<String> permissionList, boolean allGranted) {
                      // In this flow a partial grant counts as a denial, and the granted list is
                      // passed along.
                      if (allGranted) {
                        onGetAllPermissionSuc(permissionList);
                      } else {
                        onPermissionDenied(permissionList);
                      }
                    }
                  });
        }
      });
      XPopup.Builder builder = new XPopup.Builder(context);
      builder.dismissOnBackPressed(isCancel).asCustom(permissionDialog).show();
    } else {
      // The already-granted branch still goes through PermissionHelper, without a dialog; a
      // partial grant here calls no callback.
      PermissionHelper.with(context)
              .permissions(permissions)
              .request(new PermissionCallback() {
                @Override
                public void onDenied(@NonNull List<String> permissionList, boolean donotAskAgain) {
                  if (donotAskAgain) {
                    if (Build.MANUFACTURER.equalsIgnoreCase("oneplus")|| Build.MANUFACTURER.equalsIgnoreCase("oppo")||Build.MANUFACTURER.equalsIgnoreCase("realme")) {
                      openOPPOSetting(context, (ArrayList<String>) permissionList);
                    } else {
                      PermissionHelper.openPermissionSettings(context, permissionList);
                    }
                    // 权限被拒绝且选择了"不再提示"时的操作
                  } else {
                    HSAToastUtils.show(context, "获取当前权限失败");
                  }
                  onPermissionDenied(permissionList);
                }

                @Override
                public void onGranted(@NonNull List<String> permissionList, boolean allGranted) {
                  if (allGranted) {
                    onGetAllPermissionSuc(permissionList);
                  }
                }
              });
    }
    return this;
  }

  /**
   * Called with the denied permissions, or with an empty list when the explanation dialog was
   * cancelled.
   */
  public abstract void onPermissionDenied(List<String> permissionList);

  /**
   * Receives the granted list: the full input when nothing needed asking, or an empty list at the
   * end of the step chain.
   */
  public abstract void onGetAllPermissionSuc(List<String> permissionList);


}
