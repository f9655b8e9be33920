/*
 * Persists and reports login-session state for analytics events. Four values live in a
 * multi-process MMKV store reached through static getters and setters: the last successful login
 * time (-1 when none), a login flag, and two once-only report flags. trackLoginState and
 * cleanCacheBuried read these values, send an event under the same event id, and set their own
 * once-only flag, so each reports at most once until resetTrack clears both flags.
 * cleanCacheBuried also wipes the stored login time, which makes trackLoginState stop reporting
 * until a new time is saved.
 */
package cn.melreza.app.utils;

import android.text.TextUtils;

import cn.melreza.app.personal.service.UserService;

import cn.melreza.router.Router;

import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * 登录态追踪工具
 */
public class LoginStatusUtil {
    /**
     * Created lazily in the synchronized getInstance; only the event methods need an instance,
     * since the store accessors are static.
     */
    private static LoginStatusUtil instance;
    private static final String PRE_SHARE_NAME = "m_hsa_app_sharepre";
    private static final String KEY_LAST_LOGIN_SUC_DATE = "LAST_LOGIN_DATE";
    private static final String KEY_LAST_LOGIN_SUC_FLAG = "LAST_LOGIN_FLAG";
    private static final String KEY_LAST_IS_TRACK = "LAST_IS_TRACK";
    private static final String KEY_LAST_IS_TRACK2 = "LAST_IS_TRACK2";

    private LoginStatusUtil() {

    }

    public static synchronized LoginStatusUtil getInstance() {
        if (instance == null) {
            instance = new LoginStatusUtil();
        }
        return instance;
    }

    /**
     * Returns -1 when no login time has been saved or after cleanCacheBuried reset it. The
     * interval code subtracts this value from the current time in seconds, so it must be saved in
     * seconds.
     */
    public static long getLastLoginDate() {
        return MMKV.mmkvWithID(PRE_SHARE_NAME, MMKV.MULTI_PROCESS_MODE).decodeLong(KEY_LAST_LOGIN_SUC_DATE, -1);
    }
    public static boolean getLastLoginFlag() {
        return MMKV.mmkvWithID(PRE_SHARE_NAME, MMKV.MULTI_PROCESS_MODE).decodeBool(KEY_LAST_LOGIN_SUC_FLAG, false);
    }

    public static boolean isTrack() {
        return MMKV.mmkvWithID(PRE_SHARE_NAME, MMKV.MULTI_PROCESS_MODE).decodeBool(KEY_LAST_IS_TRACK, false);
    }

    public static boolean isTrack2() {
        return MMKV.mmkvWithID(PRE_SHARE_NAME, MMKV.MULTI_PROCESS_MODE).decodeBool(KEY_LAST_IS_TRACK2, false);
    }

    public static void setLastLoginDate( long loginDate) {
        MMKV.mmkvWithID(PRE_SHARE_NAME, MMKV.MULTI_PROCESS_MODE).encode(KEY_LAST_LOGIN_SUC_DATE, loginDate);
    }
    public static void setLastLoginFlag( boolean flag) {
        MMKV.mmkvWithID(PRE_SHARE_NAME, MMKV.MULTI_PROCESS_MODE).encode(KEY_LAST_LOGIN_SUC_FLAG, flag);
    }

    public static void setTrack(boolean isTrack) {
        MMKV.mmkvWithID(PRE_SHARE_NAME, MMKV.MULTI_PROCESS_MODE).encode(KEY_LAST_IS_TRACK, isTrack);

    }
    public static void setTrack2(boolean isTrack) {
        MMKV.mmkvWithID(PRE_SHARE_NAME, MMKV.MULTI_PROCESS_MODE).encode(KEY_LAST_IS_TRACK2, isTrack);
    }

