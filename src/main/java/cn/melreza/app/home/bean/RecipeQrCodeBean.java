/*
 * Pairs an electronic prescription QR code string with its application number. Both are plain
 * strings, read and written through getters and setters with no checks.
 */
package cn.melreza.app.home.bean;

import androidx.annotation.Keep;

@Keep
public class RecipeQrCodeBean {

    /**
     * 电子处方二维码
     */
    private String epcQrcd;
    /**
     * 申请单号
     */
    private String bizSn;

    public String getBizSn() {
        return bizSn;
    }

    public void setBizSn(String bizSn) {
        this.bizSn = bizSn;
    }

    public String getEpcQrcd() {
        return epcQrcd;
    }

    public void setEpcQrcd(String epcQrcd) {
        this.epcQrcd = epcQrcd;
    }
}
