/*
 * Carries one verification type string, meant to be one of the two VerfType constants, FACE or
 * ECPWD.
 */
package cn.melreza.app.login.bean;

import androidx.annotation.Keep;
import androidx.annotation.StringDef;

@Keep
public class FindPwdVerfTypeBean {

    @VerfType
    private String verfType;

    public String getVerfType() {
        return verfType;
    }

    public void setVerfType(String verfType) {
        this.verfType = verfType;
    }

    @StringDef({VerfType.FACE, VerfType.ECPWD})
    public @interface VerfType {
        /**
         * 人脸+ 身份证号码
         */
        String FACE = "FACE";
        /**
         * 电子凭证
         */
        String ECPWD = "ECPWD";
    }
}
