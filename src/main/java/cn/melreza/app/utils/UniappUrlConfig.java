package cn.melreza.app.utils;

/**
 * @Package cn.melreza.app.utils
 * @Description: 小程序配置参数
 */
@Deprecated
public class UniappUrlConfig {

    //福建
    public static final String FUJIAN = "";

    //青海
    public static final String QINGHAI = "";
}
