package cn.melreza.app.common.entity;

import androidx.annotation.Keep;

/**
 * 个人信息: the person record behind the account (masked or clear, by the request that fetched it)
 */
@Keep
public class PersonalInfo {
    public String name;
    public String certNo;
    public String mobile;
}
