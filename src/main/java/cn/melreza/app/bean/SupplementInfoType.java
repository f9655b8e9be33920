/*
 * Maps whether gender and birthday must be supplied at registration or first login to the string
 * code "0" or "1", carried in value.
 */
package cn.melreza.app.bean;

/**
 * 补充信息类型
 */

public enum SupplementInfoType {
    NO_SUPPLEMENT("0"), //不需要在注册或首登录时补充性别和出生日期
    SUPPLEMENT_GENDER_AND_BIRTHDAY("1"); //需要在注册或首登录时补充性别和出生日期

    public final String value;

    SupplementInfoType(String value) {
        this.value = value;
    }
}
