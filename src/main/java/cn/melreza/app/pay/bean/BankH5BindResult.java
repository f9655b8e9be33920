/*
 * Holds the result of an H5 bank-card binding: page content, channel code, serial number and URL.
 * It has plain accessors and does no validation.
 */
package cn.melreza.app.pay.bean;

public class BankH5BindResult {
    /**
     * 渲染页面的内容
     */
    private String content;
    /**
     * 绑定卡渠道机构标识
     */
    private String finInsCode;
    /**
     * 业务流水号
     */
    private String signNo;
    /**
     * url
     */
    private String url;

    public String getContent() {
        return content;
    }

    public String getFinInsCode() {
        return finInsCode;
    }

    public String getSignNo() {
        return signNo;
    }

    public String getUrl() {
        return url;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFinInsCode(String finInsCode) {
        this.finInsCode = finInsCode;
    }

    public void setSignNo(String signNo) {
        this.signNo = signNo;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
