package cn.melreza.app.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.melreza.app.bean.CityLocation;
import cn.melreza.app.utils.GsonSingleton;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;

/**
 * What the app keeps between runs outside the user's session: launch and update-check marks, the
 * accepted privacy-policy version, the server's app settings, which home notices were shown, the
 * last location and the installed applet versions.
 */
public class AppCache {

    private static final String STORE = "hsa_app_cache";
    private static volatile AppCache instance;

    private final Context context;
    private final SharedPreferences prefs;

    private AppCache(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        prefs = this.context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }

    public static AppCache getInstance(Context context) {
        if (instance == null) {
            synchronized (AppCache.class) {
                if (instance == null) {
                    instance = new AppCache(context);
                }
            }
        }
        return instance;
    }

    /**
     * Whether the app was started before; the first call of a fresh install answers false and
     * records the launch.
     */
    public boolean isLaunched() {
        boolean launched = prefs.getBoolean("launched", false);
        if (!launched) {
            prefs.edit().putBoolean("launched", true).apply();
        }
        return launched;
    }

    public long getUpdateCheckTime() {
        return prefs.getLong("update_check_time", 0L);
    }

    public void setUpdateCheckTime(long time) {
        prefs.edit().putLong("update_check_time", time).apply();
    }

    public int getSecretVersion() {
        return prefs.getInt("secret_version", 0);
    }

    public void setSecretVersion(int version) {
        prefs.edit().putInt("secret_version", version).apply();
    }

    /**
     * The app settings reply (its whole envelope) as text.
     */
    public void saveConfig(String config) {
        prefs.edit().putString("config", config).apply();
    }

    /**
     * The home notice is shown unless the saved settings switch it off (noticeEnabled "0").
     */
    public boolean isNoticeEnabled() {
        JsonObject data = configData(prefs.getString("config", null));
        return data == null || !data.has("noticeEnabled") || !"0".equals(data.get("noticeEnabled").getAsString());
    }

    private static JsonObject configData(String config) {
        if (TextUtils.isEmpty(config)) {
            return null;
        }
        try {
            JsonObject envelope = JsonParser.parseString(config).getAsJsonObject();
            JsonElement data = envelope.get("data");
            return data != null && data.isJsonObject() ? data.getAsJsonObject() : envelope;
        } catch (RuntimeException e) {
            return null;
        }
    }

    public boolean isNoticeShown(String userId, String noticeId) {
        return prefs.getBoolean(noticeKey(userId, noticeId), false);
    }

    public void markNoticeShown(String userId, String noticeId) {
        prefs.edit().putBoolean(noticeKey(userId, noticeId), true).apply();
    }

    private static String noticeKey(String userId, String noticeId) {
        return "notice_shown_" + (userId == null ? "" : userId) + "_" + noticeId;
    }

    /**
     * The settings reply kept by the filing and news pages; getBaseData reads it back.
     */
    public void saveHeadData(String headData) {
        prefs.edit().putString("head_data", headData).apply();
    }

    public String getBaseData() {
        return prefs.getString("head_data", "");
    }

    public String getConfigJson() {
        return prefs.getString("config_json", "");
    }

    public void saveConfigJson(String json) {
        prefs.edit().putString("config_json", json).apply();
    }

    public void saveLocation(CityLocation location) {
        prefs.edit().putString("location", GsonSingleton.getGson().toJson(location)).apply();
    }

    public CityLocation getLocation() {
        String json = prefs.getString("location", null);
        return TextUtils.isEmpty(json) ? null : GsonSingleton.getGson().fromJson(json, CityLocation.class);
    }

    public CityLocation getCityLocation() {
        return getLocation();
    }

    /**
     * Records the version of an applet package that was installed.
     */
    public void saveAppletVersion(String appId, String version) {
        prefs.edit().putString("applet_version_" + appId, version).apply();
    }

    public String getAppVersion(String appId) {
        return prefs.getString("applet_version_" + appId, "");
    }

    /**
     * Where an installed applet lives; empty when it was never installed.
     */
    public String getInstalledPath(String appId) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(getAppVersion(appId))) {
            return "";
        }
        return new File(new File(context.getFilesDir(), "apps"), appId).getAbsolutePath();
    }

    public String getUniAppPath(String appId) {
        return getInstalledPath(appId);
    }
}
