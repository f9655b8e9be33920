package cn.melreza.app.module;

import android.app.Application;

import cn.melreza.router.compiler.inject.RouterModule;
import cn.melreza.router.filter.RouteRule;
import cn.melreza.router.module.AbsRouterModule;

import java.util.List;

/**
 * Registered with the router under the name "base".
 */
@RouterModule(name = "base")
public class BaseModule extends AbsRouterModule {

    @Override
    public void init(Application application) {
        super.init(application);
    }

    @Override
    public List<RouteRule> getRouteRules() {
        // Returns null rather than an empty list, so callers must handle a null rule list.
        return null;
    }

    @Override
    public String getName() {
        // The same string as the @RouterModule name above.
        return "base";
    }

}
