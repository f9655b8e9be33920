package cn.melreza.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.melreza.router.core.IRouteWaster;
import cn.melreza.router.core.IRouterListener;
import cn.melreza.router.exception.AssertInfo;
import cn.melreza.router.exception.IllegalUrlException;
import cn.melreza.router.intercept.InterceptRegistry;
import cn.melreza.router.service.IService;

/**
 * 路由器
 */
public class Router {

    /**
     * 注入RouterListener
     *
     * @param listener RouterListener
     */
    public static void setListener(IRouterListener listener) {

        InnerRouter.setListener(listener);

    }

    /**
     * 注入IRouteWaster
     *
     * @param waster IRouteWaster
     */
    public static void setWaster(IRouteWaster waster) {
        InnerRouter.setWaster(waster);
    }


    /**
     * 路由一把
     *
     * @param context  Context
     * @param routeUrl 带参数的URL
     * @return RouteEnding
     */

    public static RouteEnding route(Context context, String routeUrl) {

        return InnerRouter.route(context, routeUrl);
    }

    /**
     * 路由一把
     *
     * @param context       Context
     * @param routeUrl      带参数的URL
     * @param params        额外的传参
     * @param fallbackRoute 后备的URL
     * @param fallbackParam 后备传参
     * @return RouteEnding
     */
    public static RouteEnding routeWithFallback(Context context, String routeUrl, ExtParams params,
                                                String fallbackRoute, ExtParams fallbackParam) {
        if (null == context) {
            return RouteEnding.failure();
        }
        RouteEnding ending = route(context, routeUrl, params);
        if (ending.isSuccess())
            return ending;
        return route(context, fallbackRoute, fallbackParam);
    }

    /**
     * 构建Intent
     *
     * @param context Context
     * @param url     带参数的URL
     * @return Intent
     * @throws IllegalUrlException 不支持的URL
     */
    public static Intent buildIntent(Context context, String url) throws IllegalUrlException {

        if (null == context) {
            return null;
        }
        return Router.buildIntent(context, url, null);
    }

    public static String getRouteTarget(String routeUrl) {
        String dest = InterceptRegistry.getInstance().rewriteUrl(routeUrl);
        if (dest != null && dest.length() > 0) {
            AssertInfo.logIntercepted(routeUrl);
            return dest;
        }
        return InnerRouter.getRouteTarget(routeUrl);
    }


    /**
     * 构建Intent
     *
     * @param context Context
     * @param url     带参数的URL
     * @param params  ExtParams
     * @return Intent
     * @throws IllegalUrlException 不支持的URL
     */
    public static Intent buildIntent(Context context, String url, ExtParams params) throws IllegalUrlException {
        if (null == context) {
            return null;
        }
        Intent intent = InterceptRegistry.getInstance().interceptIntent(context, url, params);
        if (intent != null) {
            AssertInfo.logIntercepted(url);
            return intent;
        }
        return InnerRouter.buildIntent(context, url, params);
    }

    /**
     * 如果是登录跳转，则登录成功后才进行回调
     * @param context Context
     * @param url     功能URL
     * @return RouteEnding
     */
    public static RouteEnding route2(Context context, String url) {
        if (null == context) {
            return RouteEnding.failure();
        }
        return Router.route(context, url, null,-1);
    }

    /**
     * 如果是登录跳转，则登录成功后才进行回调
     * @param context Context
     * @param url     功能URL
     * @param params  参数
     * @return RouteEnding
     */
    public static RouteEnding route(Context context, String url, ExtParams params) {
        if (null == context) {
            return RouteEnding.failure();
        }
        return route(context, url, params, -1);
    }

    /**
     * 如果是登录跳转，则登录成功后才进行回调
     *
     * @param context Context
     * @param url     功能URL
     * @param params  参数
     * @param flags   Intent flags，-1表示不设置
     * @return RouteEnding
     */

