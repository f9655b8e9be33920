// Stand-in for the XXPermissions-style permission helper (no registry serves XXPermissions): checks
// permissions, asks the platform for missing ones (through RxPermissions' headless fragment) and
// opens the app's settings page.
package permission;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PermissionHelper {

    private final FragmentActivity activity;
    private final List<String> permissions = new ArrayList<>();

    private PermissionHelper(Context context) {
        this.activity = findActivity(context);
    }

    public static PermissionHelper with(Context context) {
        return new PermissionHelper(context);
    }

    public PermissionHelper permission(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public PermissionHelper permissions(String... permissions) {
        return permission(permissions);
    }

    /**
     * All granted already: onGranted(all, true) at once. Otherwise asks for them; then onDenied with
     * the denied ones, and onGranted(granted, false) if some were granted.
     */
    public void request(final PermissionCallback callback) {
        if (isGranted(activity, permissions.toArray(new String[0]))) {
            if (callback != null) {
                callback.onGranted(new ArrayList<>(permissions), true);
            }
            return;
        }
        new RxPermissions(activity).requestEach(permissions.toArray(new String[0])).toList().subscribe(results -> {
            ArrayList<String> granted = new ArrayList<>();
            ArrayList<String> denied = new ArrayList<>();
            boolean doNotAskAgain = false;
            for (com.tbruyelle.rxpermissions2.Permission p : results) {
                if (p.granted) {
                    granted.add(p.name);
                } else {
                    denied.add(p.name);
                    doNotAskAgain |= !p.shouldShowRequestPermissionRationale;
                }
            }
            if (callback == null) {
                return;
            }
            if (denied.isEmpty()) {
                callback.onGranted(granted, true);
                return;
            }
            callback.onDenied(denied, doNotAskAgain);
            if (!granted.isEmpty()) {
                callback.onGranted(granted, false);
            }
        });
    }

    public static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        return isGranted(context, permissions);
    }

    public static void requestPermissions(Activity activity, String... permissions) {
        with(activity).permissions(permissions).request(null);
    }

    /** Opens the app's details page in the system settings, where permissions are switched on. */
    public static void startPermissionActivity(Context context, List<String> permissions) {
        // The permissions list is not used: this always opens the app details page, whereas
        // XXPermissions' startPermissionActivity picks the settings page that fits the permissions
        // it is given.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openPermissionSettings(Context context, List<String> permissions) {
        startPermissionActivity(context, permissions == null ? Collections.<String>emptyList() : permissions);
    }

    private static FragmentActivity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) {
                return (FragmentActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        throw new IllegalArgumentException("The instance of the context must be an activity object");
    }
}
