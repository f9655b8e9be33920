/*
 * Once per process and on the main thread, ensures ViewRootImpl.invokeFunctor(long, boolean) is
 * reachable on Android 12–13 when targetSdk is above 30. It stops early on a remote opt-out, an
 * already forced system kernel, or an already accessible method. Otherwise it exempts that single
 * signature and re-checks by reflection. On failure or any throw it falls back to the system
 * WebView unless X5 is already loaded. Every outcome except the opt-out goes through reportResult.
 */
package cn.melreza.app.webview.ui.web.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Looper;

import androidx.annotation.Keep;

import cn.melreza.app.utils.HSALogUtils;
import cn.melreza.app.utils.LogUtils;

import com.google.gson.JsonObject;
import com.mpaas.configservice.adapter.api.MPConfigService;
import com.tencent.smtt.sdk.QbSdk;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.lsposed.hiddenapibypass.HiddenApiBypass;

/**
 * X5 内核访问系统隐藏接口 ViewRootImpl.invokeFunctor 的兼容处理。
 * <p>
 * 在 Android 12~13 设备上，使用定点隐藏 API 豁免的方式解除该限制，
 * 并在无法保证兼容性时切换到系统 WebView 内核。
 */
@Keep
public final class X5FunctorCompat {

    private static final String TAG = "X5FunctorCompat";

    /** 可通过 mPaaS 动态配置设为 true 关闭本兼容逻辑。 */
    private static final String DISABLE_CONFIG_KEY = "webview_x5_functor_compat_disabled";

    /** 豁免直接调用的系统隐藏函数方法。 */
    private static final String FUNCTOR_SIGNATURE =
            "Landroid/view/ViewRootImpl;->invokeFunctor(JZ)V";

    private static final String VIEW_ROOT_CLASS = "android.view.ViewRootImpl";

    private static final String FUNCTOR_METHOD = "invokeFunctor";

    /**
     * Only the main thread touches this field, as enforced by the first check.
     */
    private static boolean sChecked;

    private X5FunctorCompat() {

    }