    public void accessBuried(String errorCode, String reason){
        Map<String, String> map = new HashMap<>();
        //错误码
        map.put("errorCode", errorCode );
        //原因
        map.put("reason", reason);
        //上次登录成功的时间
        map.put("loginDate", String.valueOf(getLastLoginDate()));
        //上次登录成功到现在的时间
        long loginInterval = System.currentTimeMillis() / 1000 - getLastLoginDate();
        // Integer division truncates to whole hours: a saved time of 1,000,000 and a current time
        // of 1,009,000 give 9000 s, reported as "2". With no saved date (-1), the result is the
        // epoch seconds plus one, in hours.
        loginInterval = loginInterval / 3600;
        map.put("loginInterval",  String.valueOf(loginInterval));
        //埋点
        HSATracker.antEvent(AccountConstants.ANT_EVENT_ID_ACCOUNT_LOGIN_INVALID,map);
    }

    public void cleanCacheBuried(String errorCode, String scene){
        cleanCacheBuried(errorCode, scene, null);
    }

    /**
     * Clears both once-only flags, so the next failed request and the next "cloud" cache clear can
     * report again.
     */
    public void resetTrack(){
        setTrack(false);
        setTrack2(false);
    }

    /**
     * The three guards run in order: skip if already reported, skip if the user never logged in,
     * and skip unless the code is 600002 or 600003.
     */
    public void trackLoginState(Request request, int errorCode){
        HSALogUtils.d("trackLoginState上报登录态失效");
        Map<String, String> map = new HashMap<>();
        if(isTrack()){
            return;
        }
        //没有登录成功过的情况，直接不上传了
        if(getLastLoginDate() == -1){
            return;
        }
        //只追踪 600002 和 600003 两种错误码
        if(errorCode != 600002 && errorCode != 600003){
            return;
        }
        UserService userService = Router.getService("PersonalModule", "userService", UserService.class);
        //错误码
        map.put("errorCode",  String.valueOf(errorCode));
        //原始请求
        map.put("url", request.url().toString());
        //上次登录成功的时间
        map.put("loginDate", String.valueOf(getLastLoginDate()));
        // For 600003 the event records whether the request's accessToken header equals the local
        // token; TextUtils.equals treats two nulls as equal. For 600002 it records only whether a
        // local token exists.
        if(errorCode == 600003){
            //本次请求头中的token是否与本地的token一致
            map.put("sameToken", TextUtils.equals(request.header("accessToken"), userService.getToken())?"1":"0");
        }else{
            //当前本地是否有token
            map.put("localHasToken",  !TextUtils.isEmpty(userService.getToken())?"1":"0");
        }
        //上次登录成功到现在的时间
        long loginInterval = System.currentTimeMillis() / 1000 - getLastLoginDate();
        loginInterval = loginInterval / 3600;
        map.put("loginInterval",  String.valueOf(loginInterval));
        // Set before sending, so later failed requests stop at the isTrack guard until resetTrack
        // runs.
        setTrack(true);
        //埋点
        HSATracker.antEvent(AccountConstants.ANT_EVENT_ID_ACCOUNT_LOGIN_INVALID,map);
    }

    public void cleanCacheBuried(String errorCode, String scene, Map<String, String> loginParams){
        // Only the "cloud" scene is limited to one report; other scenes report on every call, and
        // every call, whatever the scene, sets the second flag.
        if(TextUtils.equals("cloud", scene) && isTrack2()){
            return;
        }
        Map<String, String> map = new HashMap<>();
        //错误码
        map.put("errorCode", errorCode );
        //清缓存情景
        map.put("scene", scene);
        //上次登录成功的时间
        map.put("loginDate", String.valueOf(getLastLoginDate()));
        //上次登录成功到现在的时间
        long loginInterval = System.currentTimeMillis() / 1000 - getLastLoginDate();
        loginInterval = loginInterval / 3600;
        map.put("loginInterval",  String.valueOf(loginInterval));
        //登录参数
        map.put("loginParams", loginParams == null? "" : new Gson().toJson(loginParams));
        //埋点
        HSATracker.antEvent(AccountConstants.ANT_EVENT_ID_ACCOUNT_LOGIN_INVALID,map);
        // After reporting, the stored login is cleared (flag false, date -1), so trackLoginState
        // returns early until a new login date is saved.
        setLastLoginFlag(false);
        setLastLoginDate(-1);
        setTrack2(true);
    }
}
