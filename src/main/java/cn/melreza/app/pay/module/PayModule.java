package cn.melreza.app.pay.module;

import android.app.Application;

import cn.melreza.router.compiler.inject.RouterModule;
import cn.melreza.router.filter.RouteRule;
import cn.melreza.router.module.AbsRouterModule;

import java.util.List;

/**
 * 支付模块
 */
@RouterModule(name = "pay")
public class PayModule extends AbsRouterModule {
    @Override
    public String getName() {
        // The same string as the name in @RouterModule.
        return "pay";
    }

    @Override
    public List<RouteRule> getRouteRules() {
        // Returns null rather than an empty list, so a caller that reads the route rules must
        // handle null.
        return null;
    }

    @Override
    public void init(Application application) {
        super.init(application);
    }
}
