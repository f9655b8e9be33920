/*
 * Holds one shared, ordered list of interceptors and itself implements the same interface, so a
 * caller can treat it as a single interceptor that delegates to the others. Each method asks the
 * interceptors in registration order and stops at the first one that returns a successful ending,
 * a non-null Intent or a non-empty path.
 */
package cn.melreza.router.intercept;

import android.content.Context;
import android.content.Intent;

import cn.melreza.router.ExtParams;
import cn.melreza.router.RouteEnding;

import java.util.ArrayList;
import java.util.List;

public class InterceptRegistry implements IRouteIntercept {

    private List<IRouteIntercept> interceptors = new ArrayList<>();

    private static InterceptRegistry instance;

    private InterceptRegistry() {
    }

    /**
     * The instance is created lazily on the first call, and the synchronized modifier makes
     * concurrent first calls share that one instance.
     */
    public static synchronized InterceptRegistry getInstance() {
        if (instance == null) {
            instance = new InterceptRegistry();
        }
        return instance;
    }

    /**
     * Interceptors are consulted in the order they were added. Adding the same one twice makes it
     * consulted twice, and removeInterceptor drops only its first occurrence.
     */
    public void addInterceptor(IRouteIntercept intercept) {
        interceptors.add(intercept);
    }

    public void removeInterceptor(IRouteIntercept intercept) {
        interceptors.remove(intercept);
    }

    @Override
    public RouteEnding interceptRoute(Context context, String targetPath, ExtParams extParams, int flag) {
        RouteEnding.failure();
        for (IRouteIntercept intercept: interceptors) {
            // Each interceptor must return a non-null ending, because isSuccess is called on the
            // result directly.
            RouteEnding routeEnding = intercept.interceptRoute(context, targetPath, extParams, flag);
            if (routeEnding.isSuccess()) {
                return routeEnding;
            }
        }
        // Reached when the list is empty or no interceptor succeeded.
        return RouteEnding.failure();
    }


    @Override
    public RouteEnding interceptRouteForResult(Context context, String targetPath, ExtParams extParams, int flag, int requestCode) {
        RouteEnding.failure();
        for (IRouteIntercept intercept: interceptors) {
            RouteEnding routeEnding = intercept.interceptRouteForResult(context, targetPath, extParams, flag, requestCode);
            if (routeEnding.isSuccess()) {
                return routeEnding;
            }
        }
        return RouteEnding.failure();
    }

    @Override
    public Intent interceptIntent(Context context, String targetPath, ExtParams extParams) {
        Intent intent = null;
        for (IRouteIntercept intercept: interceptors) {
            intent = intercept.interceptIntent(context, targetPath, extParams);
            if (intent != null) {
                break;
            }
        }
        return intent;
    }

    @Override
    public String rewriteUrl(String targetPath) {
        String newPath = "";
        for (IRouteIntercept intercept: interceptors) {
            // Only the last value assigned survives. With interceptors that return "" and then
            // null, the result is null, while an empty list gives "".
            newPath = intercept.rewriteUrl(targetPath);
            if (newPath != null && newPath.length() > 0) {
                break;
            }
        }
        return newPath;
    }
}
