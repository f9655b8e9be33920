package cn.melreza.uniapp.bean;

import androidx.annotation.Keep;

/**
 * 人参查询生成业务参数
 *
 */

@Keep
public class GinsengAddressBean {
}
