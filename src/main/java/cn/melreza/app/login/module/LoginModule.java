package cn.melreza.app.login.module;

import android.app.Application;

import cn.melreza.router.compiler.inject.RouterModule;
import cn.melreza.router.filter.RouteRule;
import cn.melreza.router.module.AbsRouterModule;

import java.util.List;

@RouterModule(name = "login")
public class LoginModule extends AbsRouterModule {
    /**
     * The module registers under "login", the same name getName returns.
     */
    @Override
    public void init(Application application) {
        super.init(application);

    }

    @Override
    public List<RouteRule> getRouteRules() {
        // Returning null means this module contributes no route rules.
        return null;
    }

    @Override
    public String getName() {
        return "login";
    }
}
