/*
 * Three static helpers that read device state or hand work to the system. Airplane mode is read
 * from a settings integer and the language tag from the default locale, both through the app-wide
 * context or JVM defaults. APK install builds a view intent around a URI from
 * HSAFileProviderUtils. Install failures are caught, shown as a toast and logged rather than
 * thrown.
 */
package cn.melreza.app.utils.system;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import cn.melreza.app.utils.HSACoreUtils;
import cn.melreza.app.utils.HSALogUtils;
import cn.melreza.app.utils.HSAStringUtils;
import cn.melreza.app.utils.HSAToastUtils;

import java.io.File;
import java.util.Locale;

public class HSASystemUtils {
    private static final String TAG = "HSASystemUtils";

    /**
     * 判断飞行模式是否打开
     */
    public static boolean IsAirModeOn() {
        boolean mAirMode = false;
        ContentResolver resolver =  HSACoreUtils.getApp().getContentResolver();
        // A missing setting falls back to 0, so an unreadable value counts as off.
        int airPlaneMode = Settings.System.getInt(resolver, Settings.Global.AIRPLANE_MODE_ON, 0);
        // Only exactly 1 is treated as on; any other number returns false.
        if (airPlaneMode == 1) {  //飞行模式已经打开
            mAirMode = true;
        }
        return mAirMode;
    }

    /**
     * 获取手机系统语言
     *
     */
    public static String getSystemLanguage() {
        String sysLanguage;
        try {
            Locale l = Locale.getDefault();
            String language = l.getLanguage();
            if (HSAStringUtils.isNotNull(language)) {
                // For example, language "zh" and country "CN" give "zh-CN"; a locale with no
                // country yields a trailing hyphen such as "en-".
                sysLanguage = language + "-" + l.getCountry();
            } else {
                sysLanguage = "";
            }
        } catch (Exception e) {
            // Any failure degrades to an empty string rather than reaching the caller.
            sysLanguage = "";
        }
        return sysLanguage;
    }


    /**
     * 安装apk
     */
    public static void installApk(final Context mContext, final String filePath) {
        // A path that HSAStringUtils.isNotNull rejects is ignored silently, with no toast or log.
        if (HSAStringUtils.isNotNull(filePath)) {
            installApk(mContext, new File(filePath));
        }
    }

    /**
     * 安装apk
     */
    public static void installApk(final Context context, File file) {
        try {
            Uri fileUri = HSAFileProviderUtils.getFileUri(context,file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // setFlags replaces every existing flag, so it must come before addFlags or the read
            // grant would be wiped.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
            // Errors such as no installer activity or a file the provider cannot map land in the
            // catch below.
            context.startActivity(intent);
        } catch (Exception e) {
            // Tells the user the install failed and suggests uninstalling, then installing from
            // the app market.
            HSAToastUtils.show(context,"APK安装失败，您可选择卸载后从市场安装。");
            HSALogUtils.HSALogException(TAG,e.getMessage(),e);
        }
    }
}
