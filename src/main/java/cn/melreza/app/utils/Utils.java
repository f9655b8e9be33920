/*
 * Static helpers for network checks, clipboard copy, pattern matching on shared text, opening web
 * pages or other apps, posting work to the main thread with RxJava, and finding the current
 * process name. The VPN and system HTTP proxy checks return false outright when AppConfig2 reports
 * a test build. Opening another app falls back in a chain: launcher activity lookup, then the
 * package string parsed as a VIEW uri, then the market details page. Each step is tried only when
 * the one before it throws.
 */
package cn.melreza.app.utils;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;

import netconfig.AppConfig2;

public class Utils {

    /**
     * true 代表已连接VPN false 未连接VPN
     *
     * @param connManager
     * @return
     */
    public static boolean checkVPN(ConnectivityManager connManager) {
        if (AppConfig2.getInstance().isTest()) return false;
        // Only the per-type VPN network info is consulted; a non-null info that is not connected
        // counts as no VPN.
        NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_VPN);
        if ((networkInfo != null) && (networkInfo.isConnected())) {
            return true;
        }
        return false;
    }

    /**
     * 判断请求中是否包含代理
     *
     * @param context
     * @return
     */
    public static boolean isWifiProxy(final Context context) {
        if (AppConfig2.getInstance().isTest()) return false;
        // Reads the JVM proxy properties, and a missing port becomes -1. True therefore needs both
        // a non-empty host and a port: a host with port "8888" gives true, while a host without a
        // port gives false.
        String proxyAddress = System.getProperty("http.proxyHost");
        String portStr = System.getProperty("http.proxyPort");
        int proxyPort = Integer.parseInt((portStr != null ? portStr : "-1"));
        return (!TextUtils.isEmpty(proxyAddress)) && (proxyPort != -1);
    }

    /**
     * 判断字符串中是否包含java字符
     */
    public static boolean isJavaError(String key) {
        if (key == null) {
            return false;
        }

        // Plain case-sensitive substring checks, so "NullPointer" alone does not match "null", but
        // "java.lang.NullPointerException" matches through "java".
        if (key.contains("java") || key.contains("null") || key.contains("virtual")) {
            return true;
        }
        return false;
    }

    public static boolean isTKL(String s) {
        // The whole string must match. It needs CJK characters inside 【】, then CJK letters, ASCII
        // letters, digits or the listed Chinese punctuation inside 「」, then any non-space
        // characters, one whitespace, and an alphanumeric token wrapped in ## on both sides. The
        // named groups are not read; only the match result is returned.
        Pattern pattern = Pattern.compile("^【(?<head>[\\u4e00-\\u9fa5]+)】「(?<func>[\\u4E00-\\u9FA5A-Za-z0-9。？！，、；：“”]+)」\\S*\\s#{2}(?<ticket>[A-Za-z0-9]+)#{2}$");
        Matcher m = pattern.matcher(s);
        return m.matches();
    }

    /**
     * 复制字符串
     */
    public static boolean copyStr(Context context, String orderNum) {
        // Any exception, such as a null clipboard service, returns false without a toast; the
        // success toast shows only after the clip is set.
        try {
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Label", orderNum);
            clipboardManager.setPrimaryClip(clip);
            HSAToastUtils.show("复制成功");
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * 打开网页
     */
    public static void gotoWeb(Context context, String httpUrl) {
        Intent gotoWEB = new Intent();
        gotoWEB.setAction("android.intent.action.VIEW");
        // A uri that no activity can handle makes startActivity throw to the caller, since nothing
        // here catches it.
        Uri uri = Uri.parse(httpUrl);
        gotoWEB.setData(uri);
        context.startActivity(gotoWEB);
    }

    /**
     * 打开其他的app 注意application id
     *
     * @param context
     * @param currentPackagePackageName
     */
    public static void openOtherApp(Context context, String currentPackagePackageName) {

        // The package manager comes from the application rather than the passed context, which is
        // used only to start the activity.
        PackageManager packageManager = HSACoreUtils.getApp().getPackageManager();
        try {
            PackageInfo packageinfo = packageManager.getPackageInfo(currentPackagePackageName, 0);
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setPackage(packageinfo.packageName);
            List<ResolveInfo> resolveinfoList = packageManager.queryIntentActivities(
                    intent, 0);
            // An empty result list makes next() throw, which, like a missing package, lands in the
            // catch and falls back to the scheme route.
            ResolveInfo resolveinfo = resolveinfoList.iterator().next();
            if (resolveinfo != null) {
                // packagename = 参数packname
                String packageName = resolveinfo.activityInfo.packageName;
                // 这个就是我们要找的该APP的LAUNCHER的Activity[组织形式：packagename.mainActivityname]
                String className = resolveinfo.activityInfo.name;
                Intent launchIntent = new Intent(Intent.ACTION_MAIN);
                launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                launchIntent.setComponent(new ComponentName(packageName,
                        className));

                context.startActivity(launchIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // 无法直接启动时改用scheme打开
            openApplicationScheme(context, currentPackagePackageName);
        }
    }

    public static void doOnMainThreadDelay(Action mainThreadTask, long delayMillis) {
        // An empty Observable only completes, and RxJava delays that completion, so the action
        // runs on the main thread after delayMillis; the Disposable is dropped, so the task cannot
        // be cancelled once scheduled.
        Observable.empty().delay(delayMillis, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(mainThreadTask)
                .subscribe();

    }

    public static void doOnMainThread(Action mainThreadTask) {
        // Same pattern without a delay: the action is posted to the main thread even when called
        // from it, so it runs after the current work there finishes.
        Observable.empty().observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(mainThreadTask)
                .subscribe();
    }


    /**
     * 通过scheme打开应用，失败时跳转应用市场.
     *
     * @param context 上下文.
     * @param appUrl  应用的scheme地址
     */
    public static void openApplicationScheme(Context context, String appUrl) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            Uri contentUrl = Uri.parse(appUrl);
            intent.setData(contentUrl);
            context.startActivity(intent);
        } catch (Exception e) {
            // The same string is then used as a package name for the market page, so this route
            // only reaches the market when the string is a package name.
            openApplicationMarket(context, appUrl);
            e.printStackTrace();
        }
    }

    /**
     * 通过应用市场来打开该应用.
     *
     * @param context     上下文.
     * @param packageName 市场命名.
     */
    public static void openApplicationMarket(Context context, String packageName) {
        try {
            String marketUrl = "market://details?id=" + packageName;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(marketUrl));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getCurrentProcessName(Context context) {
        try {
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            String processName = null;
            // If several entries share the pid, the last one wins; no match returns null, while
            // any error, such as a null process list, is logged and returns an empty string.
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    processName = appProcess.processName;
                }
            }
            return processName;
        } catch (Throwable e) {
            HSALogUtils.e("getCurrentProcessName", "", e);
            return "";
        }
    }
}
