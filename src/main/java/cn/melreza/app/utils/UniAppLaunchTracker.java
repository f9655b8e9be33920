package cn.melreza.app.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 小程序打开事件追踪器
 */
public final class UniAppLaunchTracker {

    private UniAppLaunchTracker() {
    }

    /** 日志 TAG */
    private static final String TAG = "UniAppLaunchTracker";
    /** 打开小程序事件 ID */
    private static final String EVENT_ID = "";
    /** 状态码 */
    private static final String KEY_CODE = "errorCode";
    /** 失败原因，可选 */
    private static final String KEY_FAIL_REASON = "fail_reason";
    /** 触发打开的来源，可选 */
    private static final String KEY_FROM = "from";
    /** 小程序 AppId，可选 */
    private static final String KEY_APP_ID = "";
    /** 小程序 appName，可选 */
    private static final String KEY_APPLICATION_NAME = "uni_appName";
    /** 小程序包地址，可选 */
    private static final String KEY_PACKAGE_UPLOAD_URL = "packageUrl";
    /** 小程序版本号，可选 */
    private static final String KEY_VERSION = "uni_version";
    /** 地域信息，可选 */
    private static final String AREA_NAME = "uni_areaName";
    /** 下载是否成功，可选 */
    private static final String DOWNLOAD_SUCCESS = "download_succ";

    /**
     * 通用埋点方法：构建 params 并上报
     *
     * @param code 状态码（必填）
     * @param failReason 失败原因，可选，null 或空字符串不添加
     * @param from 触发打开的来源，可选，null 或空字符串不添加
     * @param appId 小程序 AppId，可选，null 或空字符串不添加
     * @param appName 小程序 appName，可选，null 或空字符串不添加
     * @param packageUrl 小程序包地址，可选，null 或空字符串不添加
     * @param versionName 小程序版本号，可选，null 或空字符串不添加
     * @param areaName 地域，可选，null 或空字符串不添加
     * @param downloadSucc 下载是否成功，null 或空字符串不添加
     */
    private static void track(int code,
                              String failReason,
                              String from,
                              String appId,
                              String appName,
                              String packageUrl,
                              String versionName,
                              String areaName,
                              String downloadSucc) {
        Map<String, String> params = new HashMap<>();
        params.put(KEY_CODE, String.valueOf(code));

        if (!TextUtils.isEmpty(failReason)) {
            params.put(KEY_FAIL_REASON, failReason);
        }
        if (!TextUtils.isEmpty(from)) {
            params.put(KEY_FROM, from);
        }
        if (!TextUtils.isEmpty(appId)) {
            params.put(KEY_APP_ID, appId);
        }
        if (!TextUtils.isEmpty(appName)) {
            params.put(KEY_APPLICATION_NAME, appName);
        }
        if (!TextUtils.isEmpty(packageUrl)) {
            params.put(KEY_PACKAGE_UPLOAD_URL, packageUrl);
        }
        if (!TextUtils.isEmpty(versionName)) {
            params.put(KEY_VERSION, versionName);
        }
        if (!TextUtils.isEmpty(areaName)) {
            params.put(AREA_NAME, areaName);
        }
        if (!TextUtils.isEmpty(downloadSucc)) {
            params.put(DOWNLOAD_SUCCESS, downloadSucc);
        }

        HSALogUtils.i(TAG, "track eventId=10101827, params=" + params.toString());
        try {
            HSATracker.antEvent(EVENT_ID, params);
        } catch (Throwable e) {
            HSALogUtils.e(TAG, "track error", e);
        }
    }

    /**
     * 提供给外部的简化接口
     *
     * @param code 状态码（必填）
     * @param failReason 失败原因
     * @param from 触发打开的来源
     * @param appId 小程序 AppId
     * @param appName 小程序 AppName
     * @param packageUrl 小程序更新地址
     * @param versionName 小程序版本
     * @param areaName 地域名称
     * @param downloadSucc 下载是否成功
     */
    public static void trackOpenEvent(int code,
                                      String failReason,
                                      String from,
                                      String appId,
                                      String appName,
                                      String packageUrl,
                                      String versionName,
                                      String areaName,
                                      String downloadSucc) {
        track(code, failReason, from, appId, appName, packageUrl, versionName, areaName, downloadSucc);
    }

    /** 兼容旧调用：不传 downloadSucc 时默认为 "0" */
    public static void trackOpenEvent(int code,
                                      String failReason,
                                      String from,
                                      String appId,
                                      String appName,
                                      String packageUrl,
                                      String versionName,
                                      String areaName) {
        String downloadSucc = "0";
        track(code, failReason, from, appId, appName, packageUrl, versionName, areaName, downloadSucc);
    }

}
