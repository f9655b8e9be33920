/*
 * Describes one country by its Chinese short name, its three-letter code and its initial letter.
 * It is Serializable so it can be passed in serialized form. The two constants give the code and
 * the name of the China entry, in the same forms as those fields.
 */
package cn.melreza.app.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * Description: 国家bean
 */
@Keep
public class CountryBean implements Serializable {
    /**
     * natChnAbbrName : 中国
     * threeLettrtCode : CHN
     * initi : Z
     */
    public  static  final String  CHINA = "CHN";
    /**
     * Both constants are static, so they are not part of any serialized instance.
     */
    public  static  final String  CHINA_NAME = "中国";
    private String natChnAbbrName;
    private String threeLettrtCode;
    private String initi;

    public String getIniti() {
        return initi;
    }

    public String getNatChnAbbrName() {
        return natChnAbbrName;
    }

    public String getThreeLettrtCode() {
        return threeLettrtCode;
    }

    public void setIniti(String initi) {
        this.initi = initi;
    }

    public void setNatChnAbbrName(String natChnAbbrName) {
        this.natChnAbbrName = natChnAbbrName;
    }

    public void setThreeLettrtCode(String threeLettrtCode) {
        this.threeLettrtCode = threeLettrtCode;
    }

    @Override
    public String toString() {
        return "CountryBean{" +
                "natChnAbbrName='" + natChnAbbrName + '\'' +
                ", threeLettrtCode='" + threeLettrtCode + '\'' +
                ", initi='" + initi + '\'' +
                '}';
    }
}
