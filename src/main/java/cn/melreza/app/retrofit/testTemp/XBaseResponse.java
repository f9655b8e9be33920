/*
 * Serializable response envelope made of public fields with matching getters and setters: a
 * response code and message, encrypted business data with its encryption type as a string, a
 * loosely typed param, and signing fields for sign type, timestamp and sign. The class only holds
 * values; it does no encryption, decryption or signature checking itself. Because the fields are
 * public, code can read and write them directly as well as through the accessors.
 */
package cn.melreza.app.retrofit.testTemp;

import java.io.Serializable;

public class XBaseResponse implements Serializable {

    /**
     * 加密后的业务数据
     */
    public String encryptData;
    /**
     * 加密类型
     */
    public String encryptType;

    /**
     * 返回码
     */
    public String respCode;
    /**
     * 描述信息
     */
    public String respMsg;

    /**
     * Typed as Object, so any value fits here and readers must cast or convert it themselves.
     */
    public Object param;

    public String signType;

    /**
     * Kept as a String, so its format is whatever the sender puts in it; nothing here parses or
     * checks it.
     */
    public String timestamp;

    public String sign;

    public String getEncryptData() {
        return encryptData;
    }

    public void setEncryptData(String encryptData) {
        this.encryptData = encryptData;
    }

    public Object getParam() {
        return param;
    }

    public void setParam(Object param) {
        this.param = param;
    }

    public String getEncryptType() {
        return encryptType;
    }

    public void setEncryptType(String encryptType) {
        this.encryptType = encryptType;
    }

    public String getRespCode() {
        return respCode;
    }

    public void setRespCode(String respCode) {
        this.respCode = respCode;
    }

    public String getRespMsg() {
        return respMsg;
    }

    public void setRespMsg(String respMsg) {
        this.respMsg = respMsg;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSignType() {
        return signType;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
