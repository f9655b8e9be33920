/*
 * Holds four string values of an authorization result, each with a getter and setter. No checks
 * are made, and each value stays null until set.
 */
package cn.melreza.uniapp.bean;

import androidx.annotation.Keep;

/**
 * Keep stops code shrinking from removing or renaming this class and its members.
 */
@Keep
public class OcTokenBean {
    private String authNo;
    private String authStas;
    private String chnlUserId;
    private String ocToken;

    public String getAuthNo() {
        return authNo;
    }

    public void setAuthNo(String authNo) {
        this.authNo = authNo;
    }

    public String getAuthStas() {
        return authStas;
    }

    public void setAuthStas(String authStas) {
        this.authStas = authStas;
    }

    public String getChnlUserId() {
        return chnlUserId;
    }

    public void setChnlUserId(String chnlUserId) {
        this.chnlUserId = chnlUserId;
    }

    public String getOcToken() {
        return ocToken;
    }

    public void setOcToken(String ocToken) {
        this.ocToken = ocToken;
    }
}
