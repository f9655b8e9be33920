/*
 * Common contract for route builders: isValid gates the rest, and the other methods supply the
 * target, the intent and its data.
 */
package cn.melreza.router.core;

import android.content.Context;
import android.content.Intent;

import cn.melreza.router.ExtParams;

import java.util.Map;

/**
 * 创建路由跳转的intent
 */
public interface IRouteBuilder {
    /**
     * False when the url resolved to no target; some implementations then throw from the other
     * methods.
     */
    boolean isValid();

    boolean requiresPermission();

    String getTargetClassName();

    /**
     * 此处应该返回的是一个模具，里面的值尚未知
     */
    Intent createIntent(Context context);

    /**
     * 获取url原始参数
     */
    Map<String, Object> getParams();

    /**
     * 获取存放在解析器中的参数
     */
    ExtParams getExtParams();
}
