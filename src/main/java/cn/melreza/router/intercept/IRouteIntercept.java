/*
 * Declares four hooks for path-based navigation: starting a route with flags, starting one for a
 * result with a request code, building an Intent, and rewriting the target path.
 */
package cn.melreza.router.intercept;

import android.content.Context;
import android.content.Intent;

import cn.melreza.router.ExtParams;
import cn.melreza.router.RouteEnding;

public interface IRouteIntercept {

    RouteEnding interceptRoute(Context context, String targetPath, ExtParams extParams, int flags);

    RouteEnding interceptRouteForResult(Context context, String targetPath, ExtParams extParams, int flags, int requestCode);

    Intent interceptIntent(Context context, String targetPath, ExtParams extParams);

    String rewriteUrl(String targetPath);
}
