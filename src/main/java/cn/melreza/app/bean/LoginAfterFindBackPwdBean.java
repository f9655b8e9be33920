/*
 * Carries three tokens, an AccountInfo object and three flags stored as strings, with no logic
 * beyond getters and setters.
 */
package cn.melreza.app.bean;

import cn.melreza.app.common.entity.AccountInfo;

/**
 * 找回密码后自动登录的实体bean
 */
public class LoginAfterFindBackPwdBean {
    /**
     * The three tokens are independent fields, and setting one leaves the others unchanged, so
     * code replacing credentials has to set each one it means to update.
     */
    private String accessToken;
    private AccountInfo loginUserInfo;
    private String refreshToken;
    private String secureToken;
    /**
     * isTrustDev, certDateFlag and pwdFlag are Strings, not booleans, and nothing here interprets
     * them, so callers compare the text and must allow for null.
     */
    private String isTrustDev;
    private String certDateFlag;
    private String pwdFlag;

    public String getAccessToken() {
        return accessToken;
    }

    public String getCertDateFlag() {
        return certDateFlag;
    }

    public String getIsTrustDev() {
        return isTrustDev;
    }

    public AccountInfo getLoginUserInfo() {
        return loginUserInfo;
    }

    public String getPwdFlag() {
        return pwdFlag;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getSecureToken() {
        return secureToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setCertDateFlag(String certDateFlag) {
        this.certDateFlag = certDateFlag;
    }

    public void setIsTrustDev(String isTrustDev) {
        this.isTrustDev = isTrustDev;
    }

    public void setLoginUserInfo(AccountInfo loginUserInfo) {
        this.loginUserInfo = loginUserInfo;
    }

    public void setPwdFlag(String pwdFlag) {
        this.pwdFlag = pwdFlag;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setSecureToken(String secureToken) {
        this.secureToken = secureToken;
    }
}
