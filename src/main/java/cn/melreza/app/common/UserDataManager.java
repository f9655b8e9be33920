/*
 * Keeps the signed-in user's UserData in memory, loading it lazily from encrypted MMKV storage on
 * the first getUserData call and writing each change back on a background thread. Loading reports
 * its outcome through AEventBuilder and, when the last-login flag is set, through LoginStatusUtil
 * error codes, then falls back to an empty UserData so getUserData never returns null. getUserData
 * must run before setAccountInfo, which writes into the cached object directly.
 */
package cn.melreza.app.common;

import android.app.Application;
import android.text.TextUtils;

import cn.melreza.app.common.entity.AccountInfo;
import cn.melreza.app.common.entity.UserData;
import cn.melreza.app.utils.AEventBuilder;
import cn.melreza.app.utils.GsonSingleton;
import cn.melreza.app.utils.HSALogUtils;
import cn.melreza.app.utils.LoginStatusUtil;

import com.alibaba.fastjson.JSONObject;

/**
 * @Description 用户数据
 */
public class UserDataManager {
    private static final String TAG = "UserDataManager";
    public static final String USER_AUTH = "_userAuth";
    public static final String USER_DATA = "_userData";
    private static UserDataManager _instance;

    public static synchronized UserDataManager get() {
        if (_instance == null) {
            _instance = new UserDataManager();
        }
        return _instance;
    }

    /**
     * Null until getUserData first loads it; after that only deleteUserData replaces it.
     */
    private UserData userData;


    private void initFromEncMMKV(Application app) {


        try {
            //以下执行加密数据读取 数据类型：UserData
            String encUserDataStr = MMKVHelper.getEncryptedUserData();
            // Three cases are told apart: no stored text (code 100003), text that decrypts and
            // parses to null (100004), and a parsed object with a null token (100005); the codes
            // are sent only when the last-login flag is set.
            if (!TextUtils.isEmpty(encUserDataStr)) {
                String text = MMKVHelper.decryptString(app.getApplicationContext(), encUserDataStr);
                userData = GsonSingleton.getGson().fromJson(text, UserData.class);

                JSONObject props = new JSONObject();
                if (userData != null) {
                    props.put("decrypt",true);
                    //給token增加埋点
                    if (userData.token == null) {
                        if (LoginStatusUtil.getLastLoginFlag()) {
                            //内测错误码：100005：未获取到Token
                            LoginStatusUtil.getInstance().accessBuried("100005", "未获取到Token");
                        }
                    }
                } else {
                    props.put("decrypt",false);
                    if (LoginStatusUtil.getLastLoginFlag()) {
                        LoginStatusUtil.getInstance().accessBuried("100004", "解密失败");
                    }
                }

                AEventBuilder.logEvent("module","subModule",props.toJSONString());
            } else {

                //本地保存的加密数据为空
                if (LoginStatusUtil.getLastLoginFlag()) {
                    //内测错误码：100003：读取失败
                    LoginStatusUtil.getInstance().accessBuried("100003", "读取失败");
                }
            }

            // With no usable stored data an empty UserData is created and written back; the
            // exception path below creates one without storing it.
            if (userData == null) {
                userData = new UserData();
                storeUserData(app);
            }

        } catch (Exception ex) {
            HSALogUtils.HSALogException(TAG, ex.getMessage(), ex);
            if (userData == null) {
                userData = new UserData();
            }
        }

    }




    /**
     * 删除缓存
     */
    public void deleteUserData(Application app) {
        userData = new UserData();
        storeUserData(app);
    }

    /**
     * 获取token的剩余时间
     */
    public long getTokenRemainingTime(){
        if(userData != null && userData.expiresIn > 0){
            // expiresIn is taken as an absolute time in milliseconds: expiresIn = now + 90000
            // gives 90000 and a past time gives a negative value; -1 means no data or no positive
            // expiry.
            return userData.expiresIn - System.currentTimeMillis();
        }
        return -1;
    }

    public UserData getUserData(Application app) {
        if (userData == null) {
            initFromEncMMKV(app);
            if (userData != null) {
                // 有token但未记录登录标记时，补记登录标记
                if (!LoginStatusUtil.getLastLoginFlag() && !TextUtils.isEmpty(userData.token)) {
                    LoginStatusUtil.setLastLoginFlag(true);
                }
            }
        }
        return userData;
    }

    /**
     * 验证Token是否会过期
     * @param second 在秒数内会过期
     */
    public boolean isTokenExpired(int second){
        long remainingTime = getTokenRemainingTime();
        // With 90000 ms left, second = 60 gives 90000 < 60000, false, while second = 120 gives
        // true; -1 always counts as expired. second * 1000 is int arithmetic, so values above
        // 2147483 wrap around.
        return remainingTime < 0 || remainingTime < second * 1000;
    }

    public void setAccountInfo(Application app, AccountInfo accountInfo){
        userData.accountInfo = accountInfo;
        storeUserData(app);
    }

    public void storeUserData(final Application app) {

        // Each call starts a new thread; the class lock makes writes run one at a time, and each
        // thread serializes userData as it is when it runs, not as it was at the call.
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (UserDataManager.class) {
                    try {
                        String logText = GsonSingleton.getGson().toJson(userData);
                        MMKVHelper.storeEncUserData( app.getApplicationContext(), logText);
                    } catch (Exception e) {
                        HSALogUtils.HSALogException(TAG,e.getMessage(),e);
                    }
                }
            }
        }).start();

    }

}
