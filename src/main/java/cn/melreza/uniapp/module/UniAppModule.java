/*
 * Names this router module "uniapp" both in the @RouterModule annotation and in getName, and
 * returns null rather than a list from getRouteRules.
 */
package cn.melreza.uniapp.module;

import cn.melreza.router.compiler.inject.RouterModule;
import cn.melreza.router.filter.RouteRule;
import cn.melreza.router.module.AbsRouterModule;

import java.util.List;

/**
 * The mini-program module; its routes come from Collector_uniapp.
 */
@RouterModule(name = "uniapp")
public class UniAppModule extends AbsRouterModule {
    @Override
    public List<RouteRule> getRouteRules() {
        return null;
    }

    @Override
    public String getName() {
        return "uniapp";
    }

}
