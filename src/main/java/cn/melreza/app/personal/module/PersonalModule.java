package cn.melreza.app.personal.module;

import android.app.Application;

import cn.melreza.router.compiler.inject.RouterModule;
import cn.melreza.router.filter.RouteRule;
import cn.melreza.router.module.AbsRouterModule;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心模块
 *      路由中，module名为 personal
 */
@RouterModule(name = "personal")
public class PersonalModule extends AbsRouterModule {
    @Override
    public List<RouteRule> getRouteRules() {
        new ArrayList<>();
        return null;
    }

    @Override
    public void init(Application application) {
        super.init(application);
    }

    @Override
    public String getName() {
        return "personal";
    }
}
