/*
 * Resolves a web page's permission type to an Android runtime permission plus rationale text, then
 * asks PermissionManager for it and relays the result to a callback. The constructor resolves both
 * values once, and requestPermissions reuses them. Only "microphone" is recognized.
 */
package cn.melreza.app.webview.ui.web.config;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;

import cn.melreza.app.utils.PermissionManager;

import java.util.List;

/**
 * WebView 场景下的权限请求工具类
 */
public class WebPermissionHelper {
    // 日志打印Tag
    public static final String TAG = "WebPermissionHelper";
    public final Context context;
    public final String permission;
    public final String description;

    public WebPermissionHelper(Context context, String rawType, String description) {
        this.context = context;
        this.permission = permissionForType(rawType);
        // A non-empty caller description wins; otherwise the type's default applies, which is
        // empty for unrecognized types.
        this.description = TextUtils.isEmpty(description) ? descriptionForType(rawType) : description;
    }

    /**
     * Null or any value other than "microphone" gives an empty string, and requestPermissions
     * still passes that as the array's single entry.
     */
    public final String permissionForType(String rawType) {
        if (TextUtils.equals(rawType, TYPE.MICROPHONE.getValue())) {
            return Manifest.permission.RECORD_AUDIO;
        } else {
            return "";
        }
    }

    public final String descriptionForType(String rawType) {
        if (TextUtils.equals(rawType, TYPE.MICROPHONE.getValue())) {
            return "示例应用需要获取麦克风权限，开启后可以使用语音输入功能";
        } else {
            return "";
        }
    }

    public void requestPermissions(PermissionCallback callback) {
        PermissionManager permissionManager = new PermissionManager() {
            @Override
            public void onGetAllPermissionSuc(List<String> sucPermissionList) {
                if (callback != null) {
                    callback.onGranted(sucPermissionList);
                }
            }

            @Override
            public void onPermissionDenied(List<String> deniedList) {
                if (callback != null) {
                    callback.onDenied(deniedList);
                }
            }
        };
        // The anonymous manager forwards granted or denied lists unchanged, doing nothing when the
        // callback is null.
        permissionManager.getPermissionGroups(context, description, new String[]{permission});
    }

    public interface PermissionCallback {
        void onGranted(List<String> sucPermissionList);

        void onDenied(List<String> deniedPermissionList);
    }

    public enum TYPE {
        MICROPHONE("microphone");
        private final String value;

        TYPE(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * This array is built by hand, so a new constant must be added here as well.
         */
        public static TYPE[] getAll() {
            return new TYPE[]{MICROPHONE};
        }
    }
}
