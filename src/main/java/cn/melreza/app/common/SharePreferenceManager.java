/*
 * Persists small pieces of app state in Android SharedPreferences, most values in their own
 * preferences file named after the key constant, with a few values handed to SPHelper and
 * MMKVHelper instead. Callers get the single instance through getInstance, and every preferences
 * access opens its file from the application context kept in mContext. Objects such as the saved
 * account, the location and the default city are stored as JSON from the shared Gson, and the
 * account JSON is also Base64-encoded. Most getters catch failures and return a fixed default
 * (null, -1, false, 0 or an empty string) instead of throwing.
 */
package cn.melreza.app.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import cn.melreza.app.bean.CityLocation;
import cn.melreza.app.bean.InsuredOrgItem;
import cn.melreza.app.common.entity.AccountPhone;
import cn.melreza.app.dao.bean.NewModuleDataBean;
import cn.melreza.app.retrofit.api.CryptoUtils;
import cn.melreza.app.utils.GsonSingleton;
import cn.melreza.app.utils.HSALogUtils;
import cn.melreza.app.utils.HSAStringUtils;
import cn.melreza.app.utils.SPHelper;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SharePreferenceManager {
    private static final String     TAG                    = "SharePreferenceManager";
    public static final String      USER_CITY              = "user_city";
    public static final String      HOME_SECRET_VERSION    = "home_secret_version";
    public static final String      USER_DATA              = "user_data";
    public static final String      USER_DATA_ENC          = "user_data_enc";
    public static final String      BD_LOCATION            = "bd_location";
    public static final String      ADD_DEVICE_LOG         = "add_device_log";
    public static final String      AGREE_PRIVACY          = "agree_privacy";
    public static final String      ACCOUNT_PHONE          = "account_phone";
    //家庭码是否需要人脸验证
    public static final String      IGNORE_FACE_REMIND_WHEN_SHOW_FAMILY_CODE = "IGNORE_FACE_REMIND_WHEN_SHOW_FAMILY_CODE";
    //首页最新公告弹框
    public static final String      HOME_LATEST_NOTICE     = "home_latest_notice";
    //首页参保区域数据
    public static final String      HOME_INSORG_DATA       = "HOME_INSORG_DATA";
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to a partly constructed instance.
     */
    public static volatile SharePreferenceManager instance;
    private Context mContext;

    private SharePreferenceManager(Context mContext) {
        // Only the application context is kept, so the instance is not bound to whichever Context
        // first called getInstance; the context passed to later getInstance calls is ignored once
        // the instance exists.
        this.mContext = mContext.getApplicationContext();
    }

    public static SharePreferenceManager getInstance(Context context) {
        // The outer check skips locking once the instance exists; the inner check under the lock
        // stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (SharePreferenceManager.class) {
                if (instance == null) {
                    instance = new SharePreferenceManager(context);
                }
            }
        }
        return instance;
    }


    /**
     * 保存accountOrPhone（Base64编码后写入）
     *
     * @param accountOrPhone accountOrPhone
     */
    public void saveAccountOrPhone(AccountPhone accountOrPhone) {
        // The object is turned into JSON, its UTF-8 bytes are Base64-encoded with DEFAULT flags,
        // and the text is written synchronously with commit; getAccountOrPhone undoes these steps.
        // Any exception is caught and dropped, so the caller gets no signal and the earlier stored
        // value stays.
        try {
            SharedPreferences preferences = openAccountOrPhonePreferences();

            Gson gson = GsonSingleton.getGson();
            String accountOrPhoneJson = gson.toJson(accountOrPhone);

            byte[] bytes = accountOrPhoneJson.getBytes("UTF-8");
            String encodeResult = Base64.encodeToString(bytes, Base64.DEFAULT);

            preferences.edit().putString(ACCOUNT_PHONE, encodeResult).commit();
        } catch (Exception e) {
        }
    }

    /**
     * 获取缓存的定位结果
     */
    public CityLocation getBDLocation() {
        // Returns null when nothing was saved, when the stored text fails the isNotNull check, or
        // when reading or parsing throws.
        try {
            String      locationJson = openBDLocationPreferences().getString(BD_LOCATION, "");
            HSALogUtils.d("location", "location get string:" + locationJson);
            CityLocation location     = null;
            Gson        gson         = GsonSingleton.getGson();
            if (HSAStringUtils.isNotNull(locationJson)) {
                location     = gson.fromJson(locationJson, CityLocation.class);
            }
            HSALogUtils.d("location", "location get success:"+(location==null?"null":JSON.toJSONString(location)));
            return location;
        } catch (Exception e) {
            HSALogUtils.d("location", "location get failure");
            e.printStackTrace();
        }
        return null;
    }

    public InsuredOrgItem getDefaultCity(String orgId) {
        try {
            // Each organisation has its own entry in the user_city file, keyed by the constant
            // followed by orgId, so orgId "A1" reads key "user_cityA1"; saveDefaultCity builds the
            // same key. A missing entry, bad JSON or any exception gives null.
            String          city = openUserCityPreferences().getString(USER_CITY + orgId, "");
            HSALogUtils.d("testCity", city);
            InsuredOrgItem result    = null;
            Gson            gson      = GsonSingleton.getGson();
            if (HSAStringUtils.isNotNull(city)) {
                result = gson.fromJson(city, InsuredOrgItem.class);
            }
            return result;
        } catch (Exception e) {
        }
        return null;
    }

    public int getHomeSecretVersion() {
        try {
            // -1 means no version has been saved yet, and is also returned when reading fails.
            return openHomeSecretPreferences().getInt(HOME_SECRET_VERSION, -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public boolean getHasAddDeviceLog() {
        try {
            return openDeviceLogPreferences().getBoolean(ADD_DEVICE_LOG, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean enableHomeSecret() {
        try{
            // The privacy flag sits in the same file as the home secret version under its own key;
            // setAgreePrivacy only ever writes true, and nothing in this class sets it back to
            // false.
            return openHomeSecretPreferences().getBoolean(AGREE_PRIVACY,false);
        }catch (Throwable throwable){
            HSALogUtils.e(TAG,"",throwable);
        }

        return false;
    }

    public AccountPhone getAccountOrPhone() {
        String accountOrPhoneJson = "";
        try {
            SharedPreferences preferences   = openAccountOrPhonePreferences();
            // An absent entry reads as "", which decodes to an empty byte array and an empty
            // string, so the isNotNull check below decides whether anything is parsed.
            accountOrPhoneJson = preferences.getString(ACCOUNT_PHONE, "");

            byte[] bytes        = accountOrPhoneJson.getBytes("UTF-8");
            byte[] decodeResult = Base64.decode(bytes, Base64.DEFAULT);

            String accountOrPhoneString = new String(decodeResult);
            Gson   gson                 = GsonSingleton.getGson();
            if (HSAStringUtils.isNotNull(accountOrPhoneString)) {
                return gson.fromJson(accountOrPhoneString, AccountPhone.class);
            }
        } catch (Exception e) {
        }
        // Reached when the decoded text fails the check or when decoding or parsing throws;
        // failures are not logged.
        return null;
    }
    public long getSuggestUpdateDialgTime(){
        try {
            // 0 when no time has been stored or reading fails.
            return   openUpdateDialogTimePreferences().getLong(SUGGEST_UPDATE_DIALOG_TIME, 0L);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0L;
    }
    public String getSuggestUpdateDialogVersionOnce(){
        try {
            // Both a missing entry and a failure give "1.0.0" rather than the empty string used by
            // getUpdateDialogCommitVersion.
            return   openUpdateDialogVersionOncePreferences().getString(SUGGEST_UPDATE_DIALOG_VERSION_ONCE, "1.0.0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "1.0.0";
    }
    public String getUpdateDialogCommitVersion(){
        try {
            return   openUpdateDialogCommitVersionPreferences().getString(UPDATE_DIALOG_COMMIT_VERSION,"");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    public void setSuggestUpdateDialogTime(long updateDialogTime){
        try {
            // apply updates memory at once and writes to disk asynchronously, unlike the commit
            // used by the save methods.
            openUpdateDialogTimePreferences().edit().putLong(SUGGEST_UPDATE_DIALOG_TIME,updateDialogTime).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void setSuggestUpdateDialogVersionOnce(String versionOnce){
        try {
            openUpdateDialogVersionOncePreferences().edit().putString(SUGGEST_UPDATE_DIALOG_VERSION_ONCE,versionOnce).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void setUpdateDialogCommitVersion(String version){
        try {
            openUpdateDialogCommitVersionPreferences().edit().putString(UPDATE_DIALOG_COMMIT_VERSION,version).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 设置历史使用的App版本信息(versionName)
     */
    public void setAppOldVersion(String versionName) {
        try {
            // OLD_VERSION is both the file name and the key; getAppOldVersion reads it back with
            // "" as its default.
            openOldVersionPreferences().edit().putString(OLD_VERSION, versionName).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getAppOldVersion() {
        try {
            return openOldVersionPreferences().getString(OLD_VERSION, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    //小程序配置项的版本号
    public static final String MP_CONFIG_UNIAPP         = "mp_config_uniapp";
    //小程序APPID和版本号
    public static final String UNIAPP_ID_MAP            = "UNIAPP_ID_MAP";
    //APP历史版本信息
    public static final String OLD_VERSION              = "old_version";
    //上一次app更新提示弹框展示时间
    public static final String SUGGEST_UPDATE_DIALOG_TIME              = "suggest_update_dialog_time";
    //每个版本只展示一次提示框
    public static final String SUGGEST_UPDATE_DIALOG_VERSION_ONCE              = "suggest_update_dialog_version_once";

    //保存过的APP软件包更新版本
    public static final String UPDATE_DIALOG_COMMIT_VERSION              = "update_dialog_commit_version";

    /**
     * 将小程序的uniAppId和版本号写入缓存
     */
    public void   setUniAppId(String uniAppId ,String version){
        // setUniAppId and setUniAppletIdVersion write into the same UNIAPP_ID_MAP file with the id
        // itself as key, so a uniAppId equal to an upgradeId shares one entry and the later write
        // wins.
        openUniAppIdMapPreferences().edit().putString(uniAppId, version).apply();
    }
    public String getUniAppId(String uniAppId){
        return openUniAppIdMapPreferences().getString(uniAppId,"");
    }
    /**
     * 将upgradeId和版本号写入缓存
     */
    public void setUniAppletIdVersion(String upgradeId, String version) {
        openUniAppIdMapPreferences().edit().putString(upgradeId, version).apply();
    }
    public String getUniVersion(String upgradeId){
        return openUniAppIdMapPreferences().getString(upgradeId,"");
    }
    /**
     * Unlike most files here, this one holds many entries, one per id.
     */
    public SharedPreferences openUniAppIdMapPreferences(){
        return  mContext.getSharedPreferences(UNIAPP_ID_MAP,Context.MODE_PRIVATE);
    }
    public SharedPreferences openOldVersionPreferences(){
        return  mContext.getSharedPreferences(OLD_VERSION,Context.MODE_PRIVATE);
    }
    public SharedPreferences openUserCityPreferences() {
        return mContext.getSharedPreferences(USER_CITY, Context.MODE_PRIVATE);
    }

    public SharedPreferences openHomeSecretPreferences() {
        return mContext.getSharedPreferences(HOME_SECRET_VERSION, Context.MODE_PRIVATE);
    }
    public SharedPreferences openUpdateDialogTimePreferences() {
        return mContext.getSharedPreferences(SUGGEST_UPDATE_DIALOG_TIME, Context.MODE_PRIVATE);
    }
    public SharedPreferences openUpdateDialogVersionOncePreferences() {
        return mContext.getSharedPreferences(SUGGEST_UPDATE_DIALOG_VERSION_ONCE, Context.MODE_PRIVATE);
    }

    public SharedPreferences openUpdateDialogCommitVersionPreferences() {
        return mContext.getSharedPreferences(UPDATE_DIALOG_COMMIT_VERSION, Context.MODE_PRIVATE);
    }

    public SharedPreferences openDeviceLogPreferences() {
        return mContext.getSharedPreferences(ADD_DEVICE_LOG, Context.MODE_PRIVATE);
    }

    public SharedPreferences openBDLocationPreferences() {
        return mContext.getSharedPreferences(BD_LOCATION, Context.MODE_PRIVATE);
    }

    public SharedPreferences openAccountOrPhonePreferences() {
        return mContext.getSharedPreferences(ACCOUNT_PHONE, Context.MODE_PRIVATE);
    }

    public void saveDefaultCity(String orgId, InsuredOrgItem ordItem) {
        try {
            SharedPreferences preferences = openUserCityPreferences();

            Gson   gson     = GsonSingleton.getGson();
            String cityJson = gson.toJson(ordItem);
            // commit writes synchronously; the key matches the one getDefaultCity reads, so each
            // orgId keeps its own city.
            preferences.edit().putString(USER_CITY + orgId, cityJson).commit();
            HSALogUtils.d("testCity save", orgId+":"+cityJson);
        } catch (Exception e) {
            HSALogUtils.d("testCity save", e.getMessage());
        }
    }

    public void saveHomeSecretVersion(int version) {
        try {
            SharedPreferences preferences = openHomeSecretPreferences();
            // A saved version of -1 cannot be told apart from the "not saved" default of
            // getHomeSecretVersion.
            preferences.edit().putInt(HOME_SECRET_VERSION,version).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveBDLocation(AMapLocation amapLocation) {
        // The call only saves when the location is non-null and both city and adCode pass
        // isNotNull; otherwise it does nothing and the earlier location remains.
        try {
            //保存地址
            if (amapLocation != null && HSAStringUtils.isNotNull(amapLocation.getCity()) &&
                    HSAStringUtils.isNotNull(amapLocation.getAdCode())) {

                CityLocation cityLocation = new CityLocation();
                cityLocation.setDistrict(amapLocation.getDistrict());
                cityLocation.setStreet(amapLocation.getStreet());
                cityLocation.setCountry(amapLocation.getCountry());
                cityLocation.setAdCode(amapLocation.getAdCode());
                cityLocation.setCityCode(amapLocation.getCityCode());
                cityLocation.setAddress(amapLocation.getAddress());
                cityLocation.setPoiRegion(amapLocation.getPoiName());
                cityLocation.setLatitude(amapLocation.getLatitude());
                cityLocation.setLongitude(amapLocation.getLongitude());
                cityLocation.setCityName(amapLocation.getCity());
                cityLocation.setProvinceName(amapLocation.getProvince());
                // The timestamp is the moment of saving, taken from the system clock.
                cityLocation.setLocationTimestamp(System.currentTimeMillis());

                Gson   gson         = GsonSingleton.getGson();
                String locationJson = gson.toJson(cityLocation);

                // The same JSON goes to SPHelper and to the BD_LOCATION file, but getBDLocation
                // reads only the file.
                SPHelper.saveLocation(locationJson);

                openBDLocationPreferences().edit().putString(BD_LOCATION, locationJson).apply();

                HSALogUtils.d("location", "location save success:" + locationJson);
            }
        } catch (Exception e) {
            HSALogUtils.d("location", "location save failure");

            e.printStackTrace();
        }
    }

    public void setAgreePrivacy(){
        try {
            openHomeSecretPreferences().edit().putBoolean(AGREE_PRIVACY,true).apply();
        }catch (Throwable throwable){
            HSALogUtils.e(TAG,"",throwable);
        }
    }
    public void setHasAddDeviceLog(boolean hasAddDeviceLog) {
        try {
            openDeviceLogPreferences().edit().putBoolean(ADD_DEVICE_LOG, hasAddDeviceLog).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public SharedPreferences openFamilyCodeNeedFacePreferences() {
        return  mContext.getSharedPreferences(IGNORE_FACE_REMIND_WHEN_SHOW_FAMILY_CODE,Context.MODE_PRIVATE);
    }

    public void setFamilyCodeNeedFaceRemind(String userId,boolean ignore) {
        // One boolean per userId; getFamilyCodeNeedFaceRemind returns true for a user with no
        // entry.
        openFamilyCodeNeedFacePreferences().edit().putBoolean(userId,ignore).apply();
    }

    public boolean getFamilyCodeNeedFaceRemind(String userId) {
        return openFamilyCodeNeedFacePreferences().getBoolean(userId, true);
    }

    public void setShowLatestNoticeDialogFlag(String insCode,String userId){
        // The key joins the prefix, insCode and userId with no separator, e.g. insCode "A1" and
        // userId "u9" give "home_latest_noticeA1u9"; hasShowLatestNoticeDialog builds it the same
        // way and reads false until this runs.
        String key = HOME_LATEST_NOTICE+insCode+userId;
        openHomeLatestNoticePreferences().edit().putBoolean(key,true).apply();
    }

    private SharedPreferences openHomeLatestNoticePreferences() {
        return  mContext.getSharedPreferences(HOME_LATEST_NOTICE,Context.MODE_PRIVATE);
    }
    public boolean hasShowLatestNoticeDialog(String insCode,String userId){
        String key = HOME_LATEST_NOTICE+insCode+userId;
        return openHomeLatestNoticePreferences().getBoolean(key, false);
    }


    public static final String DEVICE_TOKEN_ENC = "DEVICE_TOKEN_ENC";
    /**
     * Only getAllReleaseCodes reads this file, and this class never writes to it.
     */
    private SharedPreferences openReleaseVersionPreferences() {
        // The file name is the literal "cn.melreza.app-main.LoggingCache".
        return  mContext.getSharedPreferences("cn.melreza.app-main"+".LoggingCache",Context.MODE_PRIVATE);
    }

    /**
     * 获取所有以releaseCode为前缀（不含releaseCode本身）的缓存值
     */
    public List<String> getAllReleaseCodes() {
        // Keys starting with "releaseCode" are collected except the bare key itself, so
        // "releaseCode2" is included while "releaseCode" and "myReleaseCode" are not. Values pass
        // through toString whatever their stored type, the order follows the map's iteration, and
        // an empty list comes back when nothing matches.
        List<String> releaseCodes = new ArrayList<>();
        Map<String, ?> all = openReleaseVersionPreferences().getAll();
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            if (entry.getKey().startsWith("releaseCode") && !TextUtils.equals("releaseCode", entry.getKey())) {
                releaseCodes.add(entry.getValue().toString());
            }
        }
        return releaseCodes;
    }

    public String getDeviceTokenEnc(String userId){
        SharedPreferences preferences = mContext.getSharedPreferences(DEVICE_TOKEN_ENC, Context.MODE_PRIVATE);
        // The lookup key is the encrypted userId, and the result is the encrypted text exactly as
        // setDeviceTokenEnc stored it, or "" when the user has no entry.
        return preferences.getString(CryptoUtils.encrypt(userId),"");
    }

    public void setDeviceTokenEnc(String userId,String deviceToken){
        // The stored value is the encryption of userId and deviceToken joined together, not of the
        // token alone.
        mContext.getSharedPreferences(DEVICE_TOKEN_ENC, Context.MODE_PRIVATE).
                edit().putString(CryptoUtils.encrypt(userId), CryptoUtils.encrypt(userId+deviceToken)).apply();
    }

    public void clearDeviceTokenEnc(){
        SharedPreferences preferences = mContext.getSharedPreferences(DEVICE_TOKEN_ENC, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Removes every user's entry in the DEVICE_TOKEN_ENC file; commit makes the removal
        // synchronous.
        editor.clear();
        editor.commit();
    }

    public void setInsHomeData(String insCode, NewModuleDataBean moduleDataBean) {
        try {
            // The bean is kept as JSON per insCode, and getInsHomeData returns that JSON string
            // without parsing it.
            MMKVHelper.saveInsHomeData(insCode,GsonSingleton.getGson().toJson(moduleDataBean));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getInsHomeData(String insCode) {
        try {
           // "" is returned only when the load throws; what a missing insCode yields is up to
           // MMKVHelper.
           return MMKVHelper.loadInsHomeData(insCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