    public static RouteEnding route(Context context, String url, ExtParams params, int flags) {

        if (null == context) {
            return RouteEnding.failure();
        }

        RouteEnding ending = InterceptRegistry.getInstance().interceptRoute(context, url, params, flags);
        if (ending != null && ending.isHandled()) {
            AssertInfo.logIntercepted(url);
            return ending;
        }
        return InnerRouter.route(context, url, params, flags);
    }

    /**
     * 路由到另一个功能，拥有返回值特彩
     *
     * @param activity Activity
     * @param url      功能URL
     * @param reqCode  请求码
     * @return RouteEnding
     */
    public static RouteEnding routeForResult(Activity activity, String url, int reqCode) {

        if (null == activity) {
            return RouteEnding.failure();
        }

        return Router.routeForResult(activity, url, null, -1, reqCode);
    }

    /**
     * 路由到另一个功能，拥有返回值特彩
     *
     * @param activity Activity
     * @param url      功能URL
     * @param params   参数
     * @param reqCode  请求码
     * @return RouteEnding
     */
    public static RouteEnding routeForResult(Activity activity, String url, ExtParams params, int reqCode) {
        if (null == activity) {
            return RouteEnding.failure();
        }
        return Router.routeForResult(activity, url, params, -1, reqCode);
    }

    /**
     * 路由到另一个功能，拥有返回值特彩
     *
     * @param activity Activity
     * @param url      功能URL
     * @param params   参数
     * @param flags    Intent flags，-1表示不设置
     * @param reqCode  请求码
     * @return RouteEnding
     */

    public static RouteEnding routeForResult(Activity activity, String url, ExtParams params, int flags, int reqCode) {
        if (null == activity) {
            return RouteEnding.failure();
        }
        RouteEnding ending = InterceptRegistry.getInstance().interceptRouteForResult(activity, url, params, flags, reqCode);
        if (ending != null && ending.isHandled()) {
            AssertInfo.logIntercepted(url);
            return ending;
        }
        return InnerRouter.routeForResult(activity, url, params, flags, reqCode);
    }

    /** Same as route(context, url). */
    public static RouteEnding open(Context context, String url) {
        return route(context, url);
    }

    public static RouteEnding open(Context context, String url, ExtParams params) {
        return route(context, url, params);
    }

    /** With a Context the int is Intent flags; with an Activity (below) it is a request code. */
    public static RouteEnding open(Context context, String url, ExtParams params, int flags) {
        return route(context, url, params, flags);
    }

    public static RouteEnding open(Activity activity, String url, ExtParams params, int reqCode) {
        return routeForResult(activity, url, params, reqCode);
    }

    public static RouteEnding openWithParams(Context context, String url, ExtParams params) {
        return route(context, url, params);
    }

    public static RouteEnding openWithFlags(Context context, String url, ExtParams params, int flags) {
        return route(context, url, params, flags);
    }

    public static RouteEnding openForResult(Activity activity, String url, int reqCode) {
        return routeForResult(activity, url, reqCode);
    }

    public static RouteEnding openForResult(Activity activity, String url, ExtParams params, int reqCode) {
        return routeForResult(activity, url, params, reqCode);
    }

    public static RouteEnding navigate(Context context, String url) {
        return route(context, url);
    }

    public static RouteEnding navigate(Context context, String url, ExtParams params) {
        return route(context, url, params);
    }

    public static RouteEnding navigate(Context context, String url, ExtParams params, int flags) {
        return route(context, url, params, flags);
    }

    /**
     * Routes a URL met in a page: handled when a rule took it, so the page does not load it itself.
     */
    public static RouteEnding handleUrl(Context context, String url) {
        RouteEnding ending = route(context, url);
        ending.setHandled(ending.isSuccess());
        return ending;
    }

    @Deprecated
    @Nullable
    public static IService getService(String moduleName, final String serviceName) {
        return getService(moduleName, serviceName, IService.class);
    }

    @NonNull
    public static <T> T getService(final String moduleName, final String serviceName, final Class<T> serviceClass) {
        return InnerService.getService(moduleName,serviceName,serviceClass);
    }

}
