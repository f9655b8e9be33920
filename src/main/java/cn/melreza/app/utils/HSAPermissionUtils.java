/*
 * Requests the runtime permissions an Activity does not yet hold and reports whether all of them
 * were already granted. True means nothing needs to be asked. False means either a request was
 * issued, whose answer arrives later in the Activity's onRequestPermissionsResult with the given
 * request code, or an exception occurred.
 */
package cn.melreza.app.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class HSAPermissionUtils {

    public static final int PERMISSIONS_REQUEST_CODE = 10100;

    /**
     * 动态获取指定权限
     */
    public static boolean checkPermissions(Activity activity, String[] permissions) {
        return checkPermissions(activity, permissions, PERMISSIONS_REQUEST_CODE);
    }

    public static boolean checkPermissions(Activity activity, String[] permissions, int requestCode) {
        try {
            // Before API 23, permissions are granted at install time, so there is nothing to
            // request.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { // 检查Android版本
                return true;
            }

            List<String> needRequestPermissionList = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    needRequestPermissionList.add(permission);
                }
            }

            if (needRequestPermissionList.size() == 0) {
                return true;
            }

            //请求权限
            activity.requestPermissions(needRequestPermissionList.toArray(new String[needRequestPermissionList.size()]), requestCode);

        } catch (Exception e) {
        }
        return false;
    }

}
