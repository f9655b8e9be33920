/*
 * Resolves an http or https url to a route rule, then turns that rule into an Intent plus
 * parameters. build must run first: it splits the url, takes the path from the fragment when there
 * is one, and asks RuleManager for a rule in MODE_SUFFIX. The other methods, except isValid and
 * getExtParams, read that rule, so callers check isValid before using them.
 */
package cn.melreza.router.core;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import cn.melreza.router.ExtParams;
import cn.melreza.router.filter.RouteMode;
import cn.melreza.router.filter.RouteRule;
import cn.melreza.router.filter.RuleManager;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;

public class HttpRouteBuilder extends AbsRouteBuilder {

    private String url;
    private String scheme;
    private String authority;
    private String path;
    private String query;
    /**
     * Null until build finds a rule; it stays null after a parse error or an empty path.
     */
    private RouteRule routeRule;
    private ExtParams extParams = null;

    @Override
    public void build(String url) {
        this.url = url;
        URI uri;
        try {
            uri = new URI(url);
            scheme = uri.getScheme();
            authority = uri.getAuthority();
            path = extractPath(uri);
            query = uri.getQuery();

            if (hasPath()) {
                // The authority, the extracted path and the decoded query go to findRule;
                // NativeRouteBuilder passes MODE_EXACT here instead.
                routeRule = RuleManager.getInstance().findRule(RouteMode.MODE_SUFFIX, authority, path, query);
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
        this.extParams = extParams;
        build(url);
    }

    @Override
    public boolean isValid() {
        if (routeRule != null) {
            return true;
        }
        return false;
    }

    @Override
    public boolean requiresPermission() {
        // Throws NullPointerException unless isValid returned true.
        return routeRule.isNeedCheck();
    }


    @Override
    public String getTargetClassName() {
        return routeRule.getName();
    }

    @Override
    public Intent createIntent(Context context) {
        try {
            // The rule's name is loaded as a fully qualified class name. If it does not load, the
            // stack trace is printed and null is returned.
            Class<?> cls = Class.forName(routeRule.getName());
            return new Intent(context, cls);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Map<String, Object> getParams() {
        // Query pairs are added after the rule's path values. A query key therefore overrides a
        // path value with the same name, and a later duplicate overrides an earlier one.
        Map<String, Object> params = routeRule.extractParams(path);

        if (query != null && query.length() > 0) {
            String[] pairs = query.split("&");
            for (String pair : pairs) {
                // Pairs are cut at the first "=": "a=b=c" maps a to "b=c", "tab=" maps tab to "",
                // and a bare "flag" is skipped. URI.getQuery has already decoded the query, and
                // nothing decodes it again.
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
            // When the rule names an action, the whole original url is stored with that action as
            // the key.
            params.put(action, url);
        }
        return params;
    }

    @Override
    public ExtParams getExtParams() {
        return extParams;
    }

    @NonNull
    private String extractPath(URI uri) throws URISyntaxException {
        String path;
        String uriStr = uri.toString();
        String withoutQuery = uriStr;
        if (uriStr.contains("?")) {
            withoutQuery = uriStr.split("\\?")[0];
        }
        URI temp = new URI(withoutQuery);
        String fragment = uri.getRawFragment();
        if (!TextUtils.isEmpty(fragment)) {
            if (fragment.startsWith("!/")) {
                fragment = fragment.substring(1);
            }
            temp = new URI(fragment);
            path = temp.getPath();
        } else {
            path = temp.getPath();
        }
        return path;
    }

}
