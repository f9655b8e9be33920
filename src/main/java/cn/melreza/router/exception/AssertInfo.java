/*
 * Static helper that logs a URL an interceptor blocked, at error level under the tag "intercept".
 */
package cn.melreza.router.exception;

import android.util.Log;

public class AssertInfo {
    /**
     * 路由URL被拦截器拦截
     */
    public static void logIntercepted(String url) {
        Log.e("intercept", "路由URL：" + url + "被拦截器拦截");
    }
}
