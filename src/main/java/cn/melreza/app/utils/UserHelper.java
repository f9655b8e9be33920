/*
 * Holds the app-wide login helpers. A lazily created single instance keeps the pay-center session
 * in memory. Insurance activation, authorisation, the auth code and insured organisations are read
 * from and written to the EcStateInsuCacheHelper cache, and the user id comes from the
 * PersonalModule user service through Router. Logging out posts push-unbind, logout, login-status
 * and clear-data events on the default EventBus, then wipes the pay-center session, both cache
 * helpers and the family list. The static clearLoginDataCommon overloads run that logout first,
 * then optionally clear quick login, and always delete stored user data.
 */
package cn.melreza.app.utils;

import android.content.Context;

import cn.melreza.app.personal.service.UserService;

import cn.melreza.app.bean.InsuredOrgItem;
import cn.melreza.app.bean.UserAuth;
import cn.melreza.app.bean.UserPayCenter;
import cn.melreza.app.common.UserDataManager;
import cn.melreza.app.insurance.EcStateInsuCacheHelper;
import cn.melreza.router.Router;

import java.util.List;
import java.util.Map;

import event.ClearDataEvent;
import event.LoginStatusEvent;
import event.LogoutEvent;
import events.PushUnbindEvent;

import org.greenrobot.eventbus.EventBus;

public class UserHelper {
    /**
     * Created on the first getInstance call; the constructor is private, so all callers share this
     * one instance and its pay-center field.
     */
    private static UserHelper userHelper;

    /**
     * Pay-center session held only in memory; null means not logged in to the pay center, and
     * logout resets it to null.
     */
    private UserPayCenter mUserPayCenter;

    public static UserHelper getInstance() {
        if (userHelper == null) {
            userHelper = new UserHelper();
        }
        return userHelper;
    }

    private UserHelper() {
    }

    //判断是否开通医保
    public boolean isActive() {
        return EcStateInsuCacheHelper.getInstance().isAuthValid();
    }

    //判断是否授权
    public boolean isAuth() {
        return EcStateInsuCacheHelper.getInstance().isAuthenticated();
    }

    /**
     * 检测二维码是否可用
     *
     * @param context
     * @return
     */
    public boolean checkQrcodeCanUse(Context context) {

        // Activation is checked before authorisation, so an inactive user sees only the activate
        // prompt even if also unauthorised; true is returned only when both checks hold.
        if (isActive()) {
            if (isAuth()) {
                return true;
            } else {
                HSAToastUtils.showCenter(context, "请先授权");
                return false;
            }
        } else {
            HSAToastUtils.showCenter(context, "请先激活");
            return false;
        }
    }

    /**
     * 判断是否登录支付中中心
     * false 没有登录
     * true  已经登录
     *
     * @return
     */
    public boolean isLoginPayCenter() {
        return mUserPayCenter != null;
    }

    public void setUserPayCenter(UserPayCenter userPayCenter) {
        this.mUserPayCenter = userPayCenter;
    }

    public UserPayCenter getUserPayCenter() {
        return mUserPayCenter;
    }

    public String getAuthCode() {
        return EcStateInsuCacheHelper.getInstance().getAuthCode();
    }

    public String getBizTraceNo() {
        return EcStateInsuCacheHelper.getInstance().getBizTraceNo();
    }

    public String getUserId() {
        UserService userService = Router.getService("PersonalModule", "userService", UserService.class);
        // A null id from the service becomes an empty string, so callers never get null here.
        if (userService.getUserId() != null) {
            return userService.getUserId();
        }
        return "";
    }

    public String getUserPSessionId() {
        // Returns an empty string when no pay-center session is set.
        return mUserPayCenter != null ? mUserPayCenter.getSessionId() : "";
    }

    public List<InsuredOrgItem> getInsureds() {
        return EcStateInsuCacheHelper.getInstance().getInsuredOrgs();
    }

    public void setUserAuth(UserAuth userAuth) {
        EcStateInsuCacheHelper.getInstance().updateAuth(userAuth);
    }

    public UserAuth getUserAuth() {
        return EcStateInsuCacheHelper.getInstance().getAuth();
    }

    /**
     * 统一处理清除登录信息
     *
     * @param reason
     * @param clearQuickLogin
     */
    public static void clearLoginDataCommon(String reason, boolean clearQuickLogin) {
        clearLoginDataCommon(reason, clearQuickLogin, null);
    }

    /**
     * 统一处理清除登录信息
     *
     * @param reason
     */
    public static void clearLoginDataCommon(String reason) {
        clearLoginDataCommon(reason, true, null);
    }

    /**
     * 统一处理清除登录信息
     *
     * @param reason
     */
    public static void clearLoginDataCommon(String reason, boolean clearQuickLogin, Map<String, String> standard) {
        // Logout runs before quick-login and user-data clearing; the one- and two-argument
        // overloads pass null for standard, and the one-argument form also clears quick login.
        getInstance().logout(reason, standard);

        if (clearQuickLogin) {
            SPHelper.clearQuickLogin();
        }
        UserDataManager.get().deleteUserData(HSACoreUtils.getApp());
    }

    /**
     * 退出登录
     */
    public void logout() {
        logout("other");
    }

    public void logout(String reason) {
        logout(reason, null);
    }

    /**
     * 退出登录
     */
    public void logout(String reason, Map<String, String> standard) {
        // the push token is unbound while the user id is still there
        EventBus.getDefault().post(new PushUnbindEvent());
        //清除后台返回的信息
        EventBus.getDefault().post(new LogoutEvent());
        // The session and both caches are cleared only after the unbind and logout events are
        // posted, so subscribers that handle those events synchronously still see the old data.
        mUserPayCenter = null;
        InsuredBalanceCacheHelper.getInstance().clear();
        EcStateInsuCacheHelper.getInstance().clear();
        // Status 0 is broadcast after the caches are emptied, so listeners reacting to it read the
        // cleared state.
        EventBus.getDefault().post(new LoginStatusEvent(0));
        EventBus.getDefault().post(new ClearDataEvent());
        BoundAccountUtil.getInstance().setFamilyList(null);

        // The reason and optional standard map are forwarded with a fixed code; logout() with no
        // arguments passes "other" as the reason.
        LoginStatusUtil.getInstance().cleanCacheBuried("100110", reason, standard);
    }
}
