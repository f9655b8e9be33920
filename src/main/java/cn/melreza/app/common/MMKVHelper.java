/*
 * Stores strings in three MMKV instances, each opened by ID in multi-process mode. "user_data"
 * holds keyed values and one encrypted user-data entry, "user_page_config" holds the ins-home
 * data, and "common_page_config" holds shared page settings. User data is encrypted through the
 * blueshield IDynamicCryptoModule and kept as Base64 text, and decryptString undoes those two
 * steps in reverse order. Every accessor reopens its store with mmkvWithID rather than caching it.
 * A native migration routine depends on the library loaded in the static block.
 */
package cn.melreza.app.common;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import cn.melreza.app.utils.HSALogUtils;
import cn.melreza.app.utils.LoginStatusUtil;

import com.alipay.blueshield.IDynamicCryptoModule;
import com.alipay.blueshield.TrustedTerminalManager;
import com.tencent.mmkv.MMKV;

import java2jni_do_not_delete_this.java2jni_do_not_delete_this_library_base_1tj;

/**
 * Description：MMKV工具类
 */
public class MMKVHelper {
    private static final String TAG = "MMKVHelper";

    /**
     * Store ID behind getInsHomeDataMMKV, which saveInsHomeData and loadInsHomeData use.
     */
    private static final String USER_PAGE_CONFIG_MMKV_ID = "user_page_config";

    private static final String COMMON_PAGE_CONFIG_MMKV_ID = "common_page_config";

    /**
     * Key in the "user_data" store that holds the Base64 ciphertext written by storeEncUserData
     * and read back as is by getEncryptedUserData.
     */
    private static final String ENC_USER_DATA_KEY = "enc_user_data";

    static {
        // migrateUnencryptedData needs "base_tj" (the other methods are Java). A load failure is
        // only logged, so a later call to it throws UnsatisfiedLinkError.
        java2jni_do_not_delete_this_library_base_1tj.loadLibrary();
        try {
            Log.i(TAG, "load library begin");
            System.loadLibrary("base_tj");
            Log.i(TAG, "load library end succes");
        } catch (Throwable t) {
            HSALogUtils.e(TAG, "load library failed", t);
        }
    }

    public static String load(@MMKVKey String key) {
        // Returns null when the key is absent. This is the same store that holds the encrypted
        // entry under ENC_USER_DATA_KEY.
        return MMKV.mmkvWithID("user_data", MMKV.MULTI_PROCESS_MODE).decodeString(key, null);
    }

    public static void save(@MMKVKey String key, String text) {
        MMKV.mmkvWithID("user_data", MMKV.MULTI_PROCESS_MODE).encode(key, text);
    }

    public static void saveInsHomeData(String key, String value) {
        getInsHomeDataMMKV().encode(key, value);
    }

    public static String loadInsHomeData(String key) {
        // A missing key yields "" here, whereas loadCommonPageConfig yields null.
        return getInsHomeDataMMKV().decodeString(key, "");
    }

    public static void clearAllPageConfig() {
        // Clears only the "common_page_config" store; the "user_page_config" store and "user_data"
        // are left untouched.
        getCommonPageConfigMMKV().clearAll();
    }

    /**
     * 保存公共页面配置
     */
    public static void saveCommonPageConfig(String key, String value) {
        getCommonPageConfigMMKV().encode(key, value);
    }

    /**
     * 加载公共页面配置
     */
    public static String loadCommonPageConfig(String key) {
        return getCommonPageConfigMMKV().decodeString(key, null);
    }

    /**
     * Base64-decodes the text into a string using the platform default charset, then stores it
     * again encrypted through storeEncUserData. Any failure, including null input, is only logged.
     */
    private static void decodeDataThenRestore(Context context, String result) {
        try {
            byte[] decodeBase64 = Base64.decode(result.getBytes("UTF-8"), Base64.DEFAULT);
            String text = new String(decodeBase64);
            HSALogUtils.i(TAG, "decode length:" + text.length());
            storeEncUserData(context, text);
        } catch (Throwable t) {
            HSALogUtils.e(TAG, "", t);
        }
    }

    /**
     * 解密数据
     */
    public static String decryptString(Context context, String result) {
        // Reverses encryptString: Base64 decoding first, then decryption. It returns null if the
        // crypto module is unavailable, the decrypted text is empty, or anything throws, including
        // on null input, so callers must handle null.
        try {
            byte[] decodeBase64 = Base64.decode(result.getBytes("UTF-8"), Base64.DEFAULT);
            IDynamicCryptoModule dm = (IDynamicCryptoModule) TrustedTerminalManager
                    .getInstance(context, "YOUR_BLUESHIELD_BIZ_ID")
                    .getModule(IDynamicCryptoModule.class);
            if (dm != null) {
                byte[] decrypted = dm.decrypt(decodeBase64);
                String text = new String(decrypted);
                if (!TextUtils.isEmpty(text)) {
                    return text;
                }
            }
        } catch (Throwable t) {
            HSALogUtils.e(TAG, "", t);
        }
        return null;
    }

    /**
     * 加密数据
     */
    public static String encryptString(Context context, String text) {
        // Encrypts the bytes of text in the platform default charset. Base64.DEFAULT output
        // contains line breaks, which Base64.decode in decryptString accepts. It returns null on
        // any failure, but reports the buried event only when an exception is thrown, not when the
        // module is null.
        try {
            IDynamicCryptoModule dm = (IDynamicCryptoModule) TrustedTerminalManager
                    .getInstance(context, "YOUR_BLUESHIELD_BIZ_ID")
                    .getModule(IDynamicCryptoModule.class);
            if (dm != null) {
                byte[] encrypted = dm.encrypt(text.getBytes());
                String result = Base64.encodeToString(encrypted, Base64.DEFAULT);
                if (!TextUtils.isEmpty(result)) {
                    return result;
                }
            }
        } catch (Throwable t) {
            HSALogUtils.e(TAG, "", t);
            //加密失败
            LoginStatusUtil.getInstance().accessBuried("100001", "加密失败");
        }
        return null;
    }

    /**
     * Opens the store again on each call; callers get the same store for the same ID.
     */
    public static MMKV getInsHomeDataMMKV() {
        return MMKV.mmkvWithID(USER_PAGE_CONFIG_MMKV_ID, MMKV.MULTI_PROCESS_MODE);
    }

    public static MMKV getCommonPageConfigMMKV() {
        return MMKV.mmkvWithID(COMMON_PAGE_CONFIG_MMKV_ID, MMKV.MULTI_PROCESS_MODE);
    }

    public static String getEncryptedUserData() {
        // Returns the stored ciphertext, or null if none is stored; pass it to decryptString to
        // read the plain text.
        return MMKV.mmkvWithID("user_data", MMKV.MULTI_PROCESS_MODE).decodeString(ENC_USER_DATA_KEY, null);
    }

    /** Keeps userData encrypted (encryptString); nothing is stored when encryption fails. */
    public static void storeEncUserData(Context context, String userData) {
        String encrypted = encryptString(context, userData);
        if (encrypted != null) {
            MMKV.mmkvWithID("user_data", MMKV.MULTI_PROCESS_MODE).encode(ENC_USER_DATA_KEY, encrypted);
        }
    }

    private static native void migrateUnencryptedData(Application app);

    /**
     * Any Throwable from the native call, including UnsatisfiedLinkError after a failed library
     * load, is logged and swallowed, so the caller never sees a migration failure.
     */
    public static void migrationUserData(Application app) {
        try {
            migrateUnencryptedData(app);
        } catch (Throwable t) {
            HSALogUtils.e(TAG, "", t);
        }
    }
}
