/*
 * Holds the outcome of one liveness check: a success flag, a message and the certification id.
 */
package cn.melreza.app.bean;

import androidx.annotation.Keep;

@Keep
public class LivenessResultBean {
    private String message;// 错误描述
    private boolean success;//标识是否成功：true表示成功，false表示失败
    private String certifyId;//唯一标识本次认证

    public String getCertifyId() {
        return certifyId;
    }

    public String getMessage() {
        return message;
    }

    /**
     * success is a primitive that defaults to false, so an object whose flag was never set reads
     * as a failure.
     */
    public boolean isSuccess() {
        return success;
    }

    public void setCertifyId(String certifyId) {
        this.certifyId = certifyId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
