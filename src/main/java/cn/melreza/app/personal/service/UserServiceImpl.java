/*
 * Every method reads or changes the UserData that UserDataManager holds for the application.
 * Getters fetch it again on each call, so they see changes made through any other instance.
 * Setters change that shared object and then persist it through saveUserData. refreshUserInfo
 * starts two independent requests, and their answers may land in either order.
 */
package cn.melreza.app.personal.service;

import android.app.Application;
import android.text.TextUtils;

import cn.melreza.app.common.UserDataManager;
import cn.melreza.app.common.baseclass.BaseFragment;
import cn.melreza.app.common.entity.AccountInfo;
import cn.melreza.app.common.entity.PersonalInfo;
import cn.melreza.app.common.entity.UserData;
import cn.melreza.app.common.request.AccountInfoRequest;
import cn.melreza.app.common.request.PersonalInfoRequest;
import cn.melreza.app.personal.ui.MineFragment;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.utils.HSACoreUtils;
import cn.melreza.app.utils.UserHelper;

import com.google.gson.JsonObject;

/**
 * The user session of the personal module. The data lives in UserDataManager (kept encrypted in
 * the app's store), so every instance sees the same session.
 */
public class UserServiceImpl implements UserService {
    @Override
    public UserData getUserData() {
        return UserDataManager.get().getUserData(app());
    }

    @Override
    public boolean isLogin() {
        // Login is judged by the token alone: a null or empty token means logged out, even if
        // account info is still held.
        return !TextUtils.isEmpty(getUserData().token);
    }

    @Override
    public String getUserId() {
        AccountInfo accountInfo = getUserData().accountInfo;
        // Null when no account info is held, for example before the first account fetch succeeds.
        return accountInfo != null ? accountInfo.getAccountId() : null;
    }

    @Override
    public String getToken() {
        return getUserData().token;
    }

    @Override
    public void setAccessToken(String accessToken) {
        // Without the save, the new token would be lost on restart.
        getUserData().token = accessToken;
        saveUserData();
    }

    @Override
    public void saveUserData() {
        UserDataManager.get().storeUserData(app());
    }

    @Override
    public void setAccountInfo(AccountInfo accountInfo) {
        getUserData();
        UserDataManager.get().setAccountInfo(app(), accountInfo);
    }

    @Override
    public void setPersonalInfo(PersonalInfo personalInfo) {
        getUserData().personalInfo = personalInfo;
        saveUserData();
    }

    @Override
    public void refreshUserInfo() {
        // Nothing is fetched while logged out, so the session stays unchanged.
        if (!isLogin()) {
            return;
        }
        // Only success is handled; if a request fails, the earlier account or personal info stays
        // in the session.
        new AccountInfoRequest().execute(null, new ApiCallback<AccountInfo>() {
            @Override
            public void onSuccess(JsonObject response, AccountInfo data) {
                setAccountInfo(data);
                // This only saves the session again, since notifyAccountChanged does nothing else
                // here.
                notifyAccountChanged();
            }
        });
        new PersonalInfoRequest().execute(null, new ApiCallback<PersonalInfo>() {
            @Override
            public void onSuccess(JsonObject response, PersonalInfo data) {
                setPersonalInfo(data);
            }
        });
    }

    @Override
    public void notifyAccountChanged() {
        // Only persists the session; no page or listener is called from here.
        saveUserData();
    }

    @Override
    public void clearUserData() {
        UserDataManager.get().deleteUserData(app());
    }

    /**
     * Ends the session as the app's other logouts do (caches, events, stored user data); the
     * quick-login entry stays, so a fingerprint login can open a new session.
     */
    @Override
    public void logout() {
        UserHelper.clearLoginDataCommon("logout", false);
    }

    @Override
    public BaseFragment getPersonalFragment() {
        return MineFragment.newInstance();
    }

    private static Application app() {
        // The Application comes from HSACoreUtils, so the service needs no Context of its own.
        return HSACoreUtils.getApp();
    }
}
