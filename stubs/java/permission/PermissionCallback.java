// Stand-in for the XXPermissions-style permission callback (no registry serves XXPermissions).
package permission;

import androidx.annotation.NonNull;

import java.util.List;

public interface PermissionCallback {
    /** Some or all were granted; allGranted tells which. */
    void onGranted(@NonNull List<String> permissions, boolean allGranted);

    /** Some were denied; doNotAskAgain is true when one of them can no longer be asked for. */
    default void onDenied(@NonNull List<String> permissions, boolean doNotAskAgain) {
    }
}
