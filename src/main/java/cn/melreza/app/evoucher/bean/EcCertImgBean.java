/*
 * Holds a certificate image string and a one-letter sex code; isMan and isWoman compare that code
 * against the two letters defined in the nested Sex annotation.
 */
package cn.melreza.app.evoucher.bean;

import android.text.TextUtils;

import androidx.annotation.Keep;

@Keep
public class EcCertImgBean {
    private String certImg;
    @Sex
    private String sex;

    public String getCertImg() {
        return certImg;
    }

    public String getSex() {
        return sex;
    }

    public void setCertImg(String certImg) {
        this.certImg = certImg;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }


    /**
     * Serves only as a constant holder; "M" and "F" are the only values the two checks recognise.
     */
    public @interface Sex {
        /**
         * 男
         */
        String Man = "M";

        /**
         * 女
         */
        String Woman = "F";
    }

    /**
     * A null or unknown sex makes both isMan and isWoman return false.
     */
    public boolean isMan() {
        return TextUtils.equals(Sex.Man, sex);
    }

    public boolean isWoman() {
        return TextUtils.equals(Sex.Woman, sex);
    }
}
