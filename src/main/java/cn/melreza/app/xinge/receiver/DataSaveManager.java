/*
 * Holds app-wide session values in one lazily created instance: an activation code, a device token
 * and an oaid, each kept in memory only. The oaid is resolved on first read from a saved value or
 * the device's Android ID and then cached. Setting a device token notifies a single registered
 * listener straight away. A static block loads a native library when the class initializes, before
 * the native device-token check can be called.
 */
package cn.melreza.app.xinge.receiver;

import android.app.Activity;
import android.provider.Settings;
import android.text.TextUtils;

import cn.melreza.app.common.SharePreferenceManager;
import cn.melreza.app.common.UserDataManager;
import cn.melreza.app.config.RefreshTip;
import cn.melreza.app.retrofit.api.CallManager;
import cn.melreza.app.utils.HSACoreUtils;
import cn.melreza.app.utils.HSAToastUtils;
import cn.melreza.app.utils.SPHelper;
import cn.melreza.app.utils.UserHelper;

import java2jni_do_not_delete_this.java2jni_do_not_delete_this_library_base_1tj;

public class DataSaveManager {

    /**
     * The single shared instance; it stays null until the first getInstance call.
     */
    private static DataSaveManager intance;
    private String acCode=null;
    private String deviceToken;
    private String oaid;

    private DataSaveManager() {
    }

    /**
     * The lock is taken only while the instance is still null, so later calls return it without
     * synchronizing.
     */
    public static DataSaveManager getInstance() {
        if (intance == null) {
            synchronized (DataSaveManager.class) {
                if (intance == null) {
                    intance = new DataSaveManager();
                }
            }
        }
        return intance;
    }

    public String getAcCode() {
        return acCode;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    /**
     * 优先使用缓存的 oaid，其次使用 SP 中保存的 UM oaid，最后退回到 Android ID
     */
    public String getOaid() {
        // A cached non-empty value is returned without reading storage again; if both sources give
        // null or empty, the next call repeats the lookup.
        if (TextUtils.isEmpty(oaid)) {
            String rOaid = SPHelper.getUMOaid();
            if (!TextUtils.isEmpty(rOaid)) {
                oaid = rOaid;
            } else {
                oaid = Settings.System.getString(HSACoreUtils.getApp().getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        }
        return oaid;
    }

    public void setAcCode(String acCode) {
        this.acCode = acCode;
    }

   static{
       // Runs once when the class initializes, so the library is loaded before any instance
       // method, including the native one below, can be reached.
       java2jni_do_not_delete_this_library_base_1tj.loadLibrary();
   }

    public native boolean isSameDeviceToken(Activity context);

    public void setDeviceToken(String deviceToken) {
        // The field is stored before the listener runs, so getDeviceToken called inside the
        // callback already returns the new value.
        this.deviceToken = deviceToken;
        if (mListener != null) {
            mListener.onDeviceTokenChanged(deviceToken);
        }
    }

    /**
     * Shows an expiry toast, then cancels pending calls, flags user info for refresh, logs out
     * with the reason "deviceToken", and deletes the saved user data and the encrypted device
     * token.
     */
    private void logOut(Activity activity) {
        HSAToastUtils.show("用户登录已过期");
        CallManager.getInstance().cancelAll();
        RefreshTip.mNeedRefreshEvoucherUserInfo = true;
        UserHelper.getInstance().logout("deviceToken");
        UserDataManager.get().deleteUserData(HSACoreUtils.getApp());
        SharePreferenceManager.getInstance(activity).clearDeviceTokenEnc();
    }


    private DeviceTokenChangeListener mListener;

    public void setDevieTokenChangeListener(DeviceTokenChangeListener lisener) {
        // Only one listener is held, so a new one replaces the previous one, and passing null
        // stops notifications.
        mListener = lisener;
    }


    public interface DeviceTokenChangeListener {
        void onDeviceTokenChanged(String deviceToken);
    }

    /**
     * A value set here skips the fallback lookup in getOaid unless it is empty; returning this
     * allows chained calls.
     */
    public DataSaveManager setOaid(String oaid) {
        this.oaid = oaid;
        return this;
    }
}
