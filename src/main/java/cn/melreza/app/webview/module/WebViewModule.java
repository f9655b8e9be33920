/*
 * Declares the router module named "webview"; getName returns the same name as the annotation, and
 * this class itself supplies no route rules.
 */
package cn.melreza.app.webview.module;

import cn.melreza.router.compiler.inject.RouterModule;
import cn.melreza.router.filter.RouteRule;
import cn.melreza.router.module.AbsRouterModule;

import java.util.List;

/**
 * The web page module; its routes come from Collector_webview.
 */
@RouterModule(name = "webview")
public class WebViewModule extends AbsRouterModule {
    @Override
    public List<RouteRule> getRouteRules() {
        return null;
    }

    @Override
    public String getName() {
        return "webview";
    }

}