    /**
     * 在创建 X5 WebView 之前调用。
     * <p>
     * 必须在主线程被调用，每个进程只检查一次。
     */
    public static void applyBeforeWebViewCreation(Context context) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            HSALogUtils.w(TAG, "X5 接口兼容检查必须在主线程执行");
            return;
        }
        if (sChecked || context == null) {
            return;
        }
        int sdkInt = Build.VERSION.SDK_INT;
        // Example: SDK 33 with targetSdk 30 returns here because 30 <= R, while SDK 34 returns
        // whatever the targetSdk. An early return leaves sChecked false, so a later call runs the
        // checks again.
        if (sdkInt < Build.VERSION_CODES.S
                || sdkInt > Build.VERSION_CODES.TIRAMISU
                || context.getApplicationInfo().targetSdkVersion <= Build.VERSION_CODES.R) {
            // 仅在 Android 12~13 且 targetSdk 高于 30 时处理。
            return;
        }
        // The flag is set before the try, so a failed exemption or thrown exception is not retried
        // in this process.
        sChecked = true;

        try {
            String disabledConfig = MPConfigService.getConfig(DISABLE_CONFIG_KEY);
            // Only "true", ignoring case and surrounding spaces, disables the logic; null or any
            // other value continues. This path sends no report.
            if (disabledConfig != null && "true".equalsIgnoreCase(disabledConfig.trim())) {
                return;
            }

            // 已被外部强制使用系统内核。
            if (QbSdk.getIsSysWebViewForcedByOuter()) {
                reportResult(context, "system_forced", "already_forced", null, null);
                return;
            }

            // 隐藏接口已可访问，无需豁免。
            if (isFunctorAccessible()) {
                reportResult(context, "method_accessible", "already_accessible", null, null);
                return;
            }

            boolean exempted =
                    HiddenApiBypass.addHiddenApiExemptions(FUNCTOR_SIGNATURE);
            // The exemption result alone is not trusted. Exempted but still inaccessible becomes
            // verify_failed, and not exempted becomes exemption_failed.
            if (exempted && isFunctorAccessible()) {
                HSALogUtils.i(TAG, "X5 invokeFunctor 定点豁免成功，系统版本：" + sdkInt);
                reportResult(context, "exemption_applied", "exemption_applied", null, null);
            } else {
                fallbackToSystemWebView(context,
                        exempted ? "verify_failed" : "exemption_failed", null);
            }
        } catch (Throwable throwable) {
            // A ClassNotFoundException from isFunctorAccessible, or anything thrown by the config
            // or bypass calls, falls back with reason compat_exception.
            HSALogUtils.e(TAG, "X5 invokeFunctor 定点豁免失败", throwable);
            fallbackToSystemWebView(context, "compat_exception", throwable);
        }
    }

    /**
     * 无法保证兼容时切换到系统 WebView 内核。
     */
    private static void fallbackToSystemWebView(Context context, String reason,
                                                Throwable throwable) {
        try {
            // When the system kernel is already forced, nothing is switched; the result is still
            // system_forced, carrying the caller's reason.
            if (QbSdk.getIsSysWebViewForcedByOuter()) {
                reportResult(context, "system_forced", reason, throwable, null);
                return;
            }
            if (QbSdk.isX5Core()) {
                // X5 已加载，切换内核无法作用于已有网页。
                HSALogUtils.w(TAG, reason + "，但 X5 已加载，无法迁移已有网页；需冷启动后重试");
                reportResult(context, "fallback_skipped", reason, throwable, null);
                return;
            }
            QbSdk.forceSysWebView();
            HSALogUtils.w(TAG, reason + "，本进程已切换系统网页内核");
            reportResult(context, "system_forced", reason, throwable, null);
        } catch (Throwable fallbackThrowable) {
            HSALogUtils.e(TAG, "X5 兼容失败后的系统内核降级未成功", fallbackThrowable);
            // Both the original and the fallback exception types go into the report.
            reportResult(context, "fallback_failed", reason, throwable, fallbackThrowable);
        }
    }

    /**
     * Loads the class without initializing it and looks for a declared (long, boolean) method that
     * is public, static and returns void. A missing method gives false, while a missing class
     * propagates to the caller's catch.
     */
    @SuppressLint({"PrivateApi", "SoonBlockedPrivateApi"})
    private static boolean isFunctorAccessible() throws ClassNotFoundException {
        try {
            Class<?> viewRootClass = Class.forName(VIEW_ROOT_CLASS, false,
                    X5FunctorCompat.class.getClassLoader());
            Method method = viewRootClass
                    .getDeclaredMethod(FUNCTOR_METHOD, long.class, boolean.class);
            return Modifier.isPublic(method.getModifiers()
            ) && Modifier.isStatic(method.getModifiers()
            ) && method.getReturnType() == void.class;
        } catch (NoSuchMethodException ignored) {
            return false;
        }
    }

    /**
     * 结果格式：result 取值 system_forced / method_accessible /
     * exemption_applied / fallback_skipped / fallback_failed 之一。
     */
    private static void reportResult(Context context, String result, String reason,
                                     Throwable throwable, Throwable fallbackThrowable) {
        // Any reporting failure is logged and swallowed, so it cannot start a fallback or reach
        // the caller.
        try {
            JsonObject traceBody = new JsonObject();
            traceBody.addProperty("issue_id", "3096421262");
            traceBody.addProperty("result", result);
            traceBody.addProperty("sdk_int", Build.VERSION.SDK_INT);
            traceBody.addProperty("target_sdk", context.getApplicationInfo().targetSdkVersion);
            traceBody.addProperty("brand", Build.BRAND);
            traceBody.addProperty("model", Build.MODEL);
            // Exceptions are recorded by class name only, without message or stack.
            if (throwable != null) {
                traceBody.addProperty("exception_type", throwable.getClass().getName());
            }
            if (fallbackThrowable != null) {
                traceBody.addProperty("fallback_exception_type",
                        fallbackThrowable.getClass().getName());
            }
            // fallback_skipped 与 fallback_failed 表示内核切换未到位，记为 -1。
            LogUtils.reportError("WEBVIEW", "X5_FUNCTOR_COMPAT",
                    "fallback_skipped".equals(result) || "fallback_failed".equals(result)
                            ? "-1" : "0", reason, traceBody.toString());
        } catch (Throwable reportThrowable) {
            HSALogUtils.e(TAG, "X5 接口兼容结果埋点上报失败", reportThrowable);
        }
    }
}
