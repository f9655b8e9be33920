/*
 * Turns a tel url into a call or dial Intent without any route rule. build only stores the url,
 * isValid is always true, and requiresPermission asks for no check. createIntent checks the
 * CALL_PHONE permission and picks ACTION_CALL when it is held, otherwise ACTION_DIAL.
 */
package cn.melreza.router.core;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;

import cn.melreza.router.ExtParams;
import cn.melreza.router.exception.NonsupportStubException;

import java.util.HashMap;
import java.util.Map;

public class TelRouteBuilder extends AbsRouteBuilder {

    private String url;
    /**
     * Op code handed to AppOpsManager.checkOpNoThrow on API 21 and 22.
     */
    private static final int OP_CALL_PHONE = 13;

    @Override
    public void build(String url) {
        this.url = url;
    }

    @Override
    public void buildWithParams(String url, ExtParams extParams) {
        // Only build(url) is supported; this builder does not accept ExtParams.
        throw new NonsupportStubException("TelRouteBuilder can`t build by url and extParams");
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public boolean requiresPermission() {
        return false;
    }

    @Override
    public String getTargetClassName() {
        // Returns the fixed string "tel", because no class is resolved for phone urls.
        return "tel";
    }

    @Override
    public Intent createIntent(Context context) {
        //电话权限判断
        if (hasCallPermission(context)) {
            // ACTION_CALL places the call directly and needs CALL_PHONE, while ACTION_DIAL opens
            // the dialer with the number filled in. The whole url, scheme included, becomes the
            // intent data. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it.
            return new Intent(Intent.ACTION_CALL, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        }
    }

    @Override
    public Map<String, Object> getParams() {
        return new HashMap<>();
    }

    @Override
    public ExtParams getExtParams() {
        return null;
    }

    private boolean hasCallPermission(Context context) {
        boolean hasPermission = false;
        // From API 23, the runtime grant decides. On API 21 and 22, the app-op mode is read
        // through reflection, and any failure counts as not granted. Below 21, permissions are
        // granted at install, so the method returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hasPermission = context.checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                int mode = (Integer) AppOpsManager.class.getDeclaredMethod(
                        "checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class)
                        .invoke(appOps, OP_CALL_PHONE, Process.myUid(), context.getPackageName());
                hasPermission = mode == AppOpsManager.MODE_ALLOWED;
            } catch (Exception ex) {
                hasPermission = false;
            }
        } else {
            hasPermission = true;
        }

        return hasPermission;
    }
}
