package cn.melreza.app.location.locate.util;

import cn.melreza.app.utils.HSAToastUtils;

/**
 * The user granted only approximate location: the user is told once per run that places are found
 * around an approximate position, and the check goes on with that position.
 */
public class ApproximateLocationNotifier {
    private static boolean notified;

    private ApproximateLocationNotifier() {
    }

    public static void onApproximateLocationOnly(LocationPermissionServiceUtil.LocationCheckCallback callback) {
        notify(callback);
    }

    public static void notify(LocationPermissionServiceUtil.LocationCheckCallback callback) {
        if (!notified) {
            notified = true;
            HSAToastUtils.show("仅获取到大致位置，可在系统设置中开启精确位置");
        }
        callback.onGetAllPermissionSuc();
    }
}
