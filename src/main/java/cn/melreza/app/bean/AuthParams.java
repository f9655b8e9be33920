package cn.melreza.app.bean;

import java.io.Serializable;

/**
 * What a finished identity check hands to the page that asked for it (broadcast as
 * "extra_auth_common_params"): the face check's certifyId (or the login's), the scene it was
 * made for (authSence) and its purpose, and the person checked.
 */
public class AuthParams implements Serializable {
    public String certifyId;
    public String loginCertifyId;
    public int authSence;
    public String realName;
    public String idCardNo;
    public String imageKey;
    private int purpose;
    private String certType;
    private String countryCode;

    public int getPurpose() {
        return purpose;
    }

    public void setPurpose(int purpose) {
        this.purpose = purpose;
    }

    public String getCertType() {
        return certType;
    }

    public void setCertType(String certType) {
        this.certType = certType;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    @Override
    public String toString() {
        return "AuthParams{certifyId=" + certifyId + ", authSence=" + authSence + ", purpose=" + purpose + "}";
    }
}
