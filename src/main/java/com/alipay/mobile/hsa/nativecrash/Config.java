/*
 * Reads feature switches from the app's default SharedPreferences through getConfig, which falls
 * back to the supplied default when the read fails. Most switches compare a stored string with
 * "on", "main" or "all". enableCrashSDKANR parses a JSON object and combines an enable flag, a
 * process list, a version check and device-ID sampling. nativeCrashSwitchOn matches the current
 * process alias against a JSON list and can also require a UI launch, which IsUIEntry detects.
 * Parse and lookup errors are logged and give false or the default.
 */
package com.alipay.mobile.hsa.nativecrash;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Config {
    private static final String TAG = "LoggingConfig";


    /**
     * True when the startup reason's "ComponentName" equals one of five fixed component names or
     * contains one of six fixed substrings. A missing startup map or any exception gives false.
     */
    private static boolean IsUIEntry(){
        try {
            String ent = null;
            Map<String, String> startUp = LoggerFactory.getProcessInfo().getStartupReason();
            if (startUp == null){
                return false;
            }
            ent = startUp.get("ComponentName");

            if (TextUtils.equals(ent, "com.eg.android.AlipayGphone.AlipayLogin")|| TextUtils.equals(ent, "com.alipay.mobile.quinox.LauncherActivity.alias")
                    ||TextUtils.equals(ent, "com.alipay.mobile.quinox.SchemeLauncherActivity")
                    || TextUtils.equals(ent, "com.alipay.mobile.paladin.paladinapplication.secureprocess.UnitySecureActivity")
                    || TextUtils.equals(ent, "com.alipay.mobile.core.region.ui.SwapRegionActivity")
                    ||ent.contains("com.alipay.mobile.nebulax.xriver.activity.XRiverActivity$XRiverLite")
                    ||ent.contains("com.alipay.mobile.nebulax.xriver.activity.XRiverTransActivity$Lite")
                    ||ent.contains("com.alipay.mobile.nebulax.integration.mpaas.activity.NebulaActivity$Lite")
                    ||ent.contains("com.alipay.mobile.nebulax.integration.mpaas.activity.NebulaTransActivity$Lite")
                    ||ent.contains("com.alipay.mobile.nebulax.integration.mpaas.activity.NebulaPreloadActivity$Lite")
                    ||ent.contains("com.alipay.mobile.liteprocess.LiteProcessActivity$LiteProcessActivity")){
                return true;
            }
        }catch (Throwable t){
            LoggerFactory.getTraceLogger().warn(TAG, t);
        }

        return false;
    }

    /**
     * Each All/Main pair reads one key: All is true only for "all", and Main is true for "main" or
     * "all". Because the default here is "main", cjdhMain is true and cjdhAll is false when the
     * key is unset.
     */
    public static boolean cjdhAll(){
        final String config = getConfig("ig_crash_cjdh", "main");
        return TextUtils.equals("all",config);
    }

    public static boolean cjdhMain(){
        final String config = getConfig("ig_crash_cjdh", "main");
        return TextUtils.equals("main", config) || TextUtils.equals("all",config);
    }

    /**
     * These keys default to "no", so both methods return false when the key is unset.
     */
    public static boolean cndhAll(){
        final String config = getConfig("ig_crash_cndh", "no");
        return TextUtils.equals("all",config);
    }

    public static boolean cndhMain(){
        final String config = getConfig("ig_crash_cndh", "no");
        return TextUtils.equals("main", config) || TextUtils.equals("all",config);
    }

    public static boolean crashSdkCustomSwitch(){
        final String config = getConfig("process_switchstatus_update_crashsdk_updateconfig", "off");
        return TextUtils.equals("on",config);
    }

    public static boolean elmdAll(){
        final String config = getConfig("ig_crash_elmd", "no");
        return TextUtils.equals("all",config);
    }

    public static boolean elmdMain(){
        final String config = getConfig("ig_crash_elmd", "no");
        return TextUtils.equals("main",config) || TextUtils.equals("all",config);
    }

    public static boolean enableCrashSDKANR(String processAlias, String version){
        try {
            String json = getConfig("ig_crashsdkanr_config", "{}");
            JSONObject jsonObject = new JSONObject(json);

            // Every field has a default, so an empty "{}" config lets the "main" and "lite"
            // processes through, then applies the version test and a sample rate of 1.
            if (!jsonObject.optBoolean("enable", true)) {
                return false;
            }

            String processList = jsonObject.optString("processAlias", "main,lite");
            // This is a plain substring test on the comma-separated list, so an alias that appears
            // anywhere in it, such as "lite" in "main,lite", passes.
            if (!processList.contains(processAlias)) {
                return false;
            }

            String maxVersion = jsonObject.optString("max_online_version", "10.2.23.7100");
            boolean ret = SamplingUtil.compareVersion(version, maxVersion);
            // When compareVersion returns true, the feature is on without sampling; otherwise the
            // device-ID sample below decides.
            if (ret) {
                return true;
            }

            double sampleRate = jsonObject.optDouble("sample_rate", 1);
            // Scales the rate by 1000 before passing it to isHitTest: 0.25 becomes 250, and the
            // default 1 becomes 1000.
            int sampleRatio = (int) (sampleRate * 1000);
            String sampleForUID = LoggerFactory.getLogContext().getDeviceId();
            ret = SamplingUtil.isHitTest(sampleRatio, sampleForUID);
            return ret;
        }catch (Throwable t){
            LoggerFactory.getTraceLogger().warn(TAG, t);
        }
        return false;
    }

    public static String getConfig(String key, String defaultValue) {
        try {
            // The read also throws, and so returns the default, when the value stored under the
            // key is not a string.
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(LoggerFactory.getLogContext().getApplicationContext());
            return preferences.getString(key, defaultValue);
        }catch (Throwable t){
            LoggerFactory.getTraceLogger().warn(TAG, t);
        }
        return defaultValue;
    }

    public static boolean isWuFuOpen(){
        final String config = getConfig("auto_safeguard_wufu_switch", "off");
        return TextUtils.equals("on",config);
    }

    public static boolean missCrashReport(){
        final String config = getConfig("miss_crash_report", "off");
        return TextUtils.equals("on",config);
    }

    public static boolean nativeCrashSwitchOn(){
        String alias = LoggerFactory.getProcessInfo().getProcessAlias();
        // The stored value is either "no" or a JSON object whose "process" array holds entries
        // such as {"processAlias":"main","UILauncher":true}.
        String switchOn = getConfig("native_crash_switch", "no");
        if (TextUtils.equals("no", switchOn)){
            return false;
        }

        try {

            JSONObject json = new JSONObject(switchOn);
            JSONArray processsList = json.getJSONArray("process");
            Boolean ret = false;
            if (processsList == null){
                return false;
            }
            // The first entry whose alias is "all" or contains the current alias can make the
            // result true. A matching entry with UILauncher true counts only if IsUIEntry also
            // returns true; otherwise the loop moves on. A missing key in any entry it visits
            // throws, which gives false.
            for (int index = 0 ; index < processsList.length(); index ++){
                JSONObject process = processsList.getJSONObject(index);
                String processList = process.getString("processAlias");
                boolean uiEnter = process.getBoolean("UILauncher");
                if (processList.equals("all") || processList.contains(alias)){
                    // entries flagged UILauncher only count when started from a UI entry
                    if (uiEnter == false){
                        ret = true;
                        break;
                    }
                    boolean isUIEntry = IsUIEntry();
                    if (isUIEntry){
                        ret = true;
                        break;
                    }

                }
            }
            return ret;
        }catch (Throwable t){
            LoggerFactory.getTraceLogger().warn(TAG, t);
        }

        return false;
    }

    public static boolean nativeRethrowSwitch(){
        // Defaults to "on", so the rethrow switch stays enabled unless the key stores some other
        // value.
        String switchOn = getConfig("native_rethrow_switch", "on");
        return TextUtils.equals("on",switchOn);
    }

    public static boolean useUEPTrace(){
        String switchOn = getConfig("anr_uep_control", "off");
        return TextUtils.equals("on",switchOn);
    }
}
