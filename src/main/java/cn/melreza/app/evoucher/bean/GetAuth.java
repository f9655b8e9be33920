/*
 * Holds four strings, authCode, md5Verify, province and authDateTime, each with a plain getter and
 * setter and null until set.
 */
package cn.melreza.app.evoucher.bean;

/**
 * function: 拿到的所需验证类
 */
public class GetAuth {
    private String authCode;
    private String md5Verify;
    private String province;
    private String authDateTime;

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getMd5Verify() {
        return md5Verify;
    }

    public void setMd5Verify(String md5Verify) {
        this.md5Verify = md5Verify;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getAuthDateTime() {
        return authDateTime;
    }

    /**
     * The date-time is kept as a string; nothing here parses or checks its format, so callers must
     * do that.
     */
    public void setAuthDateTime(String authDateTime) {
        this.authDateTime = authDateTime;
    }
}
