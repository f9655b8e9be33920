/*
 * Declares the "main" router module. It returns null rather than a rule list, so it adds no route
 * rules of its own.
 */
package cn.melreza.app.module;

import cn.melreza.router.compiler.inject.RouterModule;
import cn.melreza.router.filter.RouteRule;
import cn.melreza.router.module.AbsRouterModule;

import java.util.List;

@RouterModule(name = "main")
public class MainModule extends AbsRouterModule {

    @Override
    public List<RouteRule> getRouteRules() {
        return null;
    }

    @Override
    public String getName() {
        return "main";
    }

}
