package cn.melreza.app.home.module;

import android.app.Application;

import cn.melreza.router.compiler.inject.RouterModule;
import cn.melreza.router.filter.RouteRule;
import cn.melreza.router.module.AbsRouterModule;

import java.util.List;

@RouterModule(name = "home")
public class HomeModule extends AbsRouterModule {
    @Override
    public void init(Application application) {
        super.init(application);
    }

    @Override
    public List<RouteRule> getRouteRules() {
        // Returning null means this module supplies no route rules.
        return null;
    }

    @Override
    public String getName() {
        // Must match the name given in @RouterModule.
        return "home";
    }

}
