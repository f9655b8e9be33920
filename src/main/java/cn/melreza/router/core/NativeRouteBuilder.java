/*
 * Resolves a native-scheme url to a route rule the same way HttpRouteBuilder does, with two
 * differences: the path is the URI path as is, with no fragment handling, and RuleManager is asked
 * in MODE_EXACT. build must be called first. routeRule stays null when parsing fails or the path
 * is empty, and the methods that read the rule then throw.
 */
package cn.melreza.router.core;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.melreza.router.ExtParams;
import cn.melreza.router.filter.RouteMode;
import cn.melreza.router.filter.RouteRule;
import cn.melreza.router.filter.RuleManager;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;

public class NativeRouteBuilder extends AbsRouteBuilder {

    private String url;
    private String scheme;
    private String authority;
    private String path;
    private String query;
    private ExtParams extParams = null;
    private RouteRule routeRule;

    @Override
    public boolean isValid() {
        if (routeRule != null) {
            return true;
        }
        return false;
    }

    @Override
    public boolean requiresPermission() {
        // Requires isValid to be true, since routeRule is read without a null check.
        return routeRule.isNeedCheck();
    }

    @Override
    public Intent createIntent(Context context) {
        try {
            // Returns null when the rule's class name does not load.
            Class<?> cls = Class.forName(routeRule.getName());
            return new Intent(context, cls);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getTargetClassName() {
        return routeRule.getName();
    }

    @Override
    public Map<String, Object> getParams() {
        // The rule's path values come first, and query pairs then overwrite matching keys. For
        // "id=7&tab=&x", id maps to "7", tab maps to "", and x is skipped because it has no "=".
        Map<String, Object> params = routeRule.extractParams(path);
        if (query != null && query.length() > 0) {
            String[] pairs = query.split("&");
            for (String pair : pairs) {
                if (!pair.contains("=")) {
                    continue;
                }
                int idx = pair.indexOf("=");
                try {
                    String k = pair.substring(0, idx);
                    String v = pair.substring(idx + 1);
                    if (v.length() == 0) {
                        params.put(k, "");
                    } else {
                        params.put(k, v);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        String action = routeRule.getAction();
        if (action != null && action.length() > 0) {
            // When the rule has an action name, the full url is stored under it.
            params.put(action, url);
        }
        return params;
    }

    @Override
    public ExtParams getExtParams() {
        return extParams;
    }

    @Override
    public void build(String url) {
        this.url = url;
        URI uri;
        try {
            uri = new URI(url);
            scheme = uri.getScheme();
            authority = uri.getAuthority();
            // URI.getPath excludes the fragment and the query, so only the part before "#" or "?"
            // selects the rule.
            path = uri.getPath();
            query = uri.getQuery();

            if (hasPath()) {
                routeRule = RuleManager.getInstance().findRule(RouteMode.MODE_EXACT, authority, path,query);
            } else {
                Log.e("HttpRouteBuilder", "url不合法");
            }

        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    private boolean hasPath() {
        return path != null && path.length() > 0;
    }

    @Override
    public void buildWithParams(String url, ExtParams extParams) {
        // build never reads extParams. It is only kept for getExtParams, which returns null after
        // a plain build.
        this.extParams = extParams;
        build(url);
    }

}
