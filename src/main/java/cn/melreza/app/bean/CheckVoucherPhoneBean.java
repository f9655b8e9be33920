/*
 * Reports whether a mobile number exists and holds the reserved number.
 */
package cn.melreza.app.bean;

import androidx.annotation.Keep;

@Keep
public class CheckVoucherPhoneBean {
    //预留手机号
    private String resvMob;

    //是否存在手机号
    private boolean isExistMobile;

    public String getResvMob() {
        return resvMob;
    }

    public boolean isExistMobile() {
        return isExistMobile;
    }

    /**
     * The bean property is existMobile: the getter is isExistMobile, and this setter drops the is
     * prefix.
     */
    public void setExistMobile(boolean existMobile) {
        isExistMobile = existMobile;
    }

    public void setResvMob(String resvMob) {
        this.resvMob = resvMob;
    }
}
