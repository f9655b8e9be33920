package cn.melreza.app.utils;

/*
系统错误码定义
 */
public class SystemErrorCodes {
    //钱包未激活
    public static final int WALLET_NOT_ACTIVATED = 173386;
}
