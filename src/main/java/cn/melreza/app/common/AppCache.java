/*
 * Wraps one SharedPreferences file as a lazily built singleton. Each getter reads its own key with
 * a default, and each setter writes with apply, so later reads in this process see the new value
 * at once while the disk write happens in the background. Objects such as the location and the
 * account phone are stored as Gson JSON strings, and applet versions and shown notices use keys
 * built from a prefix and an id. The applet folder is derived from the stored version and the
 * app's files directory.
 */
package cn.melreza.app.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.melreza.app.bean.CityLocation;
import cn.melreza.app.common.entity.AccountPhone;
import cn.melreza.app.utils.GsonSingleton;

import com.baidu.location.BDLocation;

import java.io.File;

/**
 * Small app-wide values kept across launches in the private preferences file "app_cache":
 * the last location, cached page data, shown notices, installed applet versions, check times.
 */
public class AppCache {
    private static final String FILE = "app_cache";
    private static final String KEY_LOCATION = "location";
    private static final String KEY_LAUNCHED = "launched";
    private static final String KEY_UPDATE_CHECK_TIME = "update_check_time";
    private static final String KEY_SECRET_VERSION = "secret_version";
    private static final String KEY_CONFIG = "config";
    private static final String KEY_CONFIG_JSON = "config_json";
    private static final String KEY_HEAD_DATA = "head_data";
    private static final String KEY_NOTICE_ENABLED = "notice_enabled";
    private static final String KEY_ACCOUNT_PHONE = "account_phone";
    private static final String KEY_INSURED_KIND = "insured_kind";
    private static final String PREFIX_NOTICE = "notice_shown_";
    private static final String PREFIX_APPLET_VERSION = "applet_version_";
    private static final String APPLET_DIR = "apps";

    /**
     * volatile lets the double-checked lock in getInstance work: a thread that sees a non-null
     * instance also sees its fields set.
     */
    private static volatile AppCache instance;
    private final Context context;
    private final SharedPreferences sp;

    private AppCache(Context context) {
        this.context = context;
        this.sp = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static AppCache getInstance(Context context) {
        if (instance == null) {
            synchronized (AppCache.class) {
                if (instance == null) {
                    // Holds the application context, not the caller's, since the singleton lives
                    // as long as the process and would otherwise keep an activity alive.
                    instance = new AppCache(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /** Keeps the city of a location fix; a fix without a city is not kept. */
    public void saveLocation(BDLocation location) {
        if (location == null || TextUtils.isEmpty(location.getCity())) {
            return;
        }
        CityLocation cityLocation = new CityLocation();
        cityLocation.setProvinceName(location.getProvince());
        cityLocation.setCityName(location.getCity());
        // Prefers adCode; when the fix's adCode is empty the city code is used instead, so the two
        // stored codes may be equal.
        cityLocation.setCityCode(TextUtils.isEmpty(location.getAdCode()) ? location.getCityCode() : location.getAdCode());
        cityLocation.setAdCode(location.getAdCode());
        cityLocation.setDistrict(location.getDistrict());
        cityLocation.setAddress(location.getAddrStr());
        cityLocation.setLatitude(location.getLatitude());
        cityLocation.setLongitude(location.getLongitude());
        // The time of saving, not of the fix itself.
        cityLocation.setLocationTimestamp(System.currentTimeMillis());
        sp.edit().putString(KEY_LOCATION, GsonSingleton.getGson().toJson(cityLocation)).apply();
    }

    /** The last kept location, or null. */
    public CityLocation getLocation() {
        String json = sp.getString(KEY_LOCATION, null);
        // A missing or empty value gives null; stored text that is not valid JSON makes Gson
        // throw.
        return TextUtils.isEmpty(json) ? null : GsonSingleton.getGson().fromJson(json, CityLocation.class);
    }

    public CityLocation getCityLocation() {
        return getLocation();
    }

    public boolean isLaunched() {
        return sp.getBoolean(KEY_LAUNCHED, false);
    }

    /**
     * 0 until setUpdateCheckTime first runs.
     */
    public long getUpdateCheckTime() {
        return sp.getLong(KEY_UPDATE_CHECK_TIME, 0L);
    }

    public void setUpdateCheckTime(long time) {
        sp.edit().putLong(KEY_UPDATE_CHECK_TIME, time).apply();
    }

    /** The privacy-policy version the user last agreed to; 0 when none. */
    public int getSecretVersion() {
        return sp.getInt(KEY_SECRET_VERSION, 0);
    }

    public void setSecretVersion(int version) {
        sp.edit().putInt(KEY_SECRET_VERSION, version).apply();
    }

    public void saveConfig(String config) {
        sp.edit().putString(KEY_CONFIG, config).apply();
    }

    /** The config saved by saveConfig, or "". */
    public String getBaseData() {
        // Reads the value saveConfig wrote, under the key "config".
        return sp.getString(KEY_CONFIG, "");
    }

    public void saveConfigJson(String json) {
        sp.edit().putString(KEY_CONFIG_JSON, json).apply();
    }

    public String getConfigJson() {
        return sp.getString(KEY_CONFIG_JSON, "");
    }

    public void saveHeadData(String headData) {
        sp.edit().putString(KEY_HEAD_DATA, headData).apply();
    }

    public boolean isNoticeEnabled() {
        // Defaults to true, so notices are on until this key is written false.
        return sp.getBoolean(KEY_NOTICE_ENABLED, true);
    }

    /** Whether the notice was shown to this user ("" for nobody logged in). */
    public boolean isNoticeShown(String userId, String noticeId) {
        // The key joins the user and notice ids: user "u1" and notice "n9" give
        // "notice_shown_u1_n9", so each user keeps their own record.
        return sp.getBoolean(PREFIX_NOTICE + userId + "_" + noticeId, false);
    }

    public void markNoticeShown(String userId, String noticeId) {
        sp.edit().putBoolean(PREFIX_NOTICE + userId + "_" + noticeId, true).apply();
    }

    public void saveAccountPhone(AccountPhone accountPhone) {
        // A null phone stores null, which SharedPreferences treats as removing the key, so
        // getAccountPhone then returns null.
        sp.edit().putString(KEY_ACCOUNT_PHONE, accountPhone == null ? null
                : GsonSingleton.getGson().toJson(accountPhone)).apply();
    }

    public AccountPhone getAccountPhone() {
        String json = sp.getString(KEY_ACCOUNT_PHONE, null);
        return TextUtils.isEmpty(json) ? null : GsonSingleton.getGson().fromJson(json, AccountPhone.class);
    }

    public String getInsuredKind() {
        return sp.getString(KEY_INSURED_KIND, "");
    }

    /** Records the version of an applet once its package is unpacked. */
    public void saveAppletVersion(String appId, String version) {
        sp.edit().putString(PREFIX_APPLET_VERSION + appId, version).apply();
    }

    /** The installed version of the applet, or "" when it is not installed. */
    public String getAppVersion(String appId) {
        return sp.getString(PREFIX_APPLET_VERSION + appId, "");
    }

    /** The folder of an installed applet, or "" when it is not installed. */
    public String getInstalledPath(String appId) {
        // Returns "" unless appId is set and a version was recorded; a recorded version is taken
        // as proof of install, and the folder is not checked on disk.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(getAppVersion(appId))) {
            return "";
        }
        // For example, appId "A1" gives <files dir>/apps/A1.
        return new File(new File(context.getFilesDir(), APPLET_DIR), appId).getAbsolutePath();
    }

    public String getUniAppPath(String appId) {
        return getInstalledPath(appId);
    }
}
