/*
 * Provides static get/set access to small pieces of app state, spread over two backends. One is
 * the private SharedPreferences file HSA_APP, opened by init. The other is a set of multi-process
 * MMKV stores with the IDs BD_LOCATION, WEB_STORAGE, UNI_SAPCE and HSA_APP. init(Context) must run
 * before any method that uses sp, or those methods hit a null reference. The MMKV-backed methods
 * do not depend on init, but MMKV itself must already be initialized. Structured values are stored
 * as JSON strings, written with Gson or fastjson and read back with Gson; the OAID is kept
 * encrypted through CryptoUtils.
 */
package cn.melreza.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.FloatRange;
import androidx.annotation.StringDef;

import cn.melreza.app.bean.CityLocation;
import cn.melreza.app.bean.LocationRecordBean;
import cn.melreza.app.bean.RecipeMessage;
import cn.melreza.app.common.MMKVHelper;
import cn.melreza.app.dao.bean.ModuleConfig;
import cn.melreza.app.dao.bean.NewModuleBean;
import cn.melreza.app.retrofit.api.CryptoUtils;

import com.alibaba.fastjson.JSON;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SPHelper {
    /**
     * Shared by every static accessor; it stays null until init runs, and each later init replaces
     * it.
     */
    private static SharedPreferences sp;
    /**
     * Set by init; each call replaces the previous instance.
     */
    private static SPHelper spHelper;
    /**
     * MMKV ID for the uni icon and province values.
     */
    public static final String UNI_SAPCE = "UNI_SAPCE";
    /**
     * MMKV ID for the per-key web page data.
     */
    public static final String WEB_STORAGE = "web_storage";
    /**
     * MMKV ID for the single cached location JSON.
     */
    public static final String BD_LOCATION = "bd_location";
    public static final String FEEDBACK_INSURECDAREA_KEY = "feedback_insuredarea_key";
    private static final String TAG = "SPHelper";

    private Context context;
    /**
     * Used both as the SharedPreferences file name and as an MMKV ID. These are separate stores,
     * so a key written through MMKV is not visible through sp, and the reverse is also true.
     */
    public static final String HSA_APP = "m_hsa_app_sharepre";
    /**
     * Preference key for the pending APK path; it lives in sp and is removed outright when
     * cleared.
     */
    private static final String KEY_PENDING_APK_PATH = "pending_apk_path";

    /**
     * Lint-only restriction on parameters annotated with Key; nothing is checked at run time.
     */
    @StringDef({Key.LOCATION,
            Key.LAST_LOGIN_DATE,
            Key.LAST_LOGIN_FLAG,
            Key.LAST_IS_TRACK,
            Key.LAST_IS_TRACK2,
            Key.TEXT_FONT,
            Key.QUECK_LOGIN,
            Key.HOME_GUIDE_130,
            Key.LAUNCH_GUIDE_130,
            Key.IGNORE_FINGER_GUIDE,
            Key.HOME_TICKET,
            Key.FAMILY_AUTH_WAY,
            Key.UNI_ICON_URL,
            Key.UNI_PROVINCE,
            Key.SCHEME_LINK,
            Key.PUSH_DEVICE_TOKEN,
            Key.BIRTH_EFFECTIVE_DURATION,
            Key.BIRTH_EFFECTIVE_DURATION_YEAR,
            Key.MESSAGE_NOTIFY_CLOSE_TIME,
            Key.ALL_ENV,
            Key.CURRENT_ENV,
            Key.ANT_BOX_MONITOR,
            Key.CHANGE_DEBUG_TO_RELEASE,
    })

    public @interface Key {
        // Each key lives in one backend only: TEXT_FONT, IGNORE_FINGER_GUIDE, QUECK_LOGIN, the
        // guide flags, HOME_TICKET, FAMILY_AUTH_WAY, SCHEME_LINK and the birth durations go to sp.
        // PUSH_DEVICE_TOKEN, ALL_ENV, CURRENT_ENV, ANT_BOX_MONITOR, CHANGE_DEBUG_TO_RELEASE and
        // MESSAGE_NOTIFY_CLOSE_TIME go to MMKV under HSA_APP.
        String LOCATION = "Location";
        String LAST_LOGIN_DATE = "LAST_LOGIN_DATE";
        String LAST_LOGIN_FLAG = "LAST_LOGIN_FLAG";
        String LAST_IS_TRACK = "LAST_IS_TRACK";
        String LAST_IS_TRACK2 = "LAST_IS_TRACK2";
        String TEXT_FONT = "TEXT_FONT";
        String QUECK_LOGIN = "queck_login";
        String IGNORE_FINGER_GUIDE = "IGNORE_FINGER_GUIDE";
        String HOME_GUIDE_130 = "HOME_GUIDE_130";
        String LAUNCH_GUIDE_130 = "LAUNCH_GUIDE_130";
        String HOME_TICKET = "HOME_TICKET";
        String FAMILY_AUTH_WAY = "FAMILY_AUTH_WAY";
        String UNI_ICON_URL = "UNI_ICON_URL";
        String UNI_PROVINCE = "UNI_PROVINCE";
        String SCHEME_LINK = "SCHEME_LINK";
        String PUSH_DEVICE_TOKEN = "PUSH_DEVICE_TOKEN";
        String BIRTH_EFFECTIVE_DURATION = "BIRTH_EFFECTIVE_DURATION";
        String BIRTH_EFFECTIVE_DURATION_YEAR = "BIRTH_EFFECTIVE_DURATION_YEAR";
        String MESSAGE_NOTIFY_CLOSE_TIME = "MESSAGE_NOTIFY_CLOSE_TIME";
        String ALL_ENV = "ALL_ENV";
        String CURRENT_ENV = "CURRENT_ENV";
        String ANT_BOX_MONITOR = "ANT_BOX_MONITOR";
        String CHANGE_DEBUG_TO_RELEASE = "CHANGE_DEBUG_TO_RELEASE";
    }

    /**
     * Field names inside the JSON map that setQueckLogion stores under QUECK_LOGIN.
     */
    @StringDef({QuickLoginTag.LOGIN_ACCOUNT_ID,
            QuickLoginTag.LOGIN_CODE,
            QuickLoginTag.LOGIN_NAME,
            QuickLoginTag.LOGIN_TOKEN
    })

    public @interface QuickLoginTag {
        String LOGIN_ACCOUNT_ID = "login_account_id";
        String LOGIN_CODE = "login_code";
        String LOGIN_NAME = "login_name";
        String LOGIN_TOKEN = "login_token";
    }

    /**
     * 阅读字体大小设置
     */
    @FloatRange(from = 1.0f, to = 1.2f)
    public @interface Font {
        //标准
        float STANDARD = 1.0f;
        //中
        float MIDDLE = 1.1f;
        //大
        float LARGE = 1.2f;
    }

    /**
     * String codes stored as LOGIN_CODE. None ("-1") is what recordLastLoginInfoIfNeed writes when
     * a different account logs in.
     */
    @StringDef({QuickLoginWay.None,
            QuickLoginWay.Finger,
            QuickLoginWay.Face
    })
    public @interface QuickLoginWay {
        String None = "-1";
        String Finger = "0";
        String Face = "1";
    }

    /**
     * Assigns the static sp, so every static accessor uses the preferences file opened with the
     * context from the last init.
     */
    private SPHelper(Context context) {
        this.context = context;
        sp = context.getSharedPreferences(HSA_APP, Context.MODE_PRIVATE);
    }

    /**
     * Returns whatever init last created, or null before init.
     */
    public SPHelper getInstance() {
        return spHelper;
    }

    /**
     * The context stays referenced by the instance for as long as the instance is kept.
     */
    public static void init(Context context) {
        spHelper = new SPHelper(context);
    }

    /**
     * 保存APP版本
     *
     * @param version
     */
    public static void setAPPVersion(String version) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("APP_VERSION",
                version);
        editor.apply();
    }

    public static String getAPPVersion() {
        // Returns an empty string when no version has been saved.
        return sp.getString("APP_VERSION", "");

    }

    /**
     * 保存定位百度定位缓存
     *
     * @param json
     */
    public static void saveLocation(String json) {
        // Stores the raw string without validation; getBDLocation parses it later.
        MMKV kv = MMKV.mmkvWithID(BD_LOCATION, MMKV.MULTI_PROCESS_MODE);
        kv.encode(Key.LOCATION, json);
    }

    /**
     * @return CityLocation
     */
    public static CityLocation getBDLocation() {
        // Returns null when the value is missing or empty, and also when Gson parsing throws,
        // since the exception is caught here.
        try {
            MMKV kv = MMKV.mmkvWithID(BD_LOCATION, MMKV.MULTI_PROCESS_MODE);
            String location = kv.decodeString(Key.LOCATION);
            CityLocation cityLocation = null;
            if (!TextUtils.isEmpty(location)) {
                cityLocation = GsonSingleton.getGson().fromJson(location, CityLocation.class);
            }
            return cityLocation;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 保存定位记录缓存
     *
     * @param key
     * @param json
     * @param expireDate
     */
    public static void setLocationRecord(String key, String json, long expireDate) {
        // Read-modify-write: the list keeps distinct strings, compared by exact text. The
        // timestamp changes only when a new entry is added. For example, with ["a"] stored, adding
        // "a" leaves the list and timestamp as they were, while adding "b" gives ["a","b"] with
        // the timestamp set to expireDate. The record is written back in both cases, and errors
        // are logged rather than thrown.
        try {
            // Relies on getLocationRecord returning null for a missing, empty or unparseable
            // value, so a fresh record is started.
            LocationRecordBean locationRecordBean = getLocationRecord(key);
            if (locationRecordBean == null) {
                locationRecordBean = new LocationRecordBean();
            }
            List<String> locationRecordList = locationRecordBean.getLocationRecordList();
            if (locationRecordList == null) {
                locationRecordList = new ArrayList<>();
            }
            if (!locationRecordList.contains(json)) {
                locationRecordList.add(json);
                locationRecordBean.setLocationRecordList(locationRecordList);
                locationRecordBean.setRecordTimeStamp(expireDate);
            }
            // Written to MMKV under HSA_APP, not to sp.
            MMKV kv = MMKV.mmkvWithID(HSA_APP, MMKV.MULTI_PROCESS_MODE);
            kv.encode(key, GsonSingleton.getGson().toJson(locationRecordBean));
        } catch (Exception e) {
            HSALogUtils.e(e.getMessage());
        }
    }

    /**
     * 获取定位记录缓存
     *
     * @param key
     * @return
     */
    public static LocationRecordBean getLocationRecord(String key) {
        // Returns null for a missing key, for the empty string left by clearLocationRecord, and
        // for bad JSON.
        try {
            MMKV kv = MMKV.mmkvWithID(HSA_APP, MMKV.MULTI_PROCESS_MODE);
            String json = kv.decodeString(key, "");
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            Type type = new TypeToken<LocationRecordBean>() {
            }.getType();
            return GsonSingleton.getGson().fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 清除定位记录缓存
     *
     * @param key
     */
    public static void clearLocationRecord(String key) {
        try {
            MMKV kv = MMKV.mmkvWithID(HSA_APP, MMKV.MULTI_PROCESS_MODE);
            // Overwrites the value with an empty string instead of removing the key;
            // getLocationRecord treats that as no record.
            kv.encode(key, "");
        } catch (Exception e) {
            HSALogUtils.e(e.getMessage());
        }
    }

    /**
     * 设置APP字体大小
     *
     * @param scale 1.0f  1.1f 1.2f
     */
    public static void setAppTextFont(@Font float scale) {
        // apply() writes asynchronously, and the value is not checked against the Font range here.
        sp.edit().putFloat(Key.TEXT_FONT,
                scale).apply();
    }

    /**
     * 阅读字体 默认1
     *
     * @return
     */
    public static
    @Font
    float getAppTextFont() {
        // Falls back to 1.0f, the STANDARD size, when the key is absent, and also when reading
        // fails, for example with a ClassCastException if the key holds a non-float value.
        try {
            return sp.getFloat(Key.TEXT_FONT, 1.0f);
        } catch (Exception ex) {
            ex.printStackTrace();
            return 1.0f;
        }
    }

    public static boolean isIgnoreFingerGuide() {
        return sp.getBoolean(Key.IGNORE_FINGER_GUIDE,
                false);
    }

    public static void setIgnoreFingerGuide(boolean ignore) {
        sp.edit().putBoolean(Key.IGNORE_FINGER_GUIDE, ignore).apply();
    }

    /**
     * 快速登录标记
     *
     * @param loginAccountId 要登录的账号id
     */
    public static void setQueckLogion(String loginAccountId, String loginName, String loginToken, @QuickLoginWay String type) {
        // Packs all four values into one JSON object stored under QUECK_LOGIN. It is written with
        // fastjson and read back by getQueckLogin with Gson. If serialization throws, nothing is
        // stored.
        try {
            Map<String, String> map = new HashMap<>();
            map.put(QuickLoginTag.LOGIN_ACCOUNT_ID, loginAccountId);
            map.put(QuickLoginTag.LOGIN_NAME, loginName);
            map.put(QuickLoginTag.LOGIN_TOKEN, loginToken);
            map.put(QuickLoginTag.LOGIN_CODE, type);
            HSALogUtils.e("finger", "set figer:" + type);
            sp.edit().putString(Key.QUECK_LOGIN, JSON.toJSONString(map)).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clearQuickLogin() {
        // Overwrites the record with an empty string instead of removing the key.
        sp.edit().putString(Key.QUECK_LOGIN, "").apply();
    }

    /**
     * 是否已经是快速登录
     *
     * @return
     */
    public static Map<String, String> getQueckLogin() {
        // Parses the stored JSON into a raw Map. Any parse failure returns null, the same result
        // as having no record.
        try {
            String queckLogin = sp.getString(Key.QUECK_LOGIN, null);
            if (HSAStringUtils.isNull(queckLogin)) {
                return null;
            } else {
                HSALogUtils.e("finger", "get figer");
                return GsonSingleton.getGson().fromJson(queckLogin, Map.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 记录最后一次登陆的信息
     *
     * @param sfz 要登录的账号id
     */
    public static void recordLastLoginInfoIfNeed(String sfz, String loginName, String loginToken) {
        // Does nothing when no quick-login record exists. For the same account ID, it refreshes
        // the name and token and keeps the previous way code. For a different ID, it resets the
        // way to None and clears the ignore flag for the finger guide. Example: with ID A stored
        // under way "0", logging in as A keeps "0", while logging in as B stores "-1".
        Map<String, String> loginInfo = getQueckLogin();
        if (loginInfo != null) {
            String oldSfz = loginInfo.get(QuickLoginTag.LOGIN_ACCOUNT_ID);
            boolean isSameUser = TextUtils.equals(sfz, oldSfz);
            if (isSameUser) {
                setQueckLogion(sfz, loginName, loginToken, loginInfo.get(QuickLoginTag.LOGIN_CODE));
            } else {
                setQueckLogion(sfz, loginName, loginToken, QuickLoginWay.None);
                setIgnoreFingerGuide(false);
            }
        }
    }

    /**
     * 保存一个页面的配置
     */
    public static void setPageConfig(@ModuleConfig.Module String module, List<NewModuleBean> configs) {
        // Serializes the list with Gson and hands it to MMKVHelper under the module name; failures
        // are printed and swallowed.
        try {
            MMKVHelper.saveCommonPageConfig(module, GsonSingleton.getGson().toJson(configs));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获得页面配置
     * 兼容原有保存在SP的方式，优先获取MMKV中存放的配置，如果不存在再看看是否有旧版的配置
     */
    public static List<NewModuleBean> getPageConfig(@ModuleConfig.Module String module) {
        try {
            String value = MMKVHelper.loadCommonPageConfig(module);
            // The legacy sp value is consulted only when the MMKV value is null or empty. It is
            // read but not copied into MMKV, and it is not deleted.
            if (HSAStringUtils.isNull(value))
                value = sp.getString(module, null);

            if (HSAStringUtils.isNull(value)) {
                return null;
            } else {
                Type type = new TypeToken<List<NewModuleBean>>() {
                }.getType();
                return GsonSingleton.getGson().fromJson(value, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 清除所有缓存页面的配置
     */
    public static void clearAllPageConfig() {
        // Delegates only to MMKVHelper, so legacy sp entries stay, and getPageConfig can still
        // fall back to them afterwards.
        MMKVHelper.clearAllPageConfig();
    }

    /**
     * 保存就医信息
     *
     * @param json
     */
    public static void setRecipeMessage(String json) {
        try {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("medicare_message",
                    json);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取就医信息
     *
     * @return
     */
    public static RecipeMessage getRecipeMessage() {
        try {
            // The default is an empty string, which Gson parses to null, so the method returns
            // null.
            String data = sp.getString("medicare_message", "");
            if (data == null) {
                return null;
            }
            // Expects a JSON object with a "param" field; without that field the result is null.
            Map map = GsonSingleton.getGson().fromJson(data, Map.class);
            if (map != null && map.get("param") != null) {
                // Gson first parsed "param" into a generic map, so it is serialized back to JSON
                // and parsed again to get a typed RecipeMessage.
                return GsonSingleton.getGson().fromJson(GsonSingleton.getGson().toJson(map.get("param")), RecipeMessage.class);
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 保存银行id
     *
     * @param id
     */
    public static void setPayBankId(String id) {
        try {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("pay_bank_id",
                    id);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取银行id
     *
     * @return
     */
    public static String getPayBankId() {
        try {
            // Returns null when no bank ID has been saved.
            return sp.getString("pay_bank_id", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void setPayBankNo(String no) {
        try {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("m_pay_bank_no",
                    no);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getPayBankNo() {
        try {
            // Returns null when no bank number has been saved.
            return sp.getString("m_pay_bank_no", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 保存web页面的临时数据
     *
     * @param key
     * @param json
     */
    public static void setWebStorage(String key, String json) {
        // Keys are chosen by the caller and live in the WEB_STORAGE store, separate from all other
        // keys.
        MMKV kv = MMKV.mmkvWithID(WEB_STORAGE, MMKV.MULTI_PROCESS_MODE);
        kv.encode(key, json);
    }

    /**
     * 获取web页面的临时数据
     *
     * @param key
     * @return
     */
    public static String getWebStorage(String key) {
        MMKV kv = MMKV.mmkvWithID(WEB_STORAGE, MMKV.MULTI_PROCESS_MODE);
        // Returns an empty string when the key is absent.
        return kv.decodeString(key, "");
    }

    /**
     * 保存uni的icon地址
     *
     * @param icon
     */
    public static void setUniIcon(String icon) {
        MMKV kv = MMKV.mmkvWithID(UNI_SAPCE, MMKV.MULTI_PROCESS_MODE);
        kv.encode(Key.UNI_ICON_URL, icon);
    }

    public static String getUniIcon() {
        MMKV kv = MMKV.mmkvWithID(UNI_SAPCE, MMKV.MULTI_PROCESS_MODE);
        // With no default given, this returns null when the icon was never saved.
        return kv.decodeString(Key.UNI_ICON_URL);
    }

    /**
     * 保存uniapp省份信息
     *
     * @param province
     */
    public static void setUniProvince(String province) {
        MMKV kv = MMKV.mmkvWithID(UNI_SAPCE, MMKV.MULTI_PROCESS_MODE);
        kv.encode(Key.UNI_PROVINCE, province);
    }

    public static String getUniProvince() {
        MMKV kv = MMKV.mmkvWithID(UNI_SAPCE, MMKV.MULTI_PROCESS_MODE);
        // Returns null when no province was saved.
        return kv.decodeString(Key.UNI_PROVINCE);
    }


    /**
     * 首页引导标记
     */
    public static boolean getHomeGuideFlag() {
        // False until setHomeGuideFlag(true) is called.
        return sp.getBoolean(Key.HOME_GUIDE_130,
                false);
    }

    public static void setHomeGuideFlag(boolean flag) {
        sp.edit().putBoolean(Key.HOME_GUIDE_130, flag).apply();
    }


    /**
     * 启动引导标记
     */
    public static boolean getLaunchGuideFlag() {
        // False until setLaunchGuideFlag(true) is called.
        return sp.getBoolean(Key.LAUNCH_GUIDE_130,
                false);
    }

    public static void setLaunchGuideFlag(boolean flag) {
        sp.edit().putBoolean(Key.LAUNCH_GUIDE_130, flag).apply();
    }

    /**
     * 首页待办判断
     *
     * @param flag
     */
    public static void setShowTicket(boolean flag) {
        sp.edit().putBoolean(Key.HOME_TICKET, flag).apply();
    }

    public static Boolean getShowTicket() {
        // Returns a boxed value, but never null, because of the false default.
        return sp.getBoolean(Key.HOME_TICKET, false);
    }

    /**
     * 首页消息
     *
     * @param last
     */
    public static void setLastNews(String last) {
        sp.edit().putString("HOME_LAST_NEWS", last).apply();
    }

    public static String getLastNews() {
        // Returns an empty string when nothing was saved.
        return sp.getString("HOME_LAST_NEWS", "");
    }

    /**
     * 家庭共济：授权模式
     *
     * @param way
     */
    public static void setFamilyAuthWay(String way) {
        sp.edit().putString(Key.FAMILY_AUTH_WAY, way).apply();
    }

    public static String getFamilyAuthWay() {
        // The default is the string "false", not a boolean, so callers compare text.
        return sp.getString(Key.FAMILY_AUTH_WAY, "false");
    }

    /**
     * scheme跳转链接
     */
    public static String getSchemeLink() {
        return sp.getString(Key.SCHEME_LINK, "");
    }

    public static void setSchemeLink(String link) {
        sp.edit().putString(Key.SCHEME_LINK, link).apply();
    }

    /**
     * 混合开发保存本地缓存数据
     */
    public static String getLocalPageConfig() {
        // Returns null when nothing was stored under this literal key.
        return sp.getString("LOCAL_FRAGMENT_PAGE_DATE", null);
    }

    public static void setLocalPageConfig(String config) {
        try {
            sp.edit().putString("LOCAL_FRAGMENT_PAGE_DATE", config).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 友盟的OAID，加密存储
     */
    public static String getUMOaid() {
        // The stored value is ciphertext. Both an empty value and a failed decrypt give "", so
        // callers cannot tell them apart.
        String oaid = sp.getString("UMENG_OAID", "");
        if (!TextUtils.isEmpty(oaid)) {
            try {
                oaid = CryptoUtils.decrypt(oaid);
                return oaid;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public static void setUMOaid(String oaid) {
        try {
            // If encryption throws, nothing is written and any earlier stored value stays.
            oaid = CryptoUtils.encrypt(oaid);
            sp.edit().putString("UMENG_OAID", oaid).apply();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 推送设备token
     */
    public static String getPushDeviceToken() {
        // Read from MMKV under HSA_APP, not from the preferences file of the same name; returns ""
        // when absent.
        return MMKV.mmkvWithID(HSA_APP, MMKV.MULTI_PROCESS_MODE).decodeString(Key.PUSH_DEVICE_TOKEN, "");
    }

    public static void setPushDeviceToken(String pushDeviceToken) {
        MMKV.mmkvWithID(HSA_APP, MMKV.MULTI_PROCESS_MODE).encode(Key.PUSH_DEVICE_TOKEN, pushDeviceToken);
    }

    /**
     * 生育险有效时长
     *
     * @param day
     */
    public static void setBirthEffectiveDuration(String day) {
        // Stored as the caller's string, with no parsing or range check.
        sp.edit().putString(Key.BIRTH_EFFECTIVE_DURATION, day).apply();
    }

    public static String getBirthEffectiveDuration() {
        return sp.getString(Key.BIRTH_EFFECTIVE_DURATION, "");
    }


    /**
     * 生育险有效时长（年）
     *
     * @param day
     */
    public static void setBirthEffectiveYearDuration(String day) {
        // Stored as given, like the unsuffixed duration, but under its own key.
        sp.edit().putString(Key.BIRTH_EFFECTIVE_DURATION_YEAR, day).apply();
    }

    public static String getBirthEffectiveYearDuration() {
        return sp.getString(Key.BIRTH_EFFECTIVE_DURATION_YEAR, "");
    }

    /**
     * 是否开启Debug变release标签，默认false
     */
    public static boolean isDebugToRelease() {
        // False until setChangeDebugToReleaseTag(true) has been stored.
        return MMKV.mmkvWithID(HSA_APP, MMKV.MULTI_PROCESS_MODE).decodeBool(Key.CHANGE_DEBUG_TO_RELEASE,
                false);
    }

    /**
     * 环境切换开关
     */
    public static void setChangeDebugToReleaseTag(boolean flag) {
        MMKV.mmkvWithID(HSA_APP,
                MMKV.MULTI_PROCESS_MODE).encode(Key.CHANGE_DEBUG_TO_RELEASE, flag);
    }

    /**
     * 保存所有环境切换
     *
     * @param json
     */
    public static void setAllEnv(String json) {
        // Logs the full JSON at debug level before storing it.
        HSALogUtils.d("setAllEnv", json);
        MMKV kv = MMKV.mmkvWithID(HSA_APP, MMKV.MULTI_PROCESS_MODE);
        kv.encode(Key.ALL_ENV, json);
    }

    /**
     * 得到所有环境
     */
    public static String getAllEnv() {
        MMKV kv = MMKV.mmkvWithID(HSA_APP, MMKV.MULTI_PROCESS_MODE);
        // Returns an empty string when no environment list was saved.
        return kv.decodeString(Key.ALL_ENV, "");
    }

    /**
     * 保存当前环境切换
     *
     * @param json
     */
    public static void setCurrentEnv(String json) {
        MMKV kv = MMKV.mmkvWithID(HSA_APP, MMKV.MULTI_PROCESS_MODE);
        kv.encode(Key.CURRENT_ENV, json);
    }

    /**
     * 得到当前环境
     */
    public static String getCurrentEnv() {
        MMKV kv = MMKV.mmkvWithID(HSA_APP, MMKV.MULTI_PROCESS_MODE);
        // Returns an empty string when no current environment was saved.
        return kv.decodeString(Key.CURRENT_ENV, "");
    }

    /**
     * 保存蚂蚁盒子开关
     *
     * @param json
     */
    public static void setAntBoxMonitor(boolean json) {
        MMKV kv = MMKV.mmkvWithID(HSA_APP, MMKV.MULTI_PROCESS_MODE);
        kv.encode(Key.ANT_BOX_MONITOR, json);
    }

    /**
     * 得到蚂蚁盒子开关
     */
    public static boolean getAntBoxMonitor() {
        MMKV kv = MMKV.mmkvWithID(HSA_APP, MMKV.MULTI_PROCESS_MODE);
        // False until set.
        return kv.decodeBool(Key.ANT_BOX_MONITOR, false);
    }

    /**
     * 消息通知关闭时间
     *
     * @param time
     */
    public static void setMessageNotifyCloseTime(long time) {
        MMKV kv = MMKV.mmkvWithID(HSA_APP, MMKV.MULTI_PROCESS_MODE);
        // Stored as a long; getMessageNotifyCloseTime reads it back from the same store.
        kv.encode(Key.MESSAGE_NOTIFY_CLOSE_TIME, time);
    }

    /**
     * 保存 Apk 安装包存储路径，空路径不保存
     *
     * @param path
     */
    public static void savePendingApkFilePath(String path) {
        // Null or empty paths are ignored, so a previously saved path is kept.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        sp.edit().putString(KEY_PENDING_APK_PATH, path).apply();
    }

    /** 获取 apk 安装包路径 */
    public static String getPendingApkFilePath() {
        // Returns null when no path is pending.
        return sp.getString(KEY_PENDING_APK_PATH, null);
    }

    /** 清除 apk 安装包路径 */
    public static void clearPendingApkFilePath() {
        // Removes the key outright, so the getter's null default applies again.
        sp.edit().remove(KEY_PENDING_APK_PATH).apply();
    }

    /*得到消息通知关闭时间*/
    public static long getMessageNotifyCloseTime() {
        MMKV kv = MMKV.mmkvWithID(HSA_APP, MMKV.MULTI_PROCESS_MODE);
        // Returns 0 when no close time was ever stored.
        return kv.decodeLong(Key.MESSAGE_NOTIFY_CLOSE_TIME);
    }
}
