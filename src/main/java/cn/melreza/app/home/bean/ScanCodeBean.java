package cn.melreza.app.home.bean;

/**
 * Plain data holder for a scanned code's result: link type, target URL, raw code text, app id, a
 * share string, a sub-key and a check level, each with a getter and a setter.
 */
public class ScanCodeBean {
    /***关联类型 */
    private String linkType;
    /** 跳转URL */
    private String url;
    /** QRCode */
    private String qrcode;
    /** 应用ID */
    private String appId;

    private String shareStas;

    private String subKey;
    /** 检查等级 */
    private int checkLevel;

    public String getShareStas() {
        return shareStas;
    }

    public void setShareStas(String shareStas) {
        this.shareStas = shareStas;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Exposes checkLevel under this accessor name; as an int it reads 0 when never set.
     */
    public int getChckLev() {
        return checkLevel;
    }

    public void setChckLev(int checkLevel) {
        this.checkLevel = checkLevel;
    }

    /**
     * Reads and writes the linkType field even though the accessor name says url type.
     */
    public String getUrlType() {
        return linkType;
    }

    public void setUrlType(String linkType) {
        this.linkType = linkType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getQRCode() {
        return qrcode;
    }

    public void setQRCode(String qrcode) {
        this.qrcode = qrcode;
    }

    public String getSubKey() {
        return subKey;
    }

    public void setSubKey(String subKey) {
        this.subKey = subKey;
    }

}
