/*
 * Carries identity details for one user as plain strings: certificate number and type, name, sex
 * code, user id, an auth code, and the fields birCode, brdy, ntly and crtfState. Each field has a
 * getter and a setter, and each setter returns the same instance so several values can be set in
 * one chained expression. Nothing is checked or converted on the way in.
 */
package cn.melreza.app.personal.bean;

import androidx.annotation.Keep;

import cn.melreza.app.bean.IdType;
import cn.melreza.app.common.entity.AccountInfo;

@Keep
public class UserIdAboutFamilyBean {
    private String authCode;
    private String birCode;
    private String brdy;
    private String certNo;
    @IdType
    private String certType;
    private String crtfState;
    private String name;
    private String ntly;
    @AccountInfo.Gend
    private String sexCode;
    private String userId;

    public String getAuthCode() {
        return authCode;
    }

    public String getBirCode() {
        return birCode;
    }

    public String getBrdy() {
        return brdy;
    }

    public String getCertNo() {
        return certNo;
    }

    public String getCertType() {
        return certType;
    }

    public String getCrtfState() {
        return crtfState;
    }

    public String getName() {
        return name;
    }

    public String getNtly() {
        return ntly;
    }

    public String getSexCode() {
        return sexCode;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Every setter stores the given value unchanged, null included, and returns this. setCertType
     * and setSexCode behave the same way despite the annotations on their fields.
     */
    public UserIdAboutFamilyBean setAuthCode(String authCode) {
        this.authCode = authCode;
        return this;
    }

    public UserIdAboutFamilyBean setBirCode(String birCode) {
        this.birCode = birCode;
        return this;
    }

    public UserIdAboutFamilyBean setBrdy(String brdy) {
        this.brdy = brdy;
        return this;
    }

    public UserIdAboutFamilyBean setCertNo(String certNo) {
        this.certNo = certNo;
        return this;
    }

    public UserIdAboutFamilyBean setCertType(String certType) {
        this.certType = certType;
        return this;
    }

    public UserIdAboutFamilyBean setCrtfState(String crtfState) {
        this.crtfState = crtfState;
        return this;
    }

    public UserIdAboutFamilyBean setName(String name) {
        this.name = name;
        return this;
    }

    public UserIdAboutFamilyBean setNtly(String ntly) {
        this.ntly = ntly;
        return this;
    }

    public UserIdAboutFamilyBean setSexCode(String sexCode) {
        this.sexCode = sexCode;
        return this;
    }

    public UserIdAboutFamilyBean setUserId(String userId) {
        this.userId = userId;
        return this;
    }
}
