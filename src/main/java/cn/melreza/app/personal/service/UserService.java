package cn.melreza.app.personal.service;

import cn.melreza.app.common.baseclass.BaseFragment;
import cn.melreza.app.common.entity.AccountInfo;
import cn.melreza.app.common.entity.PersonalInfo;
import cn.melreza.app.common.entity.UserData;

/**
 * The user session, reached through Router.getService("PersonalModule", "userService",
 * UserService.class): the tokens, account and person of the logged-in user (UserData), kept in the
 * app's store so that they outlive a restart. Some pages call a member under a second name; those
 * names lead to the same member.
 */
public interface UserService {
    /**
     * The session data; never null, empty when nobody is logged in.
     */
    UserData getUserData();

    default UserData getUserInfo() {
        return getUserData();
    }

    default UserData getUser() {
        return getUserData();
    }

    boolean isLogin();

    default boolean isLoggedIn() {
        return isLogin();
    }

    String getUserId();

    String getToken();

    void setAccessToken(String accessToken);

    /**
     * Writes the session data as it is now to the store.
     */
    void saveUserData();

    default void saveUserInfo() {
        saveUserData();
    }

    void setAccountInfo(AccountInfo accountInfo);

    default void updateAccountInfo(AccountInfo accountInfo) {
        setAccountInfo(accountInfo);
    }

    void setPersonalInfo(PersonalInfo personalInfo);

    default void savePersonalInfo(PersonalInfo personalInfo) {
        setPersonalInfo(personalInfo);
    }

    default void updatePersonalInfo(PersonalInfo personalInfo) {
        setPersonalInfo(personalInfo);
    }

    /**
     * Fetches account and person again from the server into the session.
     */
    void refreshUserInfo();

    /**
     * Tells the pages that the account data changed.
     */
    void notifyAccountChanged();

    default void notifyUserInfoChanged() {
        notifyAccountChanged();
    }

    /**
     * Empties the session data and its stored copy.
     */
    void clearUserData();

    /**
     * Ends the session: the session data and the login caches are cleared.
     */
    void logout();

    /**
     * The personal module's tab page (Mine).
     */
    BaseFragment getPersonalFragment();
}
