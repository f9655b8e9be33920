package cn.melreza.app.common.entity;

import androidx.annotation.Keep;

/**
 * 用户信息
 */
@Keep
public class AccountPhone {

    /**
     * Plain public fields with no accessors; all stay null until assigned.
     */
    public String account;
    public String idcardNum;
    public String phone;
}
