/*
 * Turns route URLs into started activities. Each entry point gets a builder for the URL from
 * BuilderFactory, lets it parse the URL with or without ExtParams, and checks that it is valid and
 * produced an Intent. It then copies the builder's params and any extra params onto that Intent.
 * While the injected listener reports disabled, a target that requires permission is diverted to
 * the URL in the listener's tag. The listener and waster are static and shared by every caller, so
 * they must be set before routing.
 */
package cn.melreza.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import cn.melreza.router.callback.LoginCallback;
import cn.melreza.router.core.AbsRouteBuilder;
import cn.melreza.router.core.BuilderFactory;
import cn.melreza.router.core.IRouteWaster;
import cn.melreza.router.core.IRouterListener;
import cn.melreza.router.exception.AssertException;
import cn.melreza.router.exception.IllegalUrlException;
import cn.melreza.router.util.LogUtil;

import java.io.Serializable;
import java.util.Map;

class InnerRouter {

    /**
     * Read on every route to decide whether to divert to its tag URL; when it is null, routes go
     * straight to their target after an error is logged.
     */
    private static IRouterListener listener;
    /**
     * Used only by the two-argument route, which calls it without a null check, so setWaster must
     * come before that call.
     */
    private static IRouteWaster waster;

    static void setListener(IRouterListener listener)
    {
        InnerRouter.listener = listener;
    }

    static void setWaster(IRouteWaster waster)
    {
        InnerRouter.waster = waster;
    }

    static RouteEnding route(Context context, String routeUrl)
    {
        // When the waster has params for this URL, routes to waster.getName() with those params
        // instead; otherwise routes the URL unchanged. Neither path sets Intent flags.
        ExtParams params = waster.getParams(routeUrl);
        if (params != null)
        {
            return InnerRouter.route(context,waster.getName(),params,-1);
        }
        else {
            return InnerRouter.route(context,routeUrl,null,-1);
        }
    }

    /**
     * Returns the first ending if it succeeded; otherwise routes the fallback URL and returns
     * whatever that gives.
     */
    static RouteEnding routeWithFallback(Context context, String routeUrl, ExtParams params,String routeUrlFallback,ExtParams paramsFallback)
    {
        RouteEnding ending = InnerRouter.route(context,routeUrl,params,-1);
        if (ending.isSuccess())
        {
            return ending;
        }
        else {

            return InnerRouter.route(context,routeUrlFallback,paramsFallback,-1);
        }
    }

    /**
     * Builds an Intent without starting it. An empty URL, no matching builder, an invalid parse or
     * a null Intent each lead to AssertException.throwUnsupportedUrl. Unlike the five-argument
     * overload, this one never sets flags.
     */
    static Intent buildIntent(Context context, String url, ExtParams params) throws IllegalUrlException {
        if (url == null || url.length() == 0) {
            AssertException.throwUnsupportedUrl(url);
        }
        AbsRouteBuilder builder = BuilderFactory.create(url);
        if (builder == null) {
            AssertException.throwUnsupportedUrl(url);
        }
        if (params == null) {
            builder.build(url);
        } else {
            builder.buildWithParams(url, params);
        }
        if (!builder.isValid()) {
            LogUtil.logError("不支持跳转的URL：" + url);
            AssertException.throwUnsupportedUrl(url);
        }
        Intent intent = builder.createIntent(context);
        if (intent == null) {
            LogUtil.logError("不支持跳转的URL：" + url);
            AssertException.throwUnsupportedUrl(url);
        }
        // The builder's parsed params go on first and the ExtParams after, so a key present in
        // both ends up holding the ExtParams value.
        putExtras(intent, builder.getParams());
        if (builder.getExtParams() != null)
        {
            InnerRouter.putExtras(intent,builder.getExtParams());
        }
        return intent;
    }

    /**
     * Resolves the class name a URL would open, without building an Intent or starting anything.
     * It parses without params, and each failure, including a null class name, yields an empty
     * string instead of null.
     */
    static String getRouteTarget(String url)
    {
        if (url == null || url.length() == 0) {
            return "";
        }
        AbsRouteBuilder builder = BuilderFactory.create(url);
        if (builder == null) {
            LogUtil.logError("不支持跳转的URL：" + url);
            return "";
        }
        builder.build(url);
        if (!builder.isValid()) {
            LogUtil.logError("不支持跳转的URL：" + url);
            return "";
        }
        String targetClass = builder.getTargetClassName();
        if (targetClass == null)
        {
            return "";
        }
        return targetClass;
    }

