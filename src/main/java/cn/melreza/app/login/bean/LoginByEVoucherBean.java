/*
 * Holds the result of an electronic-voucher login: a token, certificate number and type, user
 * name, and flags for the face check, certificate date and password. needFaceAuth turns the string
 * faceFlag into a yes or no. All other members are plain accessors, and setCertDateFlag returns
 * this for chaining.
 */
package cn.melreza.app.login.bean;

import androidx.annotation.Keep;
import androidx.annotation.StringDef;

import cn.melreza.app.common.entity.UserData;
import cn.melreza.app.retrofit.api.Token;

@Keep
public class LoginByEVoucherBean {
    private Token authInfoResponseDTO;
    @UserData.CertDateFlag
    public String certDateFlag;
    private String certNo;
    private String certType;
    @FaceFlag
    private String faceFlag;
    private String ntly;
    @UserData.PwdFlag
    private int pwdFlag;
    private String userName;

    public Token getAuthInfoResponseDTO() {
        return authInfoResponseDTO;
    }

    public String getCertDateFlag() {
        return certDateFlag;
    }

    public String getCertNo() {
        return certNo;
    }

    public String getCertType() {
        return certType;
    }

    public String getFaceFlag() {
        return faceFlag;
    }

    public String getNtly() {
        return ntly;
    }

    public int getPwdFlag() {
        return pwdFlag;
    }

    public String getUserName() {
        return userName;
    }

    public boolean needFaceAuth() {
        // Calling equals on the constant makes a null faceFlag return false instead of throwing.
        // Only the exact string "1" counts, so "0", "" or "01" all give false.
        return FaceFlag.NEED.equals(faceFlag);
    }

    public void setAuthInfoResponseDTO(Token authInfoResponseDTO) {
        this.authInfoResponseDTO = authInfoResponseDTO;
    }

    public LoginByEVoucherBean setCertDateFlag(String certDateFlag) {
        this.certDateFlag = certDateFlag;
        return this;
    }

    public void setCertNo(String certNo) {
        this.certNo = certNo;
    }

    public void setCertType(String certType) {
        this.certType = certType;
    }

    public void setFaceFlag(String faceFlag) {
        this.faceFlag = faceFlag;
    }

    public void setNtly(String ntly) {
        this.ntly = ntly;
    }

    public void setPwdFlag(int pwdFlag) {
        this.pwdFlag = pwdFlag;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * The values are strings, not ints, so the stored flag must be the text "1" to match NEED.
     */
    @StringDef({FaceFlag.NEED, FaceFlag.NOT_NEED})
    public @interface FaceFlag {
        /**
         * 需要
         */
        String NEED = "1";
        /**
         * 不需要
         */
        String NOT_NEED = "0";
    }
}
