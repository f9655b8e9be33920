/*
 * Holds the payment-centre session id and a createType flag saying whether an account was newly
 * created, both as Serializable strings.
 */
package cn.melreza.app.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class UserPayCenter implements Serializable {

    private String sessionId;//缴费平台用户ID
    private String createType;//是否新建账户

    public String getCreateType() {
        return createType;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setCreateType(String createType) {
        this.createType = createType;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