    /**
     * An empty URL, a missing builder or a build that throws all return failure(), so callers get
     * an ending with success false instead of an exception.
     */
    static RouteEnding route(Context context, String url, ExtParams params,int flags) {
        if (url == null || url.length() == 0) {
            return RouteEnding.failure();
        }
        AbsRouteBuilder builder = BuilderFactory.create(url);
        if (builder == null) {
            return RouteEnding.failure();
        }
        Intent intent;
        try {
            intent = InnerRouter.buildIntent(context,builder,url,params,flags);

        }
        catch (IllegalUrlException e)
        {
            return RouteEnding.failure();
        }

        // A missing listener is only logged; the permission check below then never diverts.
        if (listener == null)
        {
            LogUtil.logError("未注入RouterListener");
        }

        // 需要登录且尚未登录时，先跳转登录页
        if (builder.requiresPermission() && listener != null && !listener.isEnabled()) {

            // From an Activity, the diverted page is opened for result with
            // IRouterListener.requestCode, and a LoginCallback wrapping the already-built Intent
            // is attached. The caller therefore gets the diverted page's ending, not the original
            // target's.
            if (context instanceof Activity) {
                RouteEnding ending = routeForResult((Activity) context, listener.getTag(), null,-1, IRouterListener.requestCode);
                ending.setCallback(new LoginCallback(intent));
                return ending;
            }
            // Any other Context gets FLAG_ACTIVITY_NEW_TASK, which Android needs to start an
            // activity outside an Activity; no callback is attached, so the built Intent is not
            // carried along on this path.
            return route(context, listener.getTag(), null, Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // Reaching here means the Intent was started directly; the ending reports the builder's
        // target class name.
        return new RouteEnding(true, builder.getTargetClassName());
    }

    /**
     * Shared by route and routeForResult. They pass in the builder they already got, so
     * BuilderFactory is asked only once per route.
     */
    static Intent buildIntent(Context context, AbsRouteBuilder builder, String url, ExtParams params, int flags) throws IllegalUrlException {
        if (params == null) {
            builder.build(url);
        } else {
            builder.buildWithParams(url, params);
        }
        if (!builder.isValid()) {
            LogUtil.logError("不支持跳转的URL：" + url);
            AssertException.throwUnsupportedUrl(url);
        }
        Intent intent = builder.createIntent(context);
        if (intent == null) {
            LogUtil.logError("不支持跳转的URL：" + url);
            AssertException.throwUnsupportedUrl(url);
        }
        putExtras(intent, builder.getParams());
        if (builder.getExtParams() != null)
        {
            InnerRouter.putExtras(intent,builder.getExtParams());
        }
        // -1 leaves the Intent's flags alone; any other value replaces all of them through
        // setFlags rather than adding to them.
        if (flags != -1) {
            intent.setFlags(flags);
        }
        return intent;
    }

    /**
     * Follows the same steps as route, but it needs an Activity and starts the target with
     * startActivityForResult using reqCode.
     */
    static RouteEnding routeForResult(Activity activity, String url, ExtParams params,int flags, int reqCode) {
        if (url == null || url.length() == 0) {
            return RouteEnding.failure();
        }
        AbsRouteBuilder builder = BuilderFactory.create(url);
        if (builder == null) {
            return RouteEnding.failure();
        }

        Intent intent;
        try {
            intent = InnerRouter.buildIntent(activity,builder,url,params,flags);

        }
        catch (IllegalUrlException e)
        {
            return RouteEnding.failure();
        }

        if (listener == null)
        {
            LogUtil.logError("未注入RouterListener");
        }

        // 需要登录且尚未登录时，先跳转登录页
        if (builder.requiresPermission() && listener != null && !listener.isEnabled()) {
            // Diverts as route does, but here the LoginCallback also keeps reqCode beside the
            // Intent.
            RouteEnding ending = routeForResult(activity, listener.getTag(), null,-1, IRouterListener.requestCode);
            ending.setCallback(new LoginCallback(reqCode, intent));
            return ending;
        }
        activity.startActivityForResult(intent, reqCode);
        return new RouteEnding(true, builder.getTargetClassName());
    }

    /**
     * Copies each map entry as a typed extra, checking types in a fixed order. Parcelable is
     * tested before String and Serializable, so an object implementing both interfaces goes in as
     * Parcelable. String is tested before Serializable, so strings use the String overload. A null
     * value, or one matching no check, is skipped.
     */
    static void putExtras(Intent intent, Map<String, Object> params) {
        for (String key : params.keySet()) {
            Object value = params.get(key);
            if (isInteger(value)) {
                intent.putExtra(key, (int) value);
            } else if (isLong(value)) {
                intent.putExtra(key, (long) value);
            } else if (isFloat(value)) {
                intent.putExtra(key, (float) value);
            } else if (isDouble(value)) {
                intent.putExtra(key, (double) value);
            } else if (isBoolean(value)) {
                intent.putExtra(key, (boolean) value);
            } else if (isParcelable(value)) {
                intent.putExtra(key, (Parcelable) value);
            } else if (isString(value)) {
                intent.putExtra(key, (String) value);
            } else if (isSerializable(value)) {
                intent.putExtra(key, (Serializable) value);
            }
        }
    }

    /**
     * Does the same typed copy for every key in the ExtParams Bundle; both buildIntent overloads
     * check getExtParams() for null before calling.
     */
    static void putExtras(Intent intent, ExtParams extParams) {

        Bundle bundle = extParams.getBundle();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (isInteger(value)) {
                intent.putExtra(key, (int) value);
            } else if (isLong(value)) {
                intent.putExtra(key, (long) value);
            } else if (isFloat(value)) {
                intent.putExtra(key, (float) value);
            } else if (isDouble(value)) {
                intent.putExtra(key, (double) value);
            } else if (isBoolean(value)) {
                intent.putExtra(key, (boolean) value);
            } else if (isParcelable(value)) {
                intent.putExtra(key, (Parcelable) value);
            } else if (isString(value)) {
                intent.putExtra(key, (String) value);
            } else if (isSerializable(value)) {
                intent.putExtra(key, (Serializable) value);
            }
        }
    }

    /**
     * Each is* helper is a plain instanceof test, so a null value makes every one of them false.
     */
    static boolean isString(Object value) {
        return value instanceof String;
    }

    static boolean isInteger(Object value) {
        return value instanceof Integer;
    }

    static boolean isLong(Object value) {
        return value instanceof Long;
    }

    static boolean isFloat(Object value) {
        return value instanceof Float;
    }

    static boolean isDouble(Object value) {
        return value instanceof Double;
    }

    static boolean isBoolean(Object value) {
        return value instanceof Boolean;
    }

    static boolean isParcelable(Object value) {
        return value instanceof Parcelable;
    }

    static boolean isSerializable(Object value) {
        return value instanceof Serializable;
    }
}
