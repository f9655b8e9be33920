/*
 * Reads public static String fields from the host app's BuildConfig class by reflection. getString
 * loads "<appPkg>.BuildConfig", for example "com.example.app.BuildConfig", and keeps the Class in
 * a static field for every later lookup. The package-form and unique-ID getters cache their first
 * non-null result, while the version lookup reads the field again on each call.
 */
package com.alipay.mobile.hsa.logging;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.lang.reflect.Field;

public class BuildConfigUtil {
    private static String sUniquePackageId;
    private static String sAppPackageForm;
    /**
     * Set on the first successful load and never reset, so the appPkg from that call decides the
     * class for all later lookups. A failed load leaves it null, and the load is tried again on
     * the next call.
     */
    private static Class SBuildConfigClazz;


    public static String getAppPackageForm(String appPkg) {
        if (sAppPackageForm == null) {
            sAppPackageForm = getString(appPkg, "appPackageForm", null);
        }
        // A null result is not cached, so each call repeats the lookup and logs this error again.
        if(sAppPackageForm == null){
            LoggerFactory.getTraceLogger().error("BuildConfigUtil", "Fatal error: no appPackageForm");
        }
        return sAppPackageForm;
    }

    private static String getString(String appPkg, String fieldName, String defaultValue) {
        String s = defaultValue;
        try {
            if (SBuildConfigClazz == null) {
                SBuildConfigClazz = BuildConfigUtil.class.getClassLoader().loadClass(appPkg + ".BuildConfig");
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().warn("BuildConfigUtil", "load BuildConfig fail");
        }
        if (SBuildConfigClazz != null) {
            try {
                Field field = SBuildConfigClazz.getField(fieldName);
                // Passing null reads a static field. A value that is not a String fails the cast
                // and falls back to the default.
                s = (String) field.get(null);
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().warn("BuildConfigUtil", "get field fail: " + fieldName);
            }
        }
        return s;
    }

    public static String getUniquePackageId(String appPkg) {
        if (sUniquePackageId == null) {
            sUniquePackageId = getString(appPkg, "PACKAGE_UNIQUE_ID", null);
        }
        if(sUniquePackageId == null){
            LoggerFactory.getTraceLogger().error("BuildConfigUtil", "Fatal error: no PACKAGE_UNIQUE_ID");
        }
        return sUniquePackageId;
    }

    /**
     * 从BuildConfig里获取版本号,如果没有配置,那么返回最原始的版本号
     * @param appPkg  宿主包名
     * @param originVersion 原始版本号
     */
    public static String getVersionFromBuildConfig(String appPkg, String originVersion) {
        return getString(appPkg, "VERSION_NAME", originVersion);
    }
}
