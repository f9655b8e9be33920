/*
 * Holds four strings, localCode, localUrl, createType and businessUrl, each null until its setter
 * runs and returned unchanged by its getter.
 */
package cn.melreza.app.evoucher.bean;

/**
 * function: 实体类
 */
public class LocalCode {
    private String localCode;
    private String localUrl;
    private String createType;
    private String businessUrl;

    public String getBusinessUrl() {
        return businessUrl;
    }

    /**
     * URLs are stored as plain strings; no parsing or validation happens here, so a malformed
     * value reaches whatever uses it.
     */
    public void setBusinessUrl(String businessUrl) {
        this.businessUrl = businessUrl;
    }

    public String getCreateType() {
        return createType;
    }

    public void setCreateType(String createType) {
        this.createType = createType;
    }

    public String getLocalCode() {
        return localCode;
    }

    public void setLocalCode(String localCode) {
        this.localCode = localCode;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }
}
